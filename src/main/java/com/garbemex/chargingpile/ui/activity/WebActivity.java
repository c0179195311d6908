/*
 * Shows an FmWeb fragment built from the "extra_url" and "extra_title" extras, under a fixed
 * default app-bar title. The toolbar is shown only when the title is the rescue-phone title; for
 * any other title, or none, it is hidden.
 */
package com.garbemex.chargingpile.ui.activity;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.ui.fragment.FmWeb;
import com.tool.ui.SingleFmActivity;

public class WebActivity extends SingleFmActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_fm_normal_appbar;
    }

    @Override
    public Fragment createFm() {
        String url = getIntent().getStringExtra("extra_url");
        String title = getIntent().getStringExtra("extra_title");
        // A non-empty title replaces the default from getAppbarTitle.
        if (!TextUtils.isEmpty(title)){
            setAppbarTitle(title);
        }
        return FmWeb.newInstance(url, title);
    }

    @Override
    protected String getAppbarTitle() {
        return "新闻资讯";
    }

    @Override
    protected void initAppBar(@NonNull Toolbar toolbar) {
        String title = getIntent().getStringExtra("extra_title");
        // isEmpty also covers null, so equals is reached only when a title is present.
        if (!TextUtils.isEmpty(title) && title.equals("救援电话")) {
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setTitle("救援电话");
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }
}
