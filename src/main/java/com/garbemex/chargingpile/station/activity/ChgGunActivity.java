/*
 * Hosts FmChgGun for a gun that is charging, under an app bar titled 我的充电. startAction is the
 * entry point: it packs the payment entity, the gun entity and a boolean flag into the Intent
 * extras. createFm passes that whole bundle to FmChgGun.newInstance, so the keys set in
 * startAction are the ones the fragment receives.
 */
package com.garbemex.chargingpile.station.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.entity.ChgGunEntity;
import com.garbemex.chargingpile.entity.ChgPayEntity;
import com.garbemex.chargingpile.station.fragment.FmChgGun;
import com.garbemex.chargingpile.ui.activity.MainActivity;
import com.tool.ui.SingleFmActivity;

/**
 * 充电桩正在充电的枪：
 */
public class ChgGunActivity extends SingleFmActivity {
    /**
     * Keys used: charge_entity for entity, gun_entity for gun and charge_type for type. The
     * caller's Activity performs the launch.
     */
    public static void startAction(Activity activity, ChgPayEntity entity, ChgGunEntity gun, boolean type) {
        Intent intent = new Intent(activity, ChgGunActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("charge_entity", entity);
        bundle.putBoolean("charge_type", type);
        bundle.putSerializable("gun_entity", gun);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public Fragment createFm() {
        Bundle extras = getIntent().getExtras();
        return FmChgGun.newInstance(extras);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fm_normal_appbar;
    }

    @Override
    protected String getAppbarTitle() {
        return "我的充电";
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Tapping the toolbar goes to MainActivity. FLAG_ACTIVITY_CLEAR_TOP removes the activities
        // above an existing MainActivity in the task, and finish closes this screen in either
        // case.
        findViewById(R.id.toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChgGunActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
