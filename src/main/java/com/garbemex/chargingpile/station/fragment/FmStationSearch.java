/*
 * Lets the user search charging stations by name or address through a SearchView in the options
 * menu, and shows the matches in a cached list provided by FmAbsCacheList. Submitting a query
 * cancels any pending request, stores the text in mQuery and requests a GET URL built from it plus
 * the logged-in user's id. The list's refresh hook repeats that request only once a query exists.
 * Tapping a row opens the station detail screen for a result, whose RESULT_OK closes the host
 * activity; tapping the address area broadcasts the station and also closes the host.
 */
package com.garbemex.chargingpile.station.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.common.BroadCastUtil;
import com.garbemex.chargingpile.entity.ChgStationEntity;
import com.garbemex.chargingpile.entity.UserEntity;
import com.garbemex.chargingpile.station.StationItemArea;
import com.garbemex.chargingpile.station.activity.StationInfoActivity;
import com.garbemex.chargingpile.ui.fragment.FmAbsCacheList;
import com.tool.commonlist.CommonListView;
import com.tool.commonlist.ViewHolder;
import com.tool.util.KeyBoardUtil;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 充电站搜索界面
 */
public class FmStationSearch extends FmAbsCacheList<ChgStationEntity, ChgStationEntity.ChgStationListEntity> {
    /**
     * Request code that links the detail screen's result back to onActivityResult, where it
     * decides whether the search screen closes.
     */
    public static final int REQUEST_STATION_INFO = 1;
    /**
     * Last submitted search text; it stays null until the first submit, which is why refresh
     * checks it before requesting.
     */
    private String mQuery;
    private SearchView vSearch;

    @Override
    protected String getUrl() {
        // phoneNum is added only when a user is logged in, so a search without a login sends
        // csName alone.
        Map<String, String> params = new HashMap<>();
        UserEntity user = MyApp.getLoginUser();
        if (user != null) {
            params.put("phoneNum", user.getUserId());
        }
        params.put("csName", mQuery);
        return "http://api.charging.example:8080/AppServer/app_queryLikeStation" + VolleyClient.paramToGet(params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_common_no_divider;
    }

    @Override
    protected int getListViewId() {
        return R.id.lvCommon;
    }

    @Override
    protected VolleyHelper<ChgStationEntity.ChgStationListEntity, ?> getVolleyHelper(VolleyDataListener<ChgStationEntity.ChgStationListEntity> listener) {
        return new ChgStationEntity.StationSearchHelper(this);
    }

    @Override
    protected void setListAdapter(CommonListView<ChgStationEntity> list) {
        list.setListAdapter(R.layout.item_chg_station, new CommonListView.CommonListViewListener<ChgStationEntity>() {
            @Override
            public void convert(ViewHolder holder, final ChgStationEntity data) {
                View layout = holder.getConvertView();
                // The row serves as both view arguments, and CLICK_ADDR_LISTENER receives the
                // address tap.
                StationItemArea.setListData(layout, layout, CLICK_ADDR_LISTENER, data);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen gets only the station id and is started for a result,
                        // so its RESULT_OK can close this screen too.
                        Intent intent = new Intent(getActivity(), StationInfoActivity.class);
                        intent.putExtra("station_id", data.getmId());
                        startActivityForResult(intent, REQUEST_STATION_INFO);
                    }
                });
            }

            @Override
            public void refresh() {
                // Refreshing before any search does nothing, since there is no query to send yet.
                if (!TextUtils.isEmpty(mQuery)) {
                    requestData(getUrl());
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.station_search, menu);
        MenuItem item = menu.findItem(R.id.menu_station_search);
        // The SearchView is kept so doSearch can hide the soft keyboard from it.
        vSearch = (SearchView) item.getActionView();
        vSearch.setQueryHint("充电站名称,地址");
        // Keeps the search field expanded instead of collapsed to an icon.
        vSearch.setIconifiedByDefault(false);
        vSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                doSearch(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing does not search; only submitting the text calls doSearch.
                return false;
            }
        });
    }

    private View.OnClickListener CLICK_ADDR_LISTENER = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Depends on StationItemArea having stored the station as the clicked view's tag.
            ChgStationEntity station = (ChgStationEntity) v.getTag();
            BroadCastUtil.showStation(v.getContext(), station);
            getActivity().finish();
        }
    };

    private void doSearch(String query) {
        // Cancels the in-flight request so a response to the previous query cannot arrive after
        // the new search starts.
        if (mRequest != null) {
            mRequest.cancel();
        }
        // mQuery must be set before getUrl, which reads it to build csName.
        this.mQuery = query;
        getListView().showLoading(false);
        KeyBoardUtil.closeKeybord(vSearch, getActivity());
        requestData(getUrl(), true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the detail screen closes the search; every other result
        // goes to the superclass.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_STATION_INFO) {
            getActivity().finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
