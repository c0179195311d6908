// Stand-in for the WheelView widget (com.wx.wheelview, served by no registry here), a small working
// replacement: a three-row list whose middle row is the selected item; a tap on a row or the end of a scroll
// brings the nearest row to the middle. The style sets the rows' text sizes; the Holo skin draws a line
// above and below the middle row.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.List;

public class WheelView<T> extends ListView {
    public enum Skin {
        Holo
    }

    public static class WheelViewStyle {
        public int textSize = 16;
        public int selectedTextSize = 18;
    }

    /**
     * The wheel is always three rows tall here, whereas the library lets setWheelSize choose the
     * number of rows.
     */
    private static final int ROWS = 3;
    private final int mItemHeight;
    private final Paint mLinePaint = new Paint();
    private ArrayWheelAdapter<T> mAdapter;
    private Skin mSkin;
    private WheelViewStyle mStyle = new WheelViewStyle();
    private int mSelection;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemHeight = itemHeight(context);
        // The Holo lines always use this colour here, whereas the library's style can set the
        // border colour.
        mLinePaint.setColor(Color.rgb(0x83, 0xCD, 0xE6));
        mLinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        // a blank row at each end lets the first and last items reach the middle
        for (int i = 0; i < 2; i++) {
            View blank = new View(context);
            blank.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight));
            if (i == 0) {
                addHeaderView(blank, null, false);
            } else {
                addFooterView(blank, null, false);
            }
        }
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position - 1);
            }
        });
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                if (state == SCROLL_STATE_IDLE && mAdapter != null) {
                    int middle = pointToPosition(getWidth() / 2, getHeight() / 2) - 1;
                    select(Math.max(0, Math.min(mAdapter.getCount() - 1, middle)));
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                restyle();
            }
        });
    }

    /** One row's height in pixels. */
    public static int itemHeight(Context context) {
        return (int) (40 * context.getResources().getDisplayMetrics().density);
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
        mAdapter = adapter;
        setAdapter(adapter);
    }

    public void setWheelData(List<T> data) {
        mAdapter.setData(data);
        select(0);
    }

    public void setSkin(Skin skin) {
        mSkin = skin;
        invalidate();
    }

    public void setStyle(WheelViewStyle style) {
        mStyle = style;
        restyle();
    }

    public T getSelectionItem() {
        return mAdapter.getItem(mSelection);
    }

    private void select(int position) {
        mSelection = position;
        setSelectionFromTop(position + 1, mItemHeight);
        restyle();
    }

    private void restyle() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView) {
                boolean selected = getFirstVisiblePosition() + i - 1 == mSelection;
                TextView tv = (TextView) getChildAt(i);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? mStyle.selectedTextSize : mStyle.textSize);
                // Only the two text sizes come from the style here. Both row colours are fixed,
                // unlike the library's style, which also carries text colours.
                tv.setTextColor(selected ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0x99, 0x99, 0x99));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(ROWS * mItemHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mSkin == Skin.Holo) {
            canvas.drawLine(0, mItemHeight, getWidth(), mItemHeight, mLinePaint);
            canvas.drawLine(0, 2 * mItemHeight, getWidth(), 2 * mItemHeight, mLinePaint);
        }
    }
}
