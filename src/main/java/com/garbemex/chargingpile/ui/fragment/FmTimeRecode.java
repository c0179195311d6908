/*
 * Lets the user pick a start and an end date-time, then fetches the logged-in user's charge
 * records for that range and lists them. Tapping either date field sets `tag` and opens one shared
 * picker dialog. `onDateSet` then uses `tag` to decide which field gets the formatted time. The OK
 * button runs `checkInfo`, which checks both fields before `sendHttp` sends their text as
 * `beginTime` and `endTime`. A successful reply refills the shared list behind the adapter, and
 * tapping a row opens a detail screen with that row's record.
 */
package com.garbemex.chargingpile.ui.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.entity.ChgRecordList;
import com.garbemex.chargingpile.timetag.TimeTag;
import com.garbemex.chargingpile.ui.ChgRecordAdapter;
import com.garbemex.chargingpile.ui.activity.ChgDetailRecordActivity;
import com.tool.okhttp.HttpUtils;
import com.tool.okhttp.callback.StringCallback;
import com.tool.timepickerdialog.TimePickerDialog;
import com.tool.timepickerdialog.data.Type;
import com.tool.timepickerdialog.listener.OnDateSetListener;
import com.tool.ui.BaseFragment;
import com.tool.widget.refresh.PullableListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class FmTimeRecode extends BaseFragment  implements View.OnClickListener, OnDateSetListener {
    private PullableListView listView;
    private TextView tvDateStart,tvDateStop;
    private LinearLayout lytRecord;
    /**
     * Backing list handed to the adapter by reference. Responses change it in place so the adapter
     * sees new rows after `notifyDataSetChanged`.
     */
    private List<ChgRecordList.ChgRecordEntity> activityBaseList = new ArrayList<ChgRecordList.ChgRecordEntity>();
    private ChgRecordAdapter<ChgRecordList.ChgRecordEntity> adapter;
    private Button btn_ok;
    private TimeTag startTag, stopTag;
    protected Resources resource;//获取资源
    private TimePickerDialog mDialogMonthDayHourMinute;
    /**
     * Packs the given string into the fragment arguments under the key "postion", so it survives
     * fragment recreation.
     */
    public static FmTimeRecode newInstance(String postion) {
        FmTimeRecode fm = new FmTimeRecode();
        Bundle bundle = new Bundle();
        bundle.putString("postion", postion);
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
        tvDateStart = (TextView) view.findViewById(R.id.tv_startData);
        tvDateStop = (TextView) view.findViewById(R.id.tv_endDate);
        lytRecord = (LinearLayout) view.findViewById(R.id.lytRecord);
        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        resource = getResources();

        startTag = stopTag = TimeTag.NOW_TAG;
        tvDateStart.setOnClickListener(this);
        tvDateStop.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        // One dialog serves both date fields. The fragment is its callback, so every pick arrives
        // in `onDateSet`, and `tag` decides the target field.
        mDialogMonthDayHourMinute = new TimePickerDialog.Builder()
                .setType(Type.MONTH_DAY_HOUR_MIN)
                .setCallBack(this)
                .build();

    }



    @Override
    protected void initDatas() {
        super.initDatas();
        // Shows the date-range controls. `FmTodayRecord` inflates the same layout but hides them.
        lytRecord.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.btn_ok:
                checkInfo();
                break;
            case R.id.tv_startData:
                // `tag` must be set before `show`, because the picker callback gives no hint of
                // which field opened it.
                tag=1;
                mDialogMonthDayHourMinute.show(getFragmentManager(), "month_day_hour_minute");
                break;
            case R.id.tv_endDate:
                tag=2;
                mDialogMonthDayHourMinute.show(getFragmentManager(), "month_day_hour_minute");
                break;
            default:
                break;
        }
    }

    /**
     * Target of the next picked time: 1 means the start field. Any other value, including the
     * initial 0, writes to the end field.
     */
    int tag;
    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        if (tag==1){
            String text = getDateToString(millseconds);
            tvDateStart.setText(text);
        }else {
            String text = getDateToString(millseconds);
            tvDateStop.setText(text);
        }
    }


    /**
     * Formats epoch milliseconds as "yyyy-MM-dd HH:mm" in the device's default time zone. A new
     * formatter per call keeps no formatter state shared between calls.
     */
    public String getDateToString(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sf.format(d);
    }
    /**
     * Each field must be non-empty and differ from its fixed label text. The start field is
     * checked first, so if both are unset only the start-date toast appears.
     */
    private void checkInfo() {
        if (!tvDateStart.getText().toString().isEmpty()&&!tvDateStart.getText().toString().equals("开始时间")){
            if (!tvDateStop.getText().toString().isEmpty()&&!tvDateStop.getText().toString().equals("结束时间")){
                sendHttp(tvDateStart.getText().toString(), tvDateStop.getText().toString());
            }else {
                Toast.makeText(getActivity(), "请选择截止日期", Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(getActivity(), "请选择起始日期", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a progress dialog, then enqueues the request with the login user's id as `phoneNum`
     * plus the two time strings unchanged. Both callbacks dismiss the dialog.
     */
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
                        final ChgRecordList chgRecordList = gson.fromJson(result, ChgRecordList.class);
                        // A `state` of 0 is handled as success. Any other state shows the server's
                        // `msg` and leaves the list as it was.
                        if (chgRecordList.getState() == 0) {
                            // Clearing first makes each query replace the previous results instead
                            // of appending to them.
                            activityBaseList.clear();
                            activityBaseList.addAll(chgRecordList.getRows());
                            // The adapter is created on the first successful response. Later
                            // responses reuse it and only notify it of the changed list.
                            if (adapter == null) {
                                adapter = new ChgRecordAdapter<ChgRecordList.ChgRecordEntity>(
                                        FmTimeRecode.this.getActivity(), activityBaseList, 0);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // The listener is replaced on each success and captures this
                            // response's `chgRecordList`. Position `i` therefore indexes the same
                            // rows that were just copied into the list.
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    Intent intent = new Intent(getActivity(), ChgDetailRecordActivity.class);
                                    Bundle bundle = new Bundle();
                                    // Passes the tapped record as a `Serializable` extra under
                                    // "extra_chgrecord".
                                    bundle.putSerializable("extra_chgrecord", chgRecordList.getRows().get(i));
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });


                        } else {
                            Toast.makeText(getActivity(), chgRecordList.getMsg(), Toast.LENGTH_SHORT).show();
                        }


                    }

                    // On network failure the dialog is dismissed and a generic toast is shown. The
                    // current list stays untouched.
                    @Override
                    public void onFiled(Call call, Throwable t) {
                        super.onFiled(call, t);
                        dismissProgressDialog();
                        Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
