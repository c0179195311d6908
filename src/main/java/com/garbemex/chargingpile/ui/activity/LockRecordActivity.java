/*
 * Shows the 地锁记录 (lock record) list for the logged-in user. initViews sets the header title and a
 * back icon that finishes the activity, then looks up the ListView. initDatas sends the first page
 * request and shows a progress dialog. Both callbacks dismiss the dialog. On success, rows are
 * appended when the reply state is 0, and on the first reply a LockAdapter is attached over
 * activityBaseList.
 */
package com.garbemex.chargingpile.ui.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.entity.LockRecordEntity;
import com.garbemex.chargingpile.station.adapter.LockAdapter;
import com.tool.okhttp.HttpUtils;
import com.tool.okhttp.callback.StringCallback;
import com.tool.ui.BaseActivity;
import com.tool.ui.Header;
import com.tool.widget.refresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class LockRecordActivity extends BaseActivity {

    private Header header;
    /**
     * The adapter reads this list directly, and each successful reply appends to it.
     */
    private List<LockRecordEntity.LockBean> activityBaseList = new ArrayList<>();
    private LockAdapter<LockRecordEntity.LockBean> adapter;
    private ListView listView;
    private Activity mContext;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Page number sent as spage. It starts at 1 and nothing here changes it.
     */
    private int mPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bespeak_record;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mContext = this;
        header = (Header) findViewById(R.id.header);
        header.setCenterText("地锁记录", R.color.white, null);
        header.setLeftIcon(R.drawable.ic_back_alpha, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.listView);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // The request is only queued here, so the dialog shown next is the one that either
        // callback dismisses.
        sendHttp();
        showProgressDialog();
    }


    /**
     * 地锁记录Http请求
     */
    private void sendHttp() {
        String userId = null;
        // Requires a logged-in user, because getLoginUser() is dereferenced directly. userId stays
        // null only when that user has no id.
        if (MyApp.getLoginUser().getUserId() != null) {
            userId = MyApp.getLoginUser().getUserId();
        }
        HttpUtils.getBuilder()
                .url("http://evcharge.example:8080/AppServer/gun_queryLock")
                .addParam("fphone", userId)
                .addParam("spage", mPage + "")
                .build()
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        dismissProgressDialog();
                        Gson gson = new Gson();
                        LockRecordEntity lockList = gson.fromJson(result, LockRecordEntity.class);


                        // Only state 0 adds rows. Any other state leaves the list as it was.
                        if (lockList.getState() == 0) {
                            List<LockRecordEntity.LockBean> lockBean = lockList.getRows();
                            activityBaseList.addAll(lockBean);
                        }
                        // The adapter is created once, on the first successful reply even if no
                        // rows came back. Later replies reuse it.
                        if (adapter == null) {
                            adapter = new LockAdapter<>(LockRecordActivity.this, activityBaseList);
                            listView.setAdapter(adapter);
                        }

                    }

                    @Override
                    public void onFiled(Call call, Throwable t) {
                        super.onFiled(call, t);
                        // On failure only the dialog is dismissed, and the list and adapter stay
                        // unchanged.
                        dismissProgressDialog();

                    }
                });
    }

}
