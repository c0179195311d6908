/*
 * Lists the logged-in user's charging reservations. initDatas starts one asynchronous request for
 * page mPage and shows a progress dialog, which both callbacks dismiss. A successful response is
 * parsed with Gson. Rows from a state of 0 are appended to activityBaseList, and the adapter is
 * created on the first response and bound to that same list.
 */
package com.garbemex.chargingpile.station.activity;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.entity.BespeakRecordEntity;
import com.garbemex.chargingpile.station.adapter.BespeakAdapter;
import com.tool.okhttp.HttpUtils;
import com.tool.okhttp.callback.StringCallback;
import com.tool.ui.BaseActivity;
import com.tool.ui.Header;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ChgBespeakRecordActivity extends BaseActivity {
    private Activity mContext;
    private Header header;
    private ListView listView;
    /**
     * Page number sent as spage, starting at the first page.
     */
    private int mPage = 1;
    private BespeakAdapter<BespeakRecordEntity.ChgBespeakEntity> adapter;
    private LinearLayout layout;

    private TextView bespeakCount;
    private TextView useCount;
    private TextView break_contractCount;
    private TextView removeCount;


    /**
     * Backing list shared with the adapter; each response appends to it rather than replacing it.
     */
    private List<BespeakRecordEntity.ChgBespeakEntity> activityBaseList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bespeak_record;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mContext = this;

        header = (Header) findViewById(R.id.header);
        header.setCenterText("预约充电记录", R.color.white, null);
        header.setLeftIcon(R.drawable.ic_back_alpha, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.listView);
        // Sets a 5 pixel divider between record rows.
        listView.setDividerHeight(5);
        layout = (LinearLayout) findViewById(R.id.lv_head);
        layout.setVisibility(View.VISIBLE);

        break_contractCount = (TextView) findViewById(R.id.tv_break_contractCount);
    }



    @Override
    protected void initDatas() {
        super.initDatas();
        sendHttp();
        showProgressDialog();
    }

    private void sendHttp() {
        HttpUtils.getBuilder().
                url("http://evcharge.example:8080/AppServer/gun_queryApplyCharge").
                addParam("fphone", MyApp.getLoginUser().getUserId()).
                addParam("spage", mPage + "").
                build().
                enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        dismissProgressDialog();
                        Gson gson = new Gson();
                        // Stays null when Gson throws on a malformed body, which leads to the
                        // parse-error toast below.
                        BespeakRecordEntity bespeakRecord = null;
                        try {
                            bespeakRecord = gson.fromJson(result, BespeakRecordEntity.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        if (bespeakRecord == null) {
                            Toast.makeText(mContext, "解析服务器数据错误", Toast.LENGTH_SHORT).show();
                        } else if (bespeakRecord.getState() == 0 && bespeakRecord.getRows() != null) {
                            List<BespeakRecordEntity.ChgBespeakEntity> listdatas = bespeakRecord.getRows();
                            activityBaseList.addAll(listdatas);
                        }
                        // Built once, on the first successful response, whether or not any rows
                        // arrived, so an empty result still binds an empty list.
                        if (adapter == null) {
                            adapter = new BespeakAdapter<BespeakRecordEntity.ChgBespeakEntity>(mContext, activityBaseList);
                            listView.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onFiled(Call call, Throwable t) {
                        // A network failure closes the dialog and shows a toast; no adapter is set
                        // in this case.
                        dismissProgressDialog();
                        Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
