/*
 * Claims vertical drags over its PullableListView only when the list says it can be pulled that
 * way, then slides the list by half the finger distance and shows a header or footer text. A
 * release past the tip height moves to BUSY, holds the list one tip height off and calls onRefresh
 * or onLoadMore. No new pull starts until refreshFinish or loadmoreFinish schedules the reset.
 */
package com.tool.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garbemex.chargingpile.R;

/**
 * Holds a PullableListView: pulling it down at its top asks the listener to refresh, pulling it
 * up at its end to load more. The list slides to show a status line above or below it.
 */
public class PullToRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Interception only starts from IDLE, so BUSY blocks new pulls until mReset runs.
     */
    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, BUSY = 3;

    private OnRefreshListener mListener;
    private PullableListView mContent;
    private TextView mHeader, mFooter;
    private final int mTouchSlop;
    private final int mTipHeight;
    private int mState = IDLE;
    private float mDownX, mDownY;
    private final Runnable mReset = new Runnable() {
        @Override
        public void run() {
            mContent.setTranslationY(0);
            mHeader.setVisibility(INVISIBLE);
            mFooter.setVisibility(INVISIBLE);
            mState = IDLE;
        }
    };

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Tip height is 50dp in pixels and also the pull needed to trigger: 100 px at density 2.
        mTipHeight = (int) (50 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            // If several children are PullableListViews, the last one is used.
            if (getChildAt(i) instanceof PullableListView) mContent = (PullableListView) getChildAt(i);
        }
        mHeader = addTip(Gravity.TOP);
        mFooter = addTip(Gravity.BOTTOM);
    }

    private TextView addTip(int gravity) {
        TextView tip = new TextView(getContext());
        tip.setGravity(Gravity.CENTER);
        tip.setVisibility(INVISIBLE);
        // Index 0 draws the tips beneath the list, so the list uncovers them as it slides.
        addView(tip, 0, new LayoutParams(LayoutParams.MATCH_PARENT, mTipHeight, gravity));
        return tip;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && mState == IDLE) {
            float dy = ev.getY() - mDownY;
            // The move must pass the touch slop and be more vertical than horizontal, so sideways
            // row swipes stay with the list.
            if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX)) {
                if (dy > 0 && mContent.canPullDown()) mState = PULL_DOWN;
                else if (dy < 0 && mContent.canPullUp()) mState = PULL_UP;
            }
        }
        // Once a pull state is set, the later events of the gesture go to onTouchEvent.
        return mState == PULL_DOWN || mState == PULL_UP;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mState != PULL_DOWN && mState != PULL_UP) return true;
        boolean down = mState == PULL_DOWN;
        // Halving gives resistance: a 240 px finger drag moves the list 120 px, which with a 100
        // px tip counts as far. The clamp keeps a drag back past the start from moving the list
        // the other way.
        float pull = (ev.getY() - mDownY) / 2;
        pull = down ? Math.max(0, pull) : Math.min(0, pull);
        boolean far = Math.abs(pull) >= mTipHeight;
        TextView tip = down ? mHeader : mFooter;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mContent.setTranslationY(pull);
                tip.setVisibility(VISIBLE);
                tip.setText(down ? (far ? R.string.pull_release_refresh : R.string.pull_to_refresh)
                        : (far ? R.string.pull_release_load : R.string.pull_to_load));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A short release, or no listener, snaps back at once.
                if (!far || mListener == null) {
                    mReset.run();
                    break;
                }
                mState = BUSY;
                mContent.setTranslationY(down ? mTipHeight : -mTipHeight);
                tip.setText(down ? R.string.pull_refreshing : R.string.pull_loading);
                if (down) mListener.onRefresh();
                else mListener.onLoadMore();
                break;
        }
        return true;
    }

    /**
     * 0 is success, anything else a failure.
     */
    public void refreshFinish(int result) {
        finish(mHeader, result == 0 ? R.string.pull_refresh_ok : R.string.pull_refresh_fail);
    }

    /**
     * 0 and 4 are success, anything else a failure.
     */
    public void loadmoreFinish(int result) {
        finish(mFooter, result == 0 || result == 4 ? R.string.pull_load_ok : R.string.pull_load_fail);
    }

    private void finish(TextView tip, int text) {
        tip.setText(text);
        // Removing first leaves only one pending reset if finish is called twice.
        removeCallbacks(mReset);
        postDelayed(mReset, 500);
    }
}
