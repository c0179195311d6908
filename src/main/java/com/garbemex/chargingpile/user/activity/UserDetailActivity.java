/*
 * Shows a user's detail page by hosting one detail fragment built for the user passed in the
 * launching intent. The app bar title depends on whether that user is the logged-in one.
 */
package com.garbemex.chargingpile.user.activity;

import android.support.v4.app.Fragment;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.entity.UserEntity;
import com.garbemex.chargingpile.user.fragment.FmUserDetail;
import com.tool.ui.SingleFmActivity;

public class UserDetailActivity extends SingleFmActivity {
    public static final String EXTRA_USER_ENTITY = "userEntity";
    /**
     * Read from the intent in initViews; createFm depends on initViews having run first, because
     * only initViews sets this field.
     */
    private UserEntity mUser;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fm_normal_appbar;
    }

    @Override
    protected void initViews() {
        mUser = (UserEntity) getIntent().getSerializableExtra(
                EXTRA_USER_ENTITY);
        // Checks whether the passed user is the logged-in one, to pick the app bar title.
        if (MyApp.isMe(mUser)) {
            setAppbarTitle("个人主页");
        } else {
            setAppbarTitle("好友页面");
        }
        // The title is set before the base setup runs.
        super.initViews();
    }

    @Override
    public Fragment createFm() {
        return FmUserDetail.newInstance(mUser);
    }

}
