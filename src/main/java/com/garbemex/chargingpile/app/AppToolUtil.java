/*
 * Static view helpers: a casting findViewById, Picasso image loading with an optional default head
 * picture, click binding for buttons, and opening the phone dialer.
 */
package com.garbemex.chargingpile.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.garbemex.chargingpile.R;
import com.squareup.picasso.Picasso;

/**
 * 应用的视图工具
 */
public class AppToolUtil {
    private AppToolUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T getViewById(View parent, int id) {
        // Unchecked cast, so a wrong T fails with ClassCastException where the caller uses the
        // result, not here.
        return (T) parent.findViewById(id);
    }

    /** 加载网络图片或本地图片(file://) */
    public static void loadImage(ImageView iv, String url) {
        // An empty url becomes null, so Picasso requests nothing instead of trying an empty path.
        Picasso.with(iv.getContext()).load(TextUtils.isEmpty(url) ? null : url).into(iv);
    }

    /** 加载头像, 没有时为默认头像 */
    public static void loadHeadImage(ImageView iv, String url) {
        // The default head shows while loading, when url is empty and when the load fails.
        Picasso.with(iv.getContext()).load(TextUtils.isEmpty(url) ? null : url)
                .placeholder(R.drawable.def_head).error(R.drawable.def_head).into(iv);
    }

    /** 按钮的波纹由其背景显示, 点击交给listener */
    public static void applyBtnRipple(Button btn, View.OnClickListener listener) {
        btn.setOnClickListener(listener);
    }

    public static void dial(Activity activity, String tel) {
        // ACTION_DIAL opens the dialer with the number filled in; the user still has to start the
        // call.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
    }
}
