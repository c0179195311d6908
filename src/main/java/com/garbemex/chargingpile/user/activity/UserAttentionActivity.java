/*
 * Hosts FmAttention for the user and list type given in the intent extras.
 */
package com.garbemex.chargingpile.user.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garbemex.chargingpile.entity.UserEntity;
import com.garbemex.chargingpile.user.fragment.FmAttention;
import com.tool.ui.SingleFmActivity;

/**
 * 粉丝(attentiontype 0)或关注(attentiontype 1)列表
 */
public class UserAttentionActivity extends SingleFmActivity {

    @Override
    public Fragment createFm() {
        Bundle extras = getIntent().getExtras();
        // Extras must be present. A missing attentiontype reads as 0, which is the fans list.
        return FmAttention.getInstance(extras.getInt("attentiontype"),
                (UserEntity) extras.getSerializable("userentity"));
    }

    @Override
    protected String getAppbarTitle() {
        // Any type other than 0 is titled 关注.
        return getIntent().getIntExtra("attentiontype", 0) == 0 ? "粉丝" : "关注";
    }
}
