/*
 * Connects six views of an FmGaodeMap layout to its single onClick handler and returns an unbinder
 * that later detaches them. bind looks up each view by id, stores it in the unbinder and installs
 * a debouncing listener that forwards to target.onClick. unbind clears exactly those six listeners
 * and then forgets the target, so the returned unbinder has to be kept until the fragment's view
 * goes away.
 */
package com.garbemex.chargingpile.gaodemap.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.garbemex.chargingpile.R;

public class FmGaodeMap$$ViewBinder<T extends FmGaodeMap> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView is used for every id, so the inflated layout must contain all six; the
    // description string names the bound method for the error it raises.
    view = finder.findRequiredView(source, R.id.tvHead_city, "method 'onClick'");
    unbinder.tvHeadCityView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_NavSationList, "method 'onClick'");
    unbinder.rlNavSationListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.input_city, "method 'onClick'");
    unbinder.inputCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.zoom_plus, "method 'onClick'");
    unbinder.zoomPlusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.zoom_reduce, "method 'onClick'");
    unbinder.zoomReduceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.louk_btn, "method 'onClick'");
    unbinder.loukBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * A subclass binder can override this to return an InnerUnbinder subclass that holds more views.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends FmGaodeMap> implements Unbinder {
    private T target;

    View tvHeadCityView;

    View rlNavSationListView;

    View inputCityView;

    View zoomPlusView;

    View zoomReduceView;

    View loukBtnView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * target is nulled after the first call, so a second unbind throws; call it once per bind.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Only the listeners are cleared; the view references themselves stay held by this unbinder.
     */
    protected void unbind(T target) {
      tvHeadCityView.setOnClickListener(null);
      rlNavSationListView.setOnClickListener(null);
      inputCityView.setOnClickListener(null);
      zoomPlusView.setOnClickListener(null);
      zoomReduceView.setOnClickListener(null);
      loukBtnView.setOnClickListener(null);
    }
  }
}
