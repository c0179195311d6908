/*
 * Lists the stations the logged-in user has collected, loading them through the cached list base
 * class from a query keyed by the user's id. StationItemArea binds each row. Tapping a row opens
 * StationInfoActivity for a result, and un-collecting from a row removes it locally without a
 * reload. While the fragment exists, it listens on the default EventBus for FmStationInfo objects
 * and swaps the updated station into matching rows.
 */
package com.garbemex.chargingpile.station.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.entity.ChgStationEntity;
import com.garbemex.chargingpile.station.StationItemArea;
import com.garbemex.chargingpile.station.activity.StationInfoActivity;
import com.garbemex.chargingpile.ui.fragment.FmAbsCacheList;
import com.garbemex.chargingpile.user.CollectAndShareCsArea;
import com.tool.commonlist.CommonListView;
import com.tool.commonlist.ViewHolder;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 收藏的充电站
 */

public class FmStationCollect extends FmAbsCacheList<ChgStationEntity, ChgStationEntity.ChgStationListEntity> {
    //收藏回调
    private CollectAndShareCsArea.CollectCsListener COLLECT_LISTENER=new CollectAndShareCsArea.CollectCsListener() {
        // Removes the station from the adapter's data by equals matching and notifies, so the row
        // disappears without a new request.
        @Override
        public void onDeleteCsWin(ChgStationEntity station) {
            getListView().getListData().remove(station);
            getListView().notifyDataSetChanged();
        }
    };
    private View.OnClickListener CLICK_ADDR_LISTENER=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
    /**
     * Request code for StationInfoActivity; onActivityResult acts only on this code together with
     * RESULT_OK.
     */
    public static final int REQUEST_STATION_INFO = 1;

    @Override
    protected void initDatas() {
        super.initDatas();
        // The first load runs during data setup with the user-specific URL.
        initRequestData(getUrl(), true);
    }

    @Override
    protected int getListViewId() {
        return R.id.lvCommon;
    }

    @Override
    protected void setListAdapter(CommonListView<ChgStationEntity> list) {
        // refresh and pulldownRefresh both reload from getUrl; the pull-down passes true, as the
        // first load does.
        list.setListAdapter(R.layout.item_chg_station, new CommonListView.CommonListViewListener<ChgStationEntity>() {
            @Override
            public void convert(ViewHolder holder, final ChgStationEntity data) {
                View layout=holder.getConvertView();
                // StationItemArea fills the row and returns the area, so the collect listener can
                // be attached for this row.
                StationItemArea area=StationItemArea.setListData(layout,layout,CLICK_ADDR_LISTENER,data);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in=new Intent(getActivity(), StationInfoActivity.class);
                        // Both the station id and the whole station entity travel as extras.
                        in.putExtra("station_id",data.getmId());
                        in.putExtra("extra_station",data);
                        startActivityForResult(in,REQUEST_STATION_INFO);
                    }
                });
                area.setCollectListener(COLLECT_LISTENER);
            }

            @Override
            public void refresh() {
                requestData(getUrl());
            }
        });
        list.setPulldownListener(new CommonListView.CommonListPullDownListener() {
            @Override
            public void pulldownRefresh() {
                requestData(getUrl(), true);
            }
        });
    }

    @Override
    protected String getUrl() {
        Map<String,String> params=new HashMap<>();
        // getUrl reads the logged-in user on every call, so each load reflects whoever is logged
        // in at that moment.
        params.put("phoneNum", MyApp.getLoginUser().getUserId());
        return "http://charge.example:8080/AppServer/app_queryCollectItem"+ VolleyClient.paramToGet(params);
    }

    @Override
    protected VolleyHelper<ChgStationEntity.ChgStationListEntity, ?> getVolleyHelper(VolleyDataListener<ChgStationEntity.ChgStationListEntity> listener) {
        // Builds the StationCollectHelper with this fragment as its listener.
        return new ChgStationEntity.StationCollectHelper(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_common;
    }

    @Override
    protected long getCacheTime() {
        // Cache lifetimes handed to the base class, in its own unit: 10 normally and 5 on Wi-Fi.
        return 10L;
    }

    @Override
    protected long getWifiCacheTime() {
        return 5L;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from the station screen is passed up: the host activity also returns
        // RESULT_OK and finishes. Other results go to the base class.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_STATION_INFO) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }else super.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration in onCreate pairs with unregistration in onDestroy, so the subscription
        // follows the fragment's lifetime rather than its view's.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(Object object) {
        if (object instanceof FmStationInfo) {
            ChgStationEntity station= ((FmStationInfo) object).getmStation();
            for (int otherPosition = 0; otherPosition < getListView().getListData().size(); otherPosition++) {
                if(getListView().getListData().get(otherPosition).getmId() == station.getmId())
                {
                    getListView().getListData().set(otherPosition, station);
                    getListView().notifyDataSetChanged();
                }
            }
        }
    }
}
