/*
 * Binds MainActivity's views and tab clicks with Butter Knife. bind looks up each required view by
 * id in the source and casts it into the activity's field. For the five tab views it also installs
 * a debouncing click listener that forwards to MainActivity.onClick. Those tab views are kept in
 * an InnerUnbinder, which bind returns and which later clears the same fields and listeners.
 * unbind works once per bind; a second call throws.
 */
package com.garbemex.chargingpile.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.view.NetInfoView;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created first so each tab view can be recorded in it as soon as it is found.
    // createUnbinder is protected so a subclass can return its own InnerUnbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws, naming the field, if the id is missing from the layout, so binding
    // fails instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
    view = finder.findRequiredView(source, R.id.vwMainNetInfo, "field 'vwMainNetInfo'");
    target.vwMainNetInfo = finder.castView(view, R.id.vwMainNetInfo, "field 'vwMainNetInfo'");
    // The description names both the field and the onClick method because this one view serves
    // both bindings.
    view = finder.findRequiredView(source, R.id.tab_near, "field 'tabNear' and method 'onClick'");
    target.tabNear = finder.castView(view, R.id.tab_near, "field 'tabNear'");
    // Kept so that unbind can detach this listener after target.tabNear has been set to null.
    unbinder.tabNearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tab_service, "field 'tabService' and method 'onClick'");
    target.tabService = finder.castView(view, R.id.tab_service, "field 'tabService'");
    unbinder.tabServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tab_chager, "field 'tabChager' and method 'onClick'");
    target.tabChager = finder.castView(view, R.id.tab_chager, "field 'tabChager'");
    unbinder.tabChagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tab_maopao, "field 'tabMaopao' and method 'onClick'");
    target.tabMaopao = finder.castView(view, R.id.tab_maopao, "field 'tabMaopao'");
    unbinder.tabMaopaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tab_me, "field 'tabMe' and method 'onClick'");
    target.tabMe = finder.castView(view, R.id.tab_me, "field 'tabMe'");
    unbinder.tabMeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MainActivity> implements Unbinder {
    private T target;

    View tabNearView;

    View tabServiceView;

    View tabChagerView;

    View tabMaopaoView;

    View tabMeView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the bound flag: null means unbind has already run.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.container = null;
      target.vwMainNetInfo = null;

      // Listeners are cleared on the stored views, not through the target fields, so each field
      // can be nulled right after its own listener is removed.
      tabNearView.setOnClickListener(null);
      target.tabNear = null;
      tabServiceView.setOnClickListener(null);
      target.tabService = null;
      tabChagerView.setOnClickListener(null);
      target.tabChager = null;
      tabMaopaoView.setOnClickListener(null);
      target.tabMaopao = null;
      tabMeView.setOnClickListener(null);
      target.tabMe = null;

    }
  }
}
