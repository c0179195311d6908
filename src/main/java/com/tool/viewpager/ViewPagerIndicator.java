/*
 * Builds one equal-width tab per title and draws an underline under them. mScroll is shared state:
 * the pager callbacks and select write it, and dispatchDraw reads it. setTitles should run before
 * setViewPager so the start tab gets coloured, and a tab tap goes straight to the pager, so
 * setViewPager must have run by then.
 */
package com.tool.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbemex.chargingpile.R;

import java.util.List;

/**
 * A row of titles over a ViewPager: a tap on a title shows its page, and an underline follows
 * the pager's scroll. Page changes are handed on to the PageChangeListener.
 */
public class ViewPagerIndicator extends LinearLayout {

    public interface PageChangeListener {
        void onPageSelected(int position);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageScrollStateChanged(int state);
    }

    private final Paint mPaint = new Paint();
    /**
     * Underline thickness: 3dp in pixels, truncated, e.g. 9 px at density 3.0.
     */
    private final int mLineHeight;
    private ViewPager mPager;
    private PageChangeListener mListener;
    /**
     * Underline position in tab units: page index plus fractional offset, e.g. 1.25 a quarter of
     * the way from page 1 to 2.
     */
    private float mScroll;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the view draw itself, which ViewGroups don't do by default.
        setWillNotDraw(false);
        mPaint.setColor(ContextCompat.getColor(context, R.color.main_color));
        mLineHeight = (int) (3 * getResources().getDisplayMetrics().density);
    }

    public void setTitles(List<String> titles) {
        // Replaces earlier tabs, so a second call rebuilds the row.
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView title = new TextView(getContext());
            title.setText(titles.get(i));
            title.setGravity(Gravity.CENTER);
            final int index = i;
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 splits the row evenly, which dispatchDraw assumes when it
            // divides the width by the child count.
            addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setViewPager(ViewPager pager, int startPos) {
        mPager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mScroll = position + positionOffset;
                invalidate();
                if (mListener != null) mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Recolours the tabs and snaps the underline to the whole page.
                select(position);
                if (mListener != null) mListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mListener != null) mListener.onPageScrollStateChanged(state);
            }
        });
        // setCurrentItem may not report a selection when startPos is already current, so select is
        // called directly.
        pager.setCurrentItem(startPos);
        select(startPos);
    }

    public void setPageChangeListener(PageChangeListener listener) {
        mListener = listener;
    }

    private void select(int position) {
        mScroll = position;
        // Every child is cast to TextView, so only setTitles should add children.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(ContextCompat.getColor(getContext(),
                    i == position ? R.color.main_color : R.color.secondary_text));
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // With no tabs there is no width to divide.
        if (getChildCount() == 0) return;
        float width = (float) getWidth() / getChildCount();
        // With 4 tabs over 800 px, each 200 wide, mScroll 1.5 draws from 300 to 500 along the
        // bottom mLineHeight pixels.
        canvas.drawRect(mScroll * width, getHeight() - mLineHeight, (mScroll + 1) * width, getHeight(), mPaint);
    }
}
