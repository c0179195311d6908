/*
 * Looks up six views of ChargerOrderActivity by resource id, casts them into the activity's
 * fields, and attaches click handlers to the balance label and the pay button that forward to the
 * activity's onClick. bind returns an InnerUnbinder holding the two clickable views, so that
 * unbind can later remove their listeners and clear every bound field. Each unbinder clears its
 * bindings at most once, because it drops its target reference after the first call.
 */
package com.garbemex.chargingpile.pay.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.garbemex.chargingpile.R;

// Generated code from Butter Knife. Do not modify!
public class ChargerOrderActivity$$ViewBinder<T extends com.garbemex.chargingpile.pay.activity.ChargerOrderActivity> implements ViewBinder<T> {
  /**
   * findRequiredView fails when the id is absent from the source, and the description string names
   * the field and method in that failure message.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // createUnbinder is protected, so a subclass can supply its own unbinder type.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tvBalance, "field 'tvBalance' and method 'onClick'");
    target.tvBalance = finder.castView(view, R.id.tvBalance, "field 'tvBalance'");
    // Only views that have listeners are kept on the unbinder, because the other views need no
    // detaching.
    unbinder.tvBalanceView = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_chager_amount, "field 'tvChagerAmount'");
    target.tvChagerAmount = finder.castView(view, R.id.tv_chager_amount, "field 'tvChagerAmount'");
    view = finder.findRequiredView(source, R.id.tv_server_money, "field 'tvServerMoney'");
    target.tvServerMoney = finder.castView(view, R.id.tv_server_money, "field 'tvServerMoney'");
    view = finder.findRequiredView(source, R.id.tv_total_money, "field 'tvTotalMoney'");
    target.tvTotalMoney = finder.castView(view, R.id.tv_total_money, "field 'tvTotalMoney'");
    view = finder.findRequiredView(source, R.id.btn_pay, "field 'btnPay' and method 'onClick'");
    target.btnPay = finder.castView(view, R.id.btn_pay, "field 'btnPay'");
    unbinder.btnPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_chager_dianliang, "field 'tvChagerDianliang'");
    target.tvChagerDianliang = finder.castView(view, R.id.tv_chager_dianliang, "field 'tvChagerDianliang'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends com.garbemex.chargingpile.pay.activity.ChargerOrderActivity> implements Unbinder {
    private T target;

    View tvBalanceView;

    View btnPayView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call finds target already null and throws instead of clearing the bindings again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      // Listeners are removed before the field references are dropped, which reverses the order
      // used in bind.
      tvBalanceView.setOnClickListener(null);
      target.tvBalance = null;
      target.tvChagerAmount = null;
      target.tvServerMoney = null;
      target.tvTotalMoney = null;
      btnPayView.setOnClickListener(null);
      target.btnPay = null;
      target.tvChagerDianliang = null;
    }
  }
}
