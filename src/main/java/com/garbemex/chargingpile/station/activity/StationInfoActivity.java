/*
 * Shows one charging station's details as a two-page swipeable screen and offers a navigation menu
 * action. The station id and an optional serialized station come from the launch intent in
 * initIntent, and initViews then hands both to the page fragments through a state-saving pager
 * adapter. The navigation item spins, and only when the spin ends does it read the last saved
 * location and look up the station by id in the app-wide station map before starting route
 * guidance.
 */
package com.garbemex.chargingpile.station.activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.Menu;
import android.view.MenuItem;

import com.amap.api.maps.model.LatLng;
import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.common.AnimUtil;
import com.garbemex.chargingpile.constant.ChgStationConst;
import com.garbemex.chargingpile.entity.ChgStationEntity;
import com.garbemex.chargingpile.gaodemap.MapCalcUtil;
import com.garbemex.chargingpile.station.fragment.FmStationCommentList;
import com.garbemex.chargingpile.station.fragment.FmStationInfo;
import com.garbemex.chargingpile.ui.LazyViewPager;
import com.tool.ui.BaseActivity;
import com.tool.util.T;
import com.tool.viewpager.ViewPagerIndicator;

public class StationInfoActivity extends BaseActivity {

    //content
    private LazyViewPager mPager;
    private ViewPagerIndicator indicator;

    //data
    private int stationId;
    /**
     * Null when the launching intent carries no extra_station, as with startAction, which puts
     * only the id.
     */
    private ChgStationEntity mStation;
    private FragmentStatePagerAdapter mAdapter;
    /**
     * Page indexes used by getItem: 0 is the station detail page, 1 the comment list.
     */
    public static final int FM_STATION = 0;
    public static final int FM_COMMENT = 1;

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        stationId = getIntent().getIntExtra("station_id", -1);
        mStation = (ChgStationEntity) getIntent().getSerializableExtra("extra_station");
    }


    @Override
    protected void initViews() {
        mPager = (LazyViewPager) findViewById(R.id.viewpager);
        indicator= (ViewPagerIndicator) findViewById(R.id.indicator);
        mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int pos) {

                // Any position other than FM_STATION yields the comment list, which needs only the
                // id; since getCount is 2, that position is always 1.
                return pos==FM_STATION?FmStationInfo.newInstance(stationId, mStation) : FmStationCommentList.newInstance(stationId);
            }
        };
        mPager.setAdapter(mAdapter);
        indicator.setTitles(ChgStationConst.STATION_INFO_TITLE);
        // Binds the indicator titles to the pager and selects the first page.
        indicator.setViewPager(mPager,0);
    }



    /**
     * Puts only station_id, so the detail page is given the id and no preloaded station.
     */
    public static void startAction(Context context, int station_id){
        Intent intent = new Intent(context,StationInfoActivity.class);
        intent.putExtra("station_id",station_id);
        context.startActivity(intent);
    }



    //----------------------menu-
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;

        switch (item.getItemId()) {
            case R.id.menu_navi:
                AnimUtil.rotateMenuItem(item, 360, 1000, new AnimUtil.AnimListener() {
                    @Override
                    public void onAnimEnd(Animator animation) {
                        // The location is read when the animation finishes, so it reflects
                        // whatever was stored by then; null means no position has been saved yet.
                        LatLng start = ((LatLng) MyApp.getApp().loadData(MyApp.KeyEnum.Loc_position, null));
                        if (start == null) {
                            T.showShort(StationInfoActivity.this, "导航失败,请先完成定位");
                        } else {
                            // Looks the station up by stationId in the global station map rather
                            // than using mStation.
                            ChgStationEntity stationEntity = MyApp.getChgStations().getMaps().get(stationId);
                            MapCalcUtil.startNavi(StationInfoActivity.this, start, stationEntity);//调用导航
                        }
                    }
                });
                break;
            default:
                // Other items, such as the home button, keep the base activity's handling.
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.station_info, menu);
        return true;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_station_info;
    }
}
