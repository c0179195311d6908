/*
 * Runs the main screen: a bottom bar of tabs that switch the map, Maopao, service and Me fragments
 * inside the container through FragmentTabManager, plus a charge button that checks for an unpaid
 * bill before scanning. Every tab change, whether from a click, a restored state or a local
 * broadcast, goes through mTabManager. Its listener then calls onTabChanged to mark which tab
 * TextView is selected. The current fragment's tag is saved under "tab" and reused on recreation.
 * getBill sends a request, and the VolleyDataListener callbacks dismiss the dialog and pick the
 * next screen.
 */
package com.garbemex.chargingpile.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.AppConfig;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.common.LoginUtil;
import com.garbemex.chargingpile.entity.ChgPayEntity;
import com.garbemex.chargingpile.entity.ChgStationEntity;
import com.garbemex.chargingpile.entity.UserEntity;
import com.garbemex.chargingpile.gaodemap.fragment.FmGaodeMap;
import com.garbemex.chargingpile.maopao.fragment.FmMaopao;
import com.garbemex.chargingpile.pay.activity.NoPayBillActivity;
import com.garbemex.chargingpile.servicepage.fragment.FmServicePage;
import com.garbemex.chargingpile.station.activity.ChgGunActivity;
import com.garbemex.chargingpile.user.activity.UserLoginActivity;
import com.garbemex.chargingpile.user.fragment.FmMe;
import com.garbemex.chargingpile.view.NetInfoView;
import com.tool.ui.BaseActivity;
import com.tool.ui.DoubleClickExitHelper;
import com.tool.update.UpdateManager;
import com.tool.util.FragmentTabManager;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyTag;
import com.zbar.lib.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity implements VolleyDataListener<ChgPayEntity> {
    private static final String TAG = "MainActivity";
    /**
     * These ids travel in the "set_fm_id" extra of the setfm broadcast, and FmSetReceiver maps
     * them onto tabs or screens.
     */
    public static final int FM_MAP = 1;
    public static final int FM_CHG = 2;
    /**
     * The ids from FM_CHG on are consecutive: FM_NEWS = 3 and so on up to FM_NONE = 8. Inserting
     * an id shifts every later value.
     */
    public static final int FM_NEWS = FM_CHG + 1;

    public static final int FM_STATION_LIST = FM_NEWS + 1;
    public static final int FM_ME = FM_STATION_LIST + 1;
    public static final int FM_SETTING = FM_ME + 1;
    public static final int FM_FEEDBACK = FM_SETTING + 1;
    public static final int FM_NONE = FM_FEEDBACK + 1;

    /**
     * These are the tags the fragments are added under in mTabManager, and onTabChanged compares
     * the current tag against them.
     */
    public static final String TAB_NEAR = "tab_near";
    public static final String TAB_MAOPAO = "tab_maopao";
    public static final String TAB_SERVICE = "tab_service";
    public static final String TAB_ME = "tab_me";

    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.vwMainNetInfo)
    NetInfoView vwMainNetInfo;
    @BindView(R.id.tab_near)
    TextView tabNear;
    @BindView(R.id.tab_service)
    TextView tabService;
    @BindView(R.id.tab_maopao)
    TextView tabMaopao;
    @BindView(R.id.tab_me)
    TextView tabMe;
    @BindView(R.id.tab_chager)
    RelativeLayout tabChager;

    private FragmentManager mFmManager;
    private FragmentTabManager mTabManager;

    private FmSetReceiver mFmSetReceiver;
    private int mCurFmId;

    private ChgPayEntity.ChgPayHelper mHelper;
    private DoubleClickExitHelper mExitHelper;
    private NetInfoView vwNet;
    ImageView scan_line;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initAppBar(Toolbar toolbar) {
        // the main screen is the top level: no up arrow
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTabManager = new FragmentTabManager(this, getSupportFragmentManager(), R.id.container);
        // Each tag is registered with its fragment class and no arguments; the show-station
        // broadcast later re-adds TAB_NEAR with arguments.
        mTabManager.addTab(TAB_NEAR, FmGaodeMap.class, null)
                .addTab(TAB_MAOPAO, FmMaopao.class, null)
                .addTab(TAB_SERVICE, FmServicePage.class, null)
                .addTab(TAB_ME, FmMe.class, null);
        // Routes every tab change, including changeTab calls from the receiver, through
        // onTabChanged so the bar's selection follows the shown fragment.
        mTabManager.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                MainActivity.this.onTabChanged(tabId);
            }
        });
        // A fresh start opens the map tab. On recreation the saved tag first restores the bar's
        // selection and then the fragment itself.
        if (mSavedInstanceState == null) {
            mTabManager.changeTab(TAB_NEAR);
        } else {
            String tabId = mSavedInstanceState.getString("tab");
            onTabChanged(tabId);
            mTabManager.restoreState(tabId);
        }
        vwNet = (NetInfoView) findViewById(R.id.vwMainNetInfo);
        scan_line = (ImageView) findViewById(R.id.capture_scan_line);

        // Slides the scan line down from its own position by 60% of the parent's height, with X
        // fixed at 0 px.
        TranslateAnimation mAnimation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE,
                0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.6f);
        mAnimation.setDuration(1500);// 设置动画持续时间
        mAnimation.setRepeatCount(Animation.INFINITE);// 设置重复次数
        // REVERSE makes every other repeat run back up, so the line sweeps down and up
        // continuously.
        mAnimation.setRepeatMode(Animation.REVERSE);
        mAnimation.setInterpolator(new LinearInterpolator());
        scan_line.setAnimation(mAnimation);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same "tab" key that initViews reads back and passes to onTabChanged and
        // restoreState.
        outState.putString("tab", mTabManager.getCurrentFragment().getTag());
    }

    @Override
    protected void initDatas() {
        super.initDatas();

        // Passed as the response listener of the unpaid-bill request in getBill.
        mHelper = new ChgPayEntity.ChgPayHelper(this);

        //检测版本更新
        AppConfig config = AppConfig.getInstance();
        // The flag is cleared before the check starts, so the update check runs at most once until
        // something sets the flag again.
        if (config.isCheckUpdate()) {
            config.setCheckUpdate(false);
            new UpdateManager(MainActivity.this).checkUpdate();
        }
        mExitHelper = new DoubleClickExitHelper(this);
    }

    @Override
    protected void registerBroadcast() {
        super.registerBroadcast();

        // Paired with onDestroy. Both receivers must be registered before onDestroy, because
        // vwNet's unregisterReceiver throws for a receiver that was never registered.
        vwNet.register(this);
        mFmSetReceiver = new FmSetReceiver();
        mFmSetReceiver.register();
    }

    @Override
    protected void onDestroy() {
        // These unregister calls pair with registerBroadcast; skipping one would leave a receiver
        // attached after this activity is destroyed.
        vwNet.unRegister();
        mFmSetReceiver.unRegister();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The back press is consumed unless mExitHelper.exit() returns true, so the activity
        // finishes only when the helper allows it.
        if (mExitHelper.exit()) {
            super.onBackPressed();
        }
    }

    class FmSetReceiver extends BroadcastReceiver {
        void register() {
            // Four actions share this receiver, and onReceive tells them apart by the action
            // string.
            IntentFilter filter = new IntentFilter("com.garbemex.chargingpile.mainactivity.setfm");
            filter.addAction("com.garbemex.chargingpile.mainactivity.loginchange");
            filter.addAction("com.garbemex.chargingpile.mainactivity.useredit");
            filter.addAction("com.garbemex.chargingpile.action_show_station");
            // in-app only (BroadCastUtil sends these locally): no other app can change the tabs
            LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(this, filter);
        }

        void unRegister() {
            LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.garbemex.chargingpile.mainactivity.setfm")) {
                // A missing extra defaults to FM_NEWS. FM_CHG and FM_NONE are ignored, the map
                // shows the map tab, the station list opens StationListActivity, and every other
                // id switches to the Me tab.
                int fmId = intent.getIntExtra("set_fm_id", FM_NEWS);
                if (fmId == FM_CHG || fmId == FM_NONE)
                    return;
                if (fmId == FM_STATION_LIST)
                    openActivity(StationListActivity.class);
                else
                    mTabManager.changeTab(fmId == FM_MAP ? TAB_NEAR : TAB_ME);
            } else if (action.equals("com.garbemex.chargingpile.mainactivity.loginchange")) {
                // This branch reads getExtras(), so the action must carry extras. A null
                // user_entity means logged out and returns to the map tab.
                UserEntity userEntity = (UserEntity) intent.getExtras().getSerializable("user_entity");
                if (userEntity == null) {
                    mTabManager.changeTab(TAB_NEAR);
                } else {
                    // After a login the Me tab is shown, and FmMe.EventBusLoginData is posted on
                    // the default EventBus for its subscribers.
                    mTabManager.changeTab(TAB_ME);
                    EventBus.getDefault().post(new FmMe.EventBusLoginData());
                }
            } else if (action.equals("com.garbemex.chargingpile.mainactivity.useredit")) {
                UserEntity userEntity = (UserEntity) intent.getSerializableExtra("user_entity");
                // A user edit only posts the same event and does not change tabs.
                EventBus.getDefault().post(new FmMe.EventBusLoginData());
            } else if (action.equals("com.garbemex.chargingpile.action_show_station")) {
                ChgStationEntity mStation = (ChgStationEntity) intent.getSerializableExtra("extra_station");
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_station", mStation);
                // Re-adds the map tab with the station under "extra_station" in its arguments and
                // shows it there.
                mTabManager.addTab(TAB_NEAR, FmGaodeMap.class, bundle);
                mTabManager.changeTab(TAB_NEAR);
                Log.e(TAG, "mStation" + mStation);
            }
        }
    }

    /**
     * Handles the charge button. Without a logged-in user it opens the login screen. Otherwise it
     * asks the server for the unpaid bill of the user's phone number and virtual card, and
     * onDataChanged decides what follows.
     */
    private void getBill() {
        UserEntity userEntity = MyApp.getLoginUser();
        if (userEntity == null) {
            openActivity(UserLoginActivity.class);
        } else {
            Map<String, String> querys = new HashMap<>();
            querys.put("phoneNum", userEntity.getUserId() + "");
            querys.put("virtualCardId", userEntity.getVirtualCardId() + "");
            VolleyClient.getInstance(MyApp.getContext())
                    .getRequest("http://evc-server.example:8080/AppServer/app_getNoPayBill", querys, mHelper);
            // The dialog opened here is closed in onDataChanged or onErrorHappend.
            showProgressDialog();
        }
    }

    @Override
    public void onDataChanged(ChgPayEntity chgPayEntity, VolleyTag tag) {
        dismissProgressDialog();
        // A reason ending in the server's no-unpaid-bill text leads straight to the code scanner;
        // any other reason is handled as an existing bill.
        if (chgPayEntity.getReason().endsWith("此卡无未支付信息!")) {
            openActivity(CaptureActivity.class);
        } else {
            // With a bill, the map tab is shown first. chgStatus 0 opens the charging-gun screen
            // for that record; any other status shows a toast and opens the unpaid-bill screen.
            mTabManager.changeTab(TAB_NEAR);
            if (chgPayEntity.getChgStatus() == 0) {
                ChgGunActivity.startAction(this, chgPayEntity, null, true);
            } else {
                T.showLong(MainActivity.this, "有未支付的账单，请先支付账单");
                NoPayBillActivity.startAnticity(MainActivity.this, chgPayEntity);
            }
        }
    }

    @Override
    public void onErrorHappend(int code, String msg, VolleyTag tag) {
        dismissProgressDialog();
        T.showShort(MainActivity.this, VolleyClient.errorToStr(code, msg));
    }

    @OnClick({R.id.tab_near, R.id.tab_chager, R.id.tab_maopao, R.id.tab_service, R.id.tab_me})
    public void onClick(View v) {
        // The maopao tab opens only when LoginUtil.isLogin returns true; otherwise the click does
        // nothing here. The charge button never changes tab directly and goes through getBill
        // instead.
        switch (v.getId()) {
            case R.id.tab_near:
                mTabManager.changeTab(TAB_NEAR);
                break;
            case R.id.tab_maopao:
                if (LoginUtil.isLogin(this)) {
                    mTabManager.changeTab(TAB_MAOPAO);
                }
                break;
            case R.id.tab_chager:
                getBill();
                break;
            case R.id.tab_service:
                mTabManager.changeTab(TAB_SERVICE);
                break;
            case R.id.tab_me:
                mTabManager.changeTab(TAB_ME);
                break;
            default:
                break;
        }
    }

    @Override
    protected String getAppbarTitle() {
        return "地图";
    }

    private void onTabChanged(String tabId) {
        // Only the TextView whose tag matches is selected, and a tag matching none clears all
        // four. tabChager has no selected state here.
        tabNear.setSelected(tabId.equals(TAB_NEAR));
        tabService.setSelected(tabId.equals(TAB_SERVICE));
        tabMaopao.setSelected(tabId.equals(TAB_MAOPAO));
        tabMe.setSelected(tabId.equals(TAB_ME));
    }
}
