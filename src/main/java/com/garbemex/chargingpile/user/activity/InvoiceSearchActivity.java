package com.garbemex.chargingpile.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.entity.InvoiceEntity;
import com.garbemex.chargingpile.http.MyUrl;
import com.garbemex.chargingpile.timetag.FmDatepick;
import com.garbemex.chargingpile.timetag.TimeTag;
import com.tool.ui.BaseActivity;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyTag;

import java.util.HashMap;
import java.util.Map;

/**
 * 发票申请: 选择时间段, 查询可开票的金额和笔数, 查看消费详情
 */
public class InvoiceSearchActivity extends BaseActivity implements View.OnClickListener,
        VolleyDataListener<InvoiceEntity> {
    private TextView tvBegin;
    private TextView tvEnd;
    private TextView tvSum;
    private View itemDetail;
    private TimeTag mBegin;
    private TimeTag mEnd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_search;
    }

    @Override
    protected String getAppbarTitle() {
        return "发票申请";
    }

    @Override
    protected void initViews() {
        super.initViews();
        tvBegin = getViewByid(R.id.tvBegin);
        tvEnd = getViewByid(R.id.tvEnd);
        tvSum = getViewByid(R.id.tvSum);
        itemDetail = getViewByid(R.id.itemDetail);
        tvBegin.setOnClickListener(this);
        tvEnd.setOnClickListener(this);
        itemDetail.setOnClickListener(this);
        getViewByid(R.id.btnQuery).setOnClickListener(this);
        mEnd = TimeTag.currentTag();
        mBegin = TimeTag.currentTag();
        mBegin.increaseDay(-30);
        tvBegin.setText(mBegin.toString());
        tvEnd.setText(mEnd.toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBegin:
            case R.id.tvEnd:
                pickDate((TextView) v);
                break;
            case R.id.btnQuery:
                Map<String, String> params = new HashMap<>();
                params.put("phoneNum", MyApp.getUser_2().getUserId());
                params.put("beginTime", mBegin.toString());
                params.put("endTime", mEnd.toString());
                VolleyClient.getInstance().getRequest(MyUrl.QUERY_INVOLICE, params,
                        new InvoiceEntity.InvoiceHelper(this));
                showProgressDialog(false);
                break;
            case R.id.itemDetail:
                Bundle bundle = new Bundle();
                bundle.putString("beginTime", mBegin.toString());
                bundle.putString("endTime", mEnd.toString());
                openActivity(ConsumeDetActivity.class, bundle);
                break;
        }
    }

    private void pickDate(final TextView tv) {
        final boolean begin = tv == tvBegin;
        FmDatepick fm = FmDatepick.newInstance((begin ? mBegin : mEnd).getMillis(), null,
                TimeTag.currentTag().getMillis());
        fm.setmDateSetListener(new FmDatepick.DateSetListener() {
            @Override
            public void onDateSet(int year, int month, int day) {
                TimeTag tag = new TimeTag(year, month, day);
                if (begin) mBegin = tag;
                else mEnd = tag;
                tv.setText(tag.toString());
                tvSum.setText("");
                itemDetail.setVisibility(View.GONE);
            }
        });
        fm.show(getSupportFragmentManager(), "datepick");
    }

    @Override
    public void onDataChanged(InvoiceEntity invoice, VolleyTag tag) {
        dismissProgressDialog();
        invoice.setTimerange(mBegin + " 至 " + mEnd);
        tvSum.setText(getString(R.string.tvInvoiceSum, invoice.getTimerange(),
                invoice.getDealNum(), invoice.getMoney()));
        itemDetail.setVisibility(View.VISIBLE);
    }

    @Override
    public void onErrorHappend(int code, String msg, VolleyTag tag) {
        dismissProgressDialog();
        T.showShort(this, VolleyClient.errorToStr(code, msg));
    }
}
