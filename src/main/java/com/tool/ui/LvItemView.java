package com.tool.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbemex.chargingpile.R;

/**
 * A settings row: the label from the layout (lvLeftText), a middle text, a right text and, with
 * lvShowImage, an image at the right end.
 */
public class LvItemView extends LinearLayout {
    private final TextView mMiddleText, mRightText;
    private final ImageView mIvRight;

    public LvItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_lv_item, this);
        mMiddleText = (TextView) findViewById(R.id.tvLvMiddle);
        mRightText = (TextView) findViewById(R.id.tvLvRight);
        mIvRight = (ImageView) findViewById(R.id.ivLvRight);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LvItemView);
        ((TextView) findViewById(R.id.tvLvLeft)).setText(a.getString(R.styleable.LvItemView_lvLeftText));
        mIvRight.setVisibility(a.getBoolean(R.styleable.LvItemView_lvShowImage, false) ? VISIBLE : GONE);
        a.recycle();
    }

    public ImageView getIvRight() {
        return mIvRight;
    }

    public void setRightText(String text) {
        mRightText.setText(text);
    }

    public void setMiddleText(String text) {
        mMiddleText.setText(text);
    }
}
