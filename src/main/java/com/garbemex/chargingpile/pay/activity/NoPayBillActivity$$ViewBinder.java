/*
 * Binds NoPayBillActivity's view fields to the views in its layout by id, and routes clicks on the
 * pay button and the no-data area to the activity's onClick through a debouncing listener. bind
 * looks up each view as required, casts it into the target's field, and returns an InnerUnbinder
 * that keeps the two clickable views. Calling unbind on that object nulls every bound field and
 * removes both click listeners. A second call throws, because the target reference is cleared
 * after the first.
 */
package com.garbemex.chargingpile.pay.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.garbemex.chargingpile.R;

public class NoPayBillActivity$$ViewBinder<T extends com.garbemex.chargingpile.pay.activity.NoPayBillActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder is created first so the clickable views can be stored on it as they are
        // found.
        InnerUnbinder<T> viewBinding = createUnbinder(target);
        View view;
        // findRequiredView fails when the id is absent from source, so every view bound here must
        // exist in the layout. The quoted description names the field in that failure.
        view = finder.findRequiredView(source, R.id.tvtradeNo, "field 'tvtradeNo'");
        target.tvtradeNo = finder.castView(view, R.id.tvtradeNo, "field 'tvtradeNo'");
        view = finder.findRequiredView(source, R.id.tvChargeStartTime, "field 'tvChargeStartTime'");
        target.tvChargeStartTime = finder.castView(view, R.id.tvChargeStartTime, "field 'tvChargeStartTime'");
        view = finder.findRequiredView(source, R.id.tvStationName, "field 'tvStationName'");
        target.tvStationName = finder.castView(view, R.id.tvStationName, "field 'tvStationName'");
        view = finder.findRequiredView(source, R.id.tvPoleId, "field 'tvPoleId'");
        target.tvPoleId = finder.castView(view, R.id.tvPoleId, "field 'tvPoleId'");
        view = finder.findRequiredView(source, R.id.tv_charger_feilv, "field 'tvChargerFeilv'");
        target.tvChargerFeilv = finder.castView(view, R.id.tv_charger_feilv, "field 'tvChargerFeilv'");
        view = finder.findRequiredView(source, R.id.tv_server_feilv, "field 'tvServerFeilv'");
        target.tvServerFeilv = finder.castView(view, R.id.tv_server_feilv, "field 'tvServerFeilv'");
        view = finder.findRequiredView(source, R.id.tv_chager_count, "field 'tvChagerCount'");
        target.tvChagerCount = finder.castView(view, R.id.tv_chager_count, "field 'tvChagerCount'");
        view = finder.findRequiredView(source, R.id.tv_chager_time, "field 'tvChagerTime'");
        target.tvChagerTime = finder.castView(view, R.id.tv_chager_time, "field 'tvChagerTime'");
        view = finder.findRequiredView(source, R.id.tv_chager_money, "field 'tvChagerMoney'");
        target.tvChagerMoney = finder.castView(view, R.id.tv_chager_money, "field 'tvChagerMoney'");
        view = finder.findRequiredView(source, R.id.tv_server_money, "field 'tvServerMoney'");
        target.tvServerMoney = finder.castView(view, R.id.tv_server_money, "field 'tvServerMoney'");
        view = finder.findRequiredView(source, R.id.tv_total_money, "field 'tvTotalMoney'");
        target.tvTotalMoney = finder.castView(view, R.id.tv_total_money, "field 'tvTotalMoney'");
        // btn_pay backs both the btnPay field and a click listener. The raw view is kept on the
        // unbinder so unbind can still reach it to remove the listener.
        view = finder.findRequiredView(source, R.id.btn_pay, "field 'btnPay' and method 'onClick'");
        target.btnPay = finder.castView(view, R.id.btn_pay, "field 'btnPay'");
        viewBinding.btnPayView = view;
        // Butter Knife's DebouncingOnClickListener filters rapid repeat clicks before forwarding
        // one to doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.content_view, "field 'contentView'");
        target.contentView = finder.castView(view, R.id.content_view, "field 'contentView'");
        // no_data_view is wired the same way, and both listeners call the same onClick, which
        // tells them apart by view id.
        view = finder.findRequiredView(source, R.id.no_data_view, "field 'noDataView' and method 'onClick'");
        target.noDataView = finder.castView(view, R.id.no_data_view, "field 'noDataView'");
        viewBinding.noDataViewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        return viewBinding;
    }

    /**
     * An overridable factory, so a subclass can return an unbinder that clears further bindings.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    /**
     * Holds the target and the two listener-bearing views between bind and unbind.
     */
    protected static class InnerUnbinder<T extends com.garbemex.chargingpile.pay.activity.NoPayBillActivity> implements Unbinder {
        private T target;

        View btnPayView;

        View noDataViewView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // target doubles as the "still bound" marker; it is set to null right after the first
            // unbind.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        /**
         * Clears fields in the same order bind set them. Listeners are removed through the stored
         * views rather than the target's fields.
         */
        protected void unbind(T target) {
            target.tvtradeNo = null;
            target.tvChargeStartTime = null;
            target.tvStationName = null;
            target.tvPoleId = null;
            target.tvChargerFeilv = null;
            target.tvServerFeilv = null;
            target.tvChagerCount = null;
            target.tvChagerTime = null;
            target.tvChagerMoney = null;
            target.tvServerMoney = null;
            target.tvTotalMoney = null;
            btnPayView.setOnClickListener(null);
            target.btnPay = null;
            target.contentView = null;
            noDataViewView.setOnClickListener(null);
            target.noDataView = null;
        }
    }
}
