/*
 * Connects a PayTypeDialog to its inflated view. bind finds the wheel view and the confirm and
 * cancel buttons under source, stores the wheel in the target's field and sends both button clicks
 * to target.onClick through debouncing listeners. The returned InnerUnbinder keeps both button
 * views so that unbind can later clear the field and detach both listeners.
 */
package com.garbemex.chargingpile.user.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.garbemex.chargingpile.R;
import com.wx.wheelview.widget.WheelView;

public class PayTypeDialog$$ViewBinder<T extends PayTypeDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // The description string names the field or method that needs this id, so a layout without the
    // view can be traced back to the binding that asked for it.
    view = finder.findRequiredView(source, R.id.wheelView, "field 'wheelView'");
    target.wheelView = finder.castView(view, R.id.wheelView, "field 'wheelView'");
    view = finder.findRequiredView(source, R.id.sure, "method 'onClick'");
    unbinder.sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View _view) {
        target.onClick(_view);
      }
    });
    view = finder.findRequiredView(source, R.id.cancel, "method 'onClick'");
    unbinder.cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View _view) {
        target.onClick(_view);
      }
    });
    return unbinder;
  }

  /**
   * Creates the unbinder that bind fills with the button views.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends PayTypeDialog> implements Unbinder {
    private T target;

    View sureView;

    View cancelView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Clearing target after the first unbind makes each unbinder single-use: a second call
      // throws instead of touching views that were already detached.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Depends on bind having stored both button views, which bind always does before it returns
     * the unbinder.
     */
    protected void unbind(T target) {
      target.wheelView = null;

      sureView.setOnClickListener(null);

      cancelView.setOnClickListener(null);
    }
  }
}
