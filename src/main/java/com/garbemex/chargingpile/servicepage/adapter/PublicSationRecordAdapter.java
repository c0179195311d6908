/*
 * Binds application records to rows and picks the fields by the query url. Personal pile records
 * show name, phone, city and car type. Shared pile records show name, phone and pile address. Any
 * other url shows the station name and address. Every row shows the creation time and a status
 * text.
 */
package com.garbemex.chargingpile.servicepage.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.entity.PublicSationRecordItem;

import java.util.List;

/**
 * Description：建站、公共桩、私人桩申请记录Adapter，按查询地址显示各自的字段<br/>
 */
public class PublicSationRecordAdapter<T> extends NewBaseAdapter<T> {
    /**
     * Same list the superclass holds; each element is cast to PublicSationRecordItem when bound,
     * whatever T is.
     */
    private List<T> listDatas;
    private String url;

    public PublicSationRecordAdapter(Activity activity, List<T> activityBaseList, String url) {
        super(activity, activityBaseList);
        this.listDatas = activityBaseList;
        this.url = url;
    }

    @Override
    public int getContentView() {
        return R.layout.item_public_sation_record;
    }

    @Override
    public void onInitView(View view, int position) {
        PublicSationRecordItem item = (PublicSationRecordItem) listDatas.get(position);
        TextView tv_recordName = (TextView) getViewChild(view, R.id.tv_recordName);
        TextView tv_recordAdr = (TextView) getViewChild(view, R.id.tv_recordAdr);
        TextView tv_recordTime = (TextView) getViewChild(view, R.id.tv_recordTime);
        TextView tv_recordState = (TextView) getViewChild(view, R.id.tv_recordState);
        TextView tv_recordCarType = (TextView) getViewChild(view, R.id.tv_recordCarType);
        // Hidden first because rows are recycled; only the personal branch shows it again.
        tv_recordCarType.setVisibility(View.GONE);
        // Matched by suffix, so whatever precedes the path ending does not matter.
        if (url.endsWith("apply_querypersonalPole")) {
            tv_recordName.setText(item.getFname() + "  " + item.getFphone());
            tv_recordAdr.setText(item.getFcity());
            tv_recordCarType.setText(item.getFcarType());
            tv_recordCarType.setVisibility(View.VISIBLE);
        } else if (url.endsWith("apply_querysharPole")) {
            tv_recordName.setText(item.getFname() + "  " + item.getFphone());
            tv_recordAdr.setText(item.getChargePoleAddr());
        } else {
            tv_recordName.setText(item.getFcsname());
            tv_recordAdr.setText(item.getFcsAddr());
        }
        tv_recordTime.setText(item.getFcreateTime());
        // Status 2 reads as cancelled and 3 as passed; any other value, including null, reads as
        // under review.
        if ("2".equals(item.getFstatus())) {
            tv_recordState.setText("已取消");
        } else if ("3".equals(item.getFstatus())) {
            tv_recordState.setText("已通过");
        } else {
            tv_recordState.setText("审核中");
        }
    }
}
