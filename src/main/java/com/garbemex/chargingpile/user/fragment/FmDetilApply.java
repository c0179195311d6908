/*
 * Lists the deposit records of the logged-in user between a start time and an end time taken from
 * the arguments. Each row shows a 1-based order number, the amount in yuan, the pay type and the
 * pay time. Caching is turned off in two ways: saving is forced off and cached keys are never
 * read. Every load, refresh or pull-down therefore rebuilds the query from the stored times and
 * the current login.
 */
package com.garbemex.chargingpile.user.fragment;

import android.content.res.Resources;
import android.os.Bundle;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.entity.DealEntity;
import com.garbemex.chargingpile.entity.DealListEntity;
import com.garbemex.chargingpile.ui.fragment.FmAbsCacheList;
import com.tool.commonlist.CommonListView;
import com.tool.commonlist.ViewHolder;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 充值记录
 */
public class FmDetilApply extends
        FmAbsCacheList<DealEntity, DealListEntity> {
    private Resources resources;
    private String starttime, endtime;

    public static FmDetilApply getInstance(Bundle argument) {
        FmDetilApply fmCosDetail = new FmDetilApply();
        fmCosDetail.setArguments(argument);
        return fmCosDetail;
    }

    @Override
    public void setIsSave(boolean isSave) {
        // Always passes false, whatever the caller asks for, so results are not saved.
        super.setIsSave(false);
    }

    @Override
    protected int getListViewId() {
        return R.id.lvCommon;
    }

    @Override
    protected boolean isReadCacheKey(boolean autoRefresh, String cacheKey) {
        // Returning false for every key means results are never read back from cache.
        return false;
    }

    @Override
    protected void setListAdapter(CommonListView<DealEntity> cListView) {
        cListView.setListAdapter(R.layout.item_apply, new CommonListView.CommonListViewListener<DealEntity>() {
            @Override
            public void convert(ViewHolder holder, DealEntity data) {
                // The number is the row position plus one, so the first row reads "1." and the
                // fifth reads "5.".
                holder.setText(R.id.order_num, (holder.getPosition() + 1) + ".");
                holder.setText(R.id.tvMoney, data.getAmount() + "元");
                holder.setText(R.id.tvtype, data.getPayType());
                holder.setText(R.id.tvtime, data.getPayTime());
            }

            @Override
            public void refresh() {
                setLoadMore(false);
                requestData(getUrl());
            }
        });
        cListView.setPulldownListener(new CommonListView.CommonListPullDownListener() {
            @Override
            public void pulldownRefresh() {
                setLoadMore(false);
                // Pull-down passes true as the second argument, unlike the adapter's `refresh`,
                // which uses the one-argument form.
                requestData(getUrl(), true);
            }
        });
    }

    @Override
    protected String getUrl() {
        Map<String, String> querys = new HashMap<String, String>();
        // The time range comes from the arguments, so it stays the same for the life of the
        // fragment.
        querys.put("beginTime", starttime);
        querys.put("endTime", endtime);
        querys.put("phoneNum", MyApp.getLoginUser().getUserId());
        return "http://www.evcharge.example:8080/AppServer/bill_queryDepositSlip" + VolleyClient.paramToGet(querys);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        resources = getResources();
        initRequestData(getUrl(), true);
    }

    @Override
    protected VolleyHelper<DealListEntity, ?> getVolleyHelper(
            VolleyDataListener<DealListEntity> volleyDataListener) {
        return new DealListEntity.DealEntityHelper(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_attention;
    }

    @Override
    protected void initArgumentDatas(Bundle argument) {
        // With a null bundle, both times stay null, and null values are what get put into the
        // query.
        if (argument != null) {
            starttime = argument.getString("beginTime");
            endtime = argument.getString("endTime");
        }
    }
}
