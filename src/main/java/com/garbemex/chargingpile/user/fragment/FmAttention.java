/*
 * Shows a list of users that is either the fans or the follows of a given user, as chosen by an
 * int type passed in with that user. `getInstance` stores the type and the user in the arguments,
 * and `initArgumentDatas` reads them back. `getUrl` needs both to build the query, so the
 * arguments must be read before any request is made. Cached results are never read, so each open
 * fetches fresh data. The same request runs for the initial load, for the list's refresh callback
 * and for pull-down.
 */
package com.garbemex.chargingpile.user.fragment;

import android.os.Bundle;
import android.view.View;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.entity.UserEntity;
import com.garbemex.chargingpile.maopao.MaopaoUtil;
import com.garbemex.chargingpile.ui.fragment.FmAbsCacheList;
import com.tool.commonlist.CommonListView;
import com.tool.commonlist.ViewHolder;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyHelper;

import java.util.HashMap;
import java.util.Map;

public class FmAttention extends FmAbsCacheList<UserEntity, UserEntity.ListUserEntity> {

    /**
     * 0 selects the fans query; any other value selects the follows query.
     */
    private int attentionType;
    /**
     * The user whose id is sent as "phoneNum"; it must be non-null before `getUrl` runs.
     */
    private UserEntity userEntity;

    public static FmAttention getInstance(int type,UserEntity userEntity) {
        FmAttention fmAttention = new FmAttention();
        Bundle bundle = new Bundle();
        bundle.putInt("attentiontype", type);
        bundle.putSerializable("userentity", userEntity);
        fmAttention.setArguments(bundle);
        return fmAttention;
    }

    @Override
    protected int getListViewId() {
        return R.id.lvCommon;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected boolean isReadCacheKey(boolean autoRefresh, String cacheKey) {
        // Returning false for every key means the list is never filled from cache and always waits
        // for the network.
        return false;
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
    }

    @Override
    protected void setListAdapter(CommonListView<UserEntity> cListView) {
        cListView.setListAdapter(R.layout.item_attention,
                new CommonListView.CommonListViewListener<UserEntity>() {
                    @Override
                    public void convert(final ViewHolder holder, final UserEntity data) {
                        setAttentionArea(holder, data);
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
                // Pull-down passes true as the second argument, unlike `refresh`, which uses the
                // one-argument form.
                requestData(getUrl(), true);
            }
        });
    }

    @Override
    protected String getUrl() {
        Map<String, String> querys = new HashMap<>();
        querys.put("phoneNum", userEntity.getUserId());
        String url = attentionType == 0
                ? "http://www.evcharge.example:8080/AppServer/userManageAction_queryUserFans"
                : "http://www.evcharge.example:8080/AppServer/userManageAction_queryUserFollow";
        return url + VolleyClient.paramToGet(querys);
    }

    /**
     * Keeps one `AttentionArea` per recycled row view. It is stored as a tag on the name view, so
     * each row builds the area once and later binds only call `setData` with the new user.
     */
    private void setAttentionArea(ViewHolder holder, UserEntity entity) {
        Object obj = holder.getTag(R.id.tvName, R.id.tag_owner_area);
        AttentionArea ownerArea;
        if (obj == null) {
            ownerArea = new AttentionArea(holder.getConvertView(),
                    MaopaoUtil.getInstance().clickAuthorListener);
            holder.setTag(R.id.tvName, R.id.tag_owner_area, ownerArea);
        } else {
            ownerArea = (AttentionArea) obj;
        }
        ownerArea.setData(entity);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        initRequestData(getUrl(), true);
    }

    @Override
    protected VolleyHelper<UserEntity.ListUserEntity, ?> getVolleyHelper(
            VolleyDataListener<UserEntity.ListUserEntity> volleyDataListener) {
        return new UserEntity.UserListHelper(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_attention;
    }


    @Override
    protected void initArgumentDatas(Bundle argument) {
        super.initArgumentDatas(argument);
        // Missing keys give 0 and null, which means a fans query and a failure in `getUrl`.
        attentionType = argument.getInt("attentiontype");
        userEntity = (UserEntity) argument.getSerializable("userentity");

    }
}
