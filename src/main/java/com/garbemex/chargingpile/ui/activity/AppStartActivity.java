/*
 * Launch screen that hosts FmStart full screen, with no title bar and no app bar. The back key is
 * ignored here.
 */
package com.garbemex.chargingpile.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;
import android.view.WindowManager;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.ui.fragment.FmStart;
import com.tool.ui.SingleFmActivity;

/**
 * 启动页面
 */

public class AppStartActivity extends SingleFmActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both window calls come before super.onCreate, because Android rejects a window-feature
        // request once content has been added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fm_no_appbar;
    }

    @Override
    public Fragment createFm() {
        return new FmStart();
    }

    /**
     * Left empty on purpose, so pressing back does not close the launch screen.
     */
    @Override
    public void onBackPressed() {
        //no code
    }
}
