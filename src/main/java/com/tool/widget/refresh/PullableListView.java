/*
 * Answers PullToRefreshLayout's canPullDown and canPullUp checks. When a SwipeMenuCreator is set
 * before setAdapter, it wraps the adapter so every row is a SwipeRow with menu buttons beyond its
 * right edge. A horizontal drag over a row is taken from normal ListView handling and scrolls that
 * row between 0 and the menu width; release snaps it fully open or closed. mOpenRow tracks the
 * open row so touching another row closes it, and a menu tap reports the row's adapter position
 * and closes the row.
 */
package com.tool.widget.refresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tool.swipemenulistview.SwipeMenu;
import com.tool.swipemenulistview.SwipeMenuCreator;
import com.tool.swipemenulistview.SwipeMenuItem;

import java.util.List;

/**
 * The list inside a PullToRefreshLayout: it tells the layout when it may be pulled down (top
 * reached) or up (end reached). With a SwipeMenuCreator each row slides left to show its menu.
 */
public class PullableListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private boolean mRefreshEnable = true;
    private boolean mLoadEnable = true;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mMenuListener;

    private final int mTouchSlop;
    /**
     * Gesture state: set at ACTION_DOWN in onInterceptTouchEvent and read by later events of the
     * same gesture.
     */
    private float mDownX, mDownY;
    private SwipeRow mTouchRow, mOpenRow;
    private int mStartScroll;
    private boolean mSwiping;

    public PullableListView(Context context) {
        this(context, null);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPullRefreshEnable(boolean enable) {
        mRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mLoadEnable = enable;
    }

    boolean canPullDown() {
        if (!mRefreshEnable) return false;
        // An empty list can always be pulled; otherwise the first item must be shown with its top
        // not above the top padding.
        return getCount() == 0 || getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop();
    }

    boolean canPullUp() {
        if (!mLoadEnable || getCount() == 0) return false;
        View last = getChildAt(getChildCount() - 1);
        // The last item must be shown with its bottom not below the bottom padding; an empty list
        // never loads more.
        return getLastVisiblePosition() == getCount() - 1 && last.getBottom() <= getHeight() - getPaddingBottom();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The creator must be set before setAdapter; setting it later leaves the current adapter
        // unwrapped.
        super.setAdapter(mMenuCreator == null || adapter == null ? adapter : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMenuCreator != null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                // Outside any row pointToPosition gives -1, so the child index is out of range,
                // getChildAt returns null and mTouchRow is null.
                View row = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
                mTouchRow = row instanceof SwipeRow ? (SwipeRow) row : null;
                // A touch on any other row, or off the rows, closes the open row without
                // animation.
                if (mOpenRow != null && mOpenRow != mTouchRow) {
                    mOpenRow.scrollTo(0, 0);
                    mOpenRow = null;
                }
                // Starting from the row's current scroll lets a drag continue from an open row.
                mStartScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE && isSwipe(ev)) {
                mSwiping = true;
                // Intercepting takes the rest of the gesture from the row's child views.
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        // Direction is ignored here; the clamp in onTouchEvent limits where the row can go.
        return mTouchRow != null && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMenuCreator == null) return super.onTouchEvent(ev);
        int action = ev.getAction();
        // When ListView itself already receives the move, a copied CANCEL ends its own press and
        // scroll handling before the row starts scrolling.
        if (!mSwiping && action == MotionEvent.ACTION_MOVE && isSwipe(ev)) {
            mSwiping = true;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!mSwiping) return super.onTouchEvent(ev);
        int menuWidth = mTouchRow.menuView.getLayoutParams().width;
        // Row scroll follows leftward finger travel, clamped to [0, menuWidth]. For example, start
        // 0, down at x 300 and now at 180 gives 120.
        int scroll = (int) Math.max(0, Math.min(menuWidth, mStartScroll + mDownX - ev.getX()));
        if (action == MotionEvent.ACTION_MOVE) {
            mTouchRow.scrollTo(scroll, 0);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // More than half open snaps open: with a 200 px menu, 120 opens and 100 closes.
            boolean open = scroll > menuWidth / 2;
            mTouchRow.scrollTo(open ? menuWidth : 0, 0);
            mOpenRow = open ? mTouchRow : null;
            mSwiping = false;
        }
        return true;
    }

    private void onMenuClick(SwipeRow row, int index) {
        if (mMenuListener != null) mMenuListener.onMenuItemClick(row.position, row.menu, index);
        row.scrollTo(0, 0);
        mOpenRow = null;
    }

    /**
     * A row: the adapter's view, then the menu's buttons beyond the right edge.
     */
    private class SwipeRow extends LinearLayout {
        final SwipeMenu menu;
        final LinearLayout menuView;
        View content;
        int position;

        SwipeRow(Context context, SwipeMenu menu) {
            super(context);
            this.menu = menu;
            menuView = new LinearLayout(context);
            // Buttons are sized by their items' widths. Their sum becomes menuView's width, which
            // onTouchEvent reads as menuWidth.
            List<SwipeMenuItem> items = menu.getMenuItems();
            int width = 0;
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                button.setBackgroundDrawable(item.getBackground());
                button.setText(item.getTitle());
                button.setTextSize(item.getTitleSize());
                button.setTextColor(item.getTitleColor());
                // Index captured so each button reports its own menu item.
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuClick(SwipeRow.this, index);
                    }
                });
                menuView.addView(button, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                width += item.getWidth();
            }
            addView(menuView, new LayoutParams(width, LayoutParams.MATCH_PARENT));
        }

        void setContent(View view) {
            // A recycled row given the same view back keeps it; a new view replaces the old one.
            if (view != content) {
                if (content != null) removeView(content);
                content = view;
                // Index 0 with full width keeps the content left of the menu and pushes the menu
                // past the right edge.
                addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }

    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter mInner;

        MenuAdapter(ListAdapter inner) {
            mInner = inner;
        }

        @Override
        public int getCount() {
            return mInner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mInner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mInner.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            return mInner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // View types are forwarded, so ListView hands back a row whose content fits the inner
            // adapter's view type.
            return mInner.getItemViewType(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go to the inner adapter, so its notifyDataSetChanged reaches the list.
            mInner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mInner.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row;
            if (convertView instanceof SwipeRow) {
                row = (SwipeRow) convertView;
            } else {
                // Each new row asks the creator once for its menu; recycled rows keep theirs.
                SwipeMenu menu = new SwipeMenu(getContext());
                mMenuCreator.create(menu);
                row = new SwipeRow(getContext(), menu);
            }
            row.setContent(mInner.getView(position, row.content, parent));
            row.position = position;
            // Recycled rows are shown closed.
            row.scrollTo(0, 0);
            return row;
        }
    }
}
