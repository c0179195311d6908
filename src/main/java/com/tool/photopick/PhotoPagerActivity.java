/*
 * Hosts a single FmPhotoPager for the URI from the intent, under a fixed viewing title and the
 * normal app-bar layout; a missing URI leaves the fragment on its default.
 */
package com.tool.photopick;

import android.support.v4.app.Fragment;

import com.garbemex.chargingpile.R;
import com.tool.ui.SingleFmActivity;

public class PhotoPagerActivity extends SingleFmActivity {

    @Override
    public Fragment createFm() {
        String uri = getIntent().getStringExtra("extra_photo_uri");
        return FmPhotoPager.newInstance(uri);
    }

    @Override
    protected String getAppbarTitle() {
        return "查看图片";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fm_normal_appbar;
    }

}
