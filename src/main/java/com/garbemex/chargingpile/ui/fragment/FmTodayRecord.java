/*
 * Shows charge records for the current moment without asking the user for a range. `initViews`
 * binds the list and record layout. `initDatas` then hides the date controls and requests records,
 * using the current `TimeTag` text as both begin and end time. A successful reply is appended to
 * the list behind a lazily created `ChgRecordAdapter`.
 */
package com.garbemex.chargingpile.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.entity.ChgRecordList;
import com.garbemex.chargingpile.timetag.TimeTag;
import com.garbemex.chargingpile.ui.ChgRecordAdapter;
import com.tool.okhttp.HttpUtils;
import com.tool.okhttp.callback.StringCallback;
import com.tool.ui.BaseFragment;
import com.tool.widget.refresh.PullableListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class FmTodayRecord extends BaseFragment {
    private PullableListView listView;
    private LinearLayout lytRecord;
    private List<ChgRecordList.ChgRecordEntity> activityBaseList = new ArrayList<ChgRecordList.ChgRecordEntity>();
    private ChgRecordAdapter adapter;
    private TimeTag startTag, stopTag;


    /**
     * Stores the position as a string under "postion". The `"" +` turns a null argument into the
     * text "null" rather than storing null.
     */
    public static FmTodayRecord newInstance(String postion) {
        FmTodayRecord fm = new FmTodayRecord();
        Bundle bundle = new Bundle();
        bundle.putString("postion", "" + postion);
        fm.setArguments(bundle);
        return fm;
    }

    @Override
    protected void initArgumentDatas(Bundle data) {
        super.initArgumentDatas(data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fmchg_chgrecords;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        listView = (PullableListView) view.findViewById(R.id.pullable_listView);
        lytRecord = (LinearLayout) view.findViewById(R.id.lytRecord);
        //当前时间
        startTag = stopTag = TimeTag.NOW_TAG;
    }
    @Override
    protected void initDatas() {
        super.initDatas();
        // The range pickers, OK button and other record controls are not used here, so the whole
        // block is hidden.
        lytRecord.setVisibility(View.GONE);
        // The same tag string is sent as both `beginTime` and `endTime`.
        TimeTag nowTag = TimeTag.currentTag();
        sendHttp(nowTag.toString(), nowTag.toString());

    }



    private void sendHttp(String start, String end) {
        showProgressDialog();
        HttpUtils.getBuilder()
                .url("http://charging-server.example:8080/AppServer/app_getChargeRecord")
                .addParam("phoneNum", MyApp.getLoginUser().getUserId())
                .addParam("beginTime", start)
                .addParam("endTime", end)
                .build()
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        dismissProgressDialog();
                        Gson gson = new Gson();
                        ChgRecordList chgRecordList = gson.fromJson(result, ChgRecordList.class);
                        // Only state 0 updates the list. Other states are ignored without a
                        // message, unlike `FmTimeRecode`.
                        if (chgRecordList.getState() == 0) {
                            // Rows are appended to whatever the list already holds; nothing is
                            // cleared first.
                            activityBaseList.addAll(chgRecordList.getRows());
                            // Created on the first successful response and set on the list view.
                            // Later responses only notify it.
                            if (adapter == null) {
                                adapter = new ChgRecordAdapter<ChgRecordList.ChgRecordEntity>(
                                        FmTodayRecord.this.getActivity(), activityBaseList,0);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    // A failed request dismisses the progress dialog and shows a generic
                    // network-error toast.
                    @Override
                    public void onFiled(Call call, Throwable t) {
                        super.onFiled(call, t);
                        dismissProgressDialog();
                        Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
