/*
 * Invoice request screen: the user picks a date range, queries the invoiceable amount and count
 * for the logged-in user, may open the consumption details for that range, and chooses a mailing
 * address. The range starts as the thirty days ending today. The query goes through VolleyClient,
 * and the reply comes back to onDataChanged or onErrorHappend on this activity. The address is
 * read from AppConfig, and a local broadcast from the address screen saves and redisplays a new
 * choice.
 */
package com.garbemex.chargingpile.user.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.AppConfig;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.entity.ContactEntity;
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
 * 发票申请: 选择时间段, 查询可开票的金额和笔数, 查看消费详情; 选择邮寄地址
 */
public class InvoiceSearchActivity extends BaseActivity implements View.OnClickListener,
        VolleyDataListener<InvoiceEntity> {
    private TextView tvBegin;
    private TextView tvEnd;
    private TextView tvSum;
    private View itemDetail;
    private TextView itemAddress;
    /**
     * Range bounds; their toString text is what the labels show and what the query and the detail
     * screen receive.
     */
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
        itemAddress = getViewByid(R.id.itemAddress);
        itemAddress.setOnClickListener(this);
        // Must come after itemAddress is found, because showContact writes to it.
        showContact();
        mEnd = TimeTag.currentTag();
        // The start gets its own tag, so moving it back 30 days leaves mEnd on today.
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
                // Both labels share one picker, and pickDate tells them apart by identity.
                pickDate((TextView) v);
                break;
            case R.id.btnQuery:
                Map<String, String> params = new HashMap<>();
                // The user id is sent as the phone number parameter, so a logged-in user is
                // required here.
                params.put("phoneNum", MyApp.getLoginUser().getUserId());
                params.put("beginTime", mBegin.toString());
                params.put("endTime", mEnd.toString());
                VolleyClient.getInstance().getRequest(MyUrl.QUERY_INVOLICE, params,
                        new InvoiceEntity.InvoiceHelper(this));
                // The dialog stays until onDataChanged or onErrorHappend dismisses it.
                showProgressDialog(false);
                break;
            // Details are only reachable after a successful query makes this item visible.
            case R.id.itemDetail:
                Bundle bundle = new Bundle();
                bundle.putString("beginTime", mBegin.toString());
                bundle.putString("endTime", mEnd.toString());
                openActivity(ConsumeDetActivity.class, bundle);
                break;
            case R.id.itemAddress:
                Bundle address = new Bundle();
                // The current contact goes along so the address screen can show it, and it may be
                // null.
                address.putSerializable(AddressManageActivity.ADDRESS, AppConfig.getInstance().getContacts());
                openActivity(AddressManageActivity.class, address);
                break;
        }
    }

    /** 地址管理返回时广播选中的地址, 作为默认的发票地址 */
    private final BroadcastReceiver mContactReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ContactEntity contact = (ContactEntity) intent.getSerializableExtra(AddressManageActivity.ADDRESS);
            // A broadcast without a contact leaves the saved one in place and just refreshes the
            // label.
            if (contact != null)
                AppConfig.getInstance().saveContacts(contact);
            showContact();
        }
    };

    private void showContact() {
        ContactEntity c = AppConfig.getInstance().getContacts();
        // With no saved contact the label shows the placeholder string. Otherwise it shows name
        // and number, a line break, then the address and detail address joined without a space.
        itemAddress.setText(c == null ? getString(R.string.tvInvoiceAddress)
                : c.getContactName() + " " + c.getContactNum() + "\n" + c.getAddress() + c.getDeaddress());
    }

    @Override
    protected void registerBroadcast() {
        super.registerBroadcast();
        // Only local broadcasts with this action reach the receiver; onDestroy unregisters it to
        // pair with this call.
        LocalBroadcastManager.getInstance(this).registerReceiver(mContactReceiver, new IntentFilter("com.garbemex.chargingpile.action_cont"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mContactReceiver);
        super.onDestroy();
    }

    private void pickDate(final TextView tv) {
        // Decides which bound to update when the picker returns.
        final boolean begin = tv == tvBegin;
        // The picker starts from the chosen bound's current millis and also receives today's
        // millis.
        FmDatepick fm = FmDatepick.newInstance((begin ? mBegin : mEnd).getMillis(), null,
                TimeTag.currentTag().getMillis());
        fm.setmDateSetListener(new FmDatepick.DateSetListener() {
            @Override
            public void onDateSet(int year, int month, int day) {
                TimeTag tag = new TimeTag(year, month, day);
                if (begin) mBegin = tag;
                else mEnd = tag;
                tv.setText(tag.toString());
                // Changing either bound clears the old sum and hides the details, since they
                // belonged to the previous range.
                tvSum.setText("");
                itemDetail.setVisibility(View.GONE);
            }
        });
        fm.show(getSupportFragmentManager(), "datepick");
    }

    @Override
    public void onDataChanged(InvoiceEntity invoice, VolleyTag tag) {
        dismissProgressDialog();
        // The shown range is built here from the screen's bounds, not taken from the reply.
        invoice.setTimerange(mBegin + " 至 " + mEnd);
        tvSum.setText(getString(R.string.tvInvoiceSum, invoice.getTimerange(),
                invoice.getDealNum(), invoice.getMoney()));
        itemDetail.setVisibility(View.VISIBLE);
    }

    @Override
    public void onErrorHappend(int code, String msg, VolleyTag tag) {
        dismissProgressDialog();
        // VolleyClient turns the error code and message into display text.
        T.showShort(this, VolleyClient.errorToStr(code, msg));
    }
}
