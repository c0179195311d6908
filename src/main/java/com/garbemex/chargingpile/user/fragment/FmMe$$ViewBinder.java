/*
 * Binds the FmMe fragment to its layout with ButterKnife. bind looks up each view by id in source,
 * casts it to the field's type and stores it on the target. Views with a click handler also get a
 * debouncing listener that forwards every tap to the single target.onClick method. Those views are
 * recorded on an InnerUnbinder, which bind returns. Calling unbind on that object nulls the
 * target's view fields and removes those listeners, and it may be called only once per bind.
 */
package com.garbemex.chargingpile.user.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.view.RoundImageView;
import com.tool.ui.Header;

/**
 * T may be FmMe or a subclass, so the same bindings serve both, as long as the field names on T
 * match the layout ids used here.
 */
public class FmMe$$ViewBinder<T extends FmMe> implements ViewBinder<T> {
  /**
   * findRequiredView throws an exception naming the quoted field or method when an id is missing
   * from source, and castView throws when the view has the wrong type. A layout change that drops
   * or retypes one of these views therefore fails here at runtime instead of leaving a null field.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so that each view that gets a listener can be recorded on it
    // as binding proceeds.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = (View) finder.findRequiredView(source, R.id.me_header, "field 'header'");
    target.header = (Header) finder.castView(view, R.id.me_header, "field 'header'");
    view = (View) finder.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'onClick'");
    target.ivHead = (RoundImageView) finder.castView(view, R.id.iv_head, "field 'ivHead'");
    // The view is kept on the unbinder, not read back from the target, so listener removal works
    // the same way as for the views further down that have no field on the target.
    unbinder.ivHeadView = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // has run its re-enable step, then calls doClick. Every listener here routes to
    // target.onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.nick_text, "field 'nickText'");
    target.nickText = (TextView) finder.castView(view, R.id.nick_text, "field 'nickText'");
    view = (View) finder.findRequiredView(source, R.id.sex_img, "field 'sexImg'");
    target.sexImg = (ImageView) finder.castView(view, R.id.sex_img, "field 'sexImg'");
    view = (View) finder.findRequiredView(source, R.id.funs_text, "field 'funsText' and method 'onClick'");
    target.funsText = (TextView) finder.castView(view, R.id.funs_text, "field 'funsText'");
    unbinder.funsTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.follow_text, "field 'followText' and method 'onClick'");
    target.followText = (TextView) finder.castView(view, R.id.follow_text, "field 'followText'");
    unbinder.followTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.right_mask, "field 'rightMask'");
    target.rightMask = (TextView) finder.castView(view, R.id.right_mask, "field 'rightMask'");
    view = (View) finder.findRequiredView(source, R.id.funs_follwer_view, "field 'funsFlollwerView'");
    // funsFlollwerView is declared as a plain View, so it is assigned without a castView type
    // check.
    target.funsFlollwerView = view;
    view = (View) finder.findRequiredView(source, R.id.tvAccountMoney, "field 'tvAccountMoney'");
    target.tvAccountMoney = (TextView) finder.castView(view, R.id.tvAccountMoney, "field 'tvAccountMoney'");
    view = (View) finder.findRequiredView(source, R.id.layout_Account, "field 'layout_Account'");
    target.layout_Account = (LinearLayout) finder.castView(view, R.id.layout_Account, "field 'layout_Account'");
    // From here on the views are bound only for the click handler. They have no field on the
    // target, so the unbinder reference is the only place they are kept.
    view = (View) finder.findRequiredView(source, R.id.user_info_layout, "method 'onClick'");
    unbinder.userInfoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.chongzhi_history, "method 'onClick'");
    unbinder.chongzhiHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.charger_history, "method 'onClick'");
    unbinder.chargerHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.lock_record, "method 'onClick'");
    unbinder.lockRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.fapiao_shenqing, "method 'onClick'");
    unbinder.fapiaoShenqingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.my_balence, "method 'onClick'");
    unbinder.myBalenceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.my_collect, "method 'onClick'");
    unbinder.myCollectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.my_maopao, "method 'onClick'");
    unbinder.myMaopaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.news_layout, "method 'onClick'");
    unbinder.newsLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.about_us, "method 'onClick'");
    unbinder.aboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.bespeak_record, "method 'onClick'");
    unbinder.bespeakRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // The returned unbinder keeps a reference to the target until its unbind method runs.
    return unbinder;
  }

  /**
   * Overridable so a subclass binder can return its own InnerUnbinder that clears extra bindings
   * in unbind(T).
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target and the listener-carrying views recorded by bind, so they can be released
   * together.
   */
  protected static class InnerUnbinder<T extends FmMe> implements Unbinder {
    private T target;

    /**
     * Each of these views is set by bind and read only by unbind(T); after a successful bind none
     * is null, because findRequiredView throws instead of returning null.
     */
    View ivHeadView;

    View funsTextView;

    View followTextView;

    View userInfoLayoutView;

    View chongzhiHistoryView;

    View chargerHistoryView;

    View lockRecordView;

    View fapiaoShenqingView;

    View myBalenceView;

    View myCollectView;

    View myMaopaoView;

    View newsLayoutView;

    View aboutUsView;

    View bespeakRecordView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Final so the once-only guard cannot be bypassed: the first call clears the bindings and
     * drops the target, and any later call throws IllegalStateException.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Nulling the reference after unbind(target) marks this unbinder as used and stops it from
      // referencing the fragment.
      target = null;
    }

    /**
     * Resets every field bind assigned and removes every listener it set, so the target holds no
     * views and the views no longer call back into it. Any binding added to bind needs a matching
     * line here.
     */
    protected void unbind(T target) {
      target.header = null;
      ivHeadView.setOnClickListener(null);
      target.ivHead = null;
      target.nickText = null;
      target.sexImg = null;
      funsTextView.setOnClickListener(null);
      target.funsText = null;
      followTextView.setOnClickListener(null);
      target.followText = null;
      target.rightMask = null;
      target.funsFlollwerView = null;
      target.tvAccountMoney = null;
      target.layout_Account = null;
      userInfoLayoutView.setOnClickListener(null);
      chongzhiHistoryView.setOnClickListener(null);
      chargerHistoryView.setOnClickListener(null);
      lockRecordView.setOnClickListener(null);
      fapiaoShenqingView.setOnClickListener(null);
      myBalenceView.setOnClickListener(null);
      myCollectView.setOnClickListener(null);
      myMaopaoView.setOnClickListener(null);
      newsLayoutView.setOnClickListener(null);
      aboutUsView.setOnClickListener(null);
      bespeakRecordView.setOnClickListener(null);
    }
  }
}
