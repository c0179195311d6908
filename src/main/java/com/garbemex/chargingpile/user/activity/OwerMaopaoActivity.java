/*
 * Shows the post list for the user passed in the extra_maopao_zhe extra, using the friends list
 * mode with that user.
 */
package com.garbemex.chargingpile.user.activity;

import android.support.v4.app.Fragment;

import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.entity.UserEntity;
import com.garbemex.chargingpile.maopao.fragment.FmMaopaoList;
import com.tool.ui.SingleFmActivity;

/**
 * 某个用户(extra_maopao_zhe)发的帖子
 */
public class OwerMaopaoActivity extends SingleFmActivity {

    private UserEntity getOwner() {
        return (UserEntity) getIntent().getSerializableExtra("extra_maopao_zhe");
    }

    @Override
    public Fragment createFm() {
        return FmMaopaoList.newInstance(FmMaopaoList.MAOPAO_FRIENDS, getOwner());
    }

    @Override
    protected String getAppbarTitle() {
        UserEntity owner = getOwner();
        // The title is 我的帖子 when MyApp.isMe matches the owner; otherwise the owner's name precedes
        // 的帖子.
        return MyApp.isMe(owner) ? "我的帖子" : owner.getUserName() + "的帖子";
    }
}
