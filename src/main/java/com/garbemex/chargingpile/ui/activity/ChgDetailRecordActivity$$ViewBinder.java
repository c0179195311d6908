/*
 * Butter Knife binder for ChgDetailRecordActivity. bind finds each of the ten required views by id
 * in the source and casts it into the matching package-private field of the target. It returns an
 * unbinder that later sets those same fields back to null. findRequiredView throws if an id is
 * absent from the layout. The unbinder works only once: a second unbind throws
 * IllegalStateException.
 */
package com.garbemex.chargingpile.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.garbemex.chargingpile.R;

public  class ChgDetailRecordActivity$$ViewBinder<T extends com.garbemex.chargingpile.ui.activity.ChgDetailRecordActivity> implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder comes from the overridable createUnbinder, so a subclass binder can return
        // its own unbinder type.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        // One local variable is reused for every lookup. The string argument names the field in
        // error messages.
        View view;
        view = finder.findRequiredView(source, R.id.tv_start_time, "field 'tvStartTime'");
        target.tvStartTime = finder.castView(view, R.id.tv_start_time, "field 'tvStartTime'");
        view = finder.findRequiredView(source, R.id.tv_end_time, "field 'tvEndTime'");
        target.tvEndTime = finder.castView(view, R.id.tv_end_time, "field 'tvEndTime'");
        view = finder.findRequiredView(source, R.id.tv_csaddr, "field 'tvCsaddr'");
        target.tvCsaddr = finder.castView(view, R.id.tv_csaddr, "field 'tvCsaddr'");
        view = finder.findRequiredView(source, R.id.tv_gunname, "field 'tvGunname'");
        target.tvGunname = finder.castView(view, R.id.tv_gunname, "field 'tvGunname'");
        view = finder.findRequiredView(source, R.id.tv_gunNum, "field 'tvGunNum'");
        target.tvGunNum = finder.castView(view, R.id.tv_gunNum, "field 'tvGunNum'");
        view = finder.findRequiredView(source, R.id.tv_csdianliang, "field 'tvCsdianliang'");
        target.tvCsdianliang = finder.castView(view, R.id.tv_csdianliang, "field 'tvCsdianliang'");
        view = finder.findRequiredView(source, R.id.tv_servermoney, "field 'tvServermoney'");
        target.tvServermoney = finder.castView(view, R.id.tv_servermoney, "field 'tvServermoney'");
        view = finder.findRequiredView(source, R.id.tv_csmoney, "field 'tvCsmoney'");
        target.tvCsmoney = finder.castView(view, R.id.tv_csmoney, "field 'tvCsmoney'");
        view = finder.findRequiredView(source, R.id.totalmoney, "field 'totalmoney'");
        target.totalmoney = finder.castView(view, R.id.totalmoney, "field 'totalmoney'");
        view = finder.findRequiredView(source, R.id.pay_type, "field 'payType'");
        target.payType = finder.castView(view, R.id.pay_type, "field 'payType'");
        return unbinder;
    }

    /**
     * Protected hook: a subclass can return an extended InnerUnbinder that clears extra fields.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends com.garbemex.chargingpile.ui.activity.ChgDetailRecordActivity> implements Unbinder {
        /**
         * Holds the activity until unbind. Setting it to null marks the bindings as cleared.
         */
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            // Guards against unbinding twice.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            // Drops the reference so the activity is no longer reachable through this unbinder.
            target = null;
        }

        /**
         * Clears exactly the fields assigned in bind. A new binding has to be added both there and
         * here.
         */
        protected void unbind(T target) {
            target.tvStartTime = null;
            target.tvEndTime = null;
            target.tvCsaddr = null;
            target.tvGunname = null;
            target.tvGunNum = null;
            target.tvCsdianliang = null;
            target.tvServermoney = null;
            target.tvCsmoney = null;
            target.totalmoney = null;
            target.payType = null;
        }
    }
}
