package com.tool.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbemex.chargingpile.R;

/**
 * A title bar for the screens without a Toolbar: a left icon, a centred title, and a right
 * icon or text. Parts that are never set stay hidden.
 */
public class Header extends RelativeLayout {
    private final ImageView mLeftIcon, mRightIcon;
    private final TextView mCenterText, mRightText;

    public Header(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_header, this);
        if (getBackground() == null) setBackgroundResource(R.color.main_color);
        mLeftIcon = (ImageView) findViewById(R.id.ivHeaderLeft);
        mRightIcon = (ImageView) findViewById(R.id.ivHeaderRight);
        mCenterText = (TextView) findViewById(R.id.tvHeaderCenter);
        mRightText = (TextView) findViewById(R.id.tvHeaderRight);
    }

    public void setCenterText(String text, int colorRes, View.OnClickListener l) {
        mCenterText.setText(text);
        mCenterText.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        mCenterText.setOnClickListener(l);
    }

    public void setLeftIcon(int drawableRes, View.OnClickListener l) {
        setIcon(mLeftIcon, drawableRes, l);
    }

    public void setRightIcon(int drawableRes, View.OnClickListener l) {
        setIcon(mRightIcon, drawableRes, l);
    }

    public void setRightText(int stringRes, int colorRes, View.OnClickListener l) {
        mRightText.setVisibility(VISIBLE);
        mRightText.setText(stringRes);
        mRightText.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        mRightText.setOnClickListener(l);
    }

    private static void setIcon(ImageView icon, int drawableRes, View.OnClickListener l) {
        icon.setVisibility(VISIBLE);
        icon.setImageResource(drawableRes);
        icon.setOnClickListener(l);
    }
}
