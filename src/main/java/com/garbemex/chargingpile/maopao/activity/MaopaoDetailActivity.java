/*
 * Hosts one FmMaopaoDetail fragment. createFm reads the post entity passed in the launching intent
 * under "extra_maopao" and hands it to FmMaopaoDetail.newInstance, inside the normal app-bar
 * layout titled "发现详情".
 */
package com.garbemex.chargingpile.maopao.activity;

import android.support.v4.app.Fragment;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.entity.Maopao;
import com.garbemex.chargingpile.maopao.fragment.FmMaopaoDetail;
import com.tool.ui.SingleFmActivity;

public class MaopaoDetailActivity extends SingleFmActivity {

    /**
     * If the intent lacks the extra, null is passed on to the fragment.
     */
    @Override
    public Fragment createFm() {
        // 获取传入的发现
        Maopao.MaopaoEntity maopao = (Maopao.MaopaoEntity) getIntent().getSerializableExtra("extra_maopao");

        // 创建Fm
        return FmMaopaoDetail.newInstance(maopao);
    }

    @Override
    protected String getAppbarTitle() {
        return "发现详情";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fm_normal_appbar;
    }
}
