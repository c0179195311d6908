/*
 * Binds ground-lock records to list rows, showing the station and device, the address, the
 * creation time and the lock state, with the car type line hidden.
 */
package com.garbemex.chargingpile.station.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.entity.LockRecordEntity;
import com.garbemex.chargingpile.servicepage.adapter.NewBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：地锁记录Adapter<br/>
 */
public class LockAdapter<T> extends NewBaseAdapter<T> {
    private List<T> listDatas = new ArrayList<>();
    private Activity activity;
    
    public LockAdapter(Activity activity, List<T> activityBaseList) {
        super(activity, activityBaseList);
        this.activity = activity;
        this.listDatas = activityBaseList;
    }

    @Override
    public int getContentView() {
        return R.layout.item_public_sation_record;
    }

    @Override
    public void onInitView(View view, int position) {
        // The cast assumes the list holds LockBean items regardless of T.
        LockRecordEntity.LockBean entity = (LockRecordEntity.LockBean) listDatas.get(position);
        TextView tv_recordName = (TextView) getViewChild(view, R.id.tv_recordName);
        TextView tv_recordAdr = (TextView) getViewChild(view, R.id.tv_recordAdr);
        TextView tv_recordTime = (TextView) getViewChild(view, R.id.tv_recordTime);
        TextView tv_recordState = (TextView) getViewChild(view, R.id.tv_recordState);
        // The state text is always red, and the car type view from the shared row layout is hidden
        // for lock records.
        tv_recordState.setTextColor(activity.getResources().getColor(R.color.red));
        TextView tv_recordCarType = (TextView) getViewChild(view, R.id.tv_recordCarType);
        tv_recordCarType.setVisibility(View.GONE);
        // The name line joins the station, device name and device address; for example, station S
        // with device D at address 5 reads S（D:5).
        tv_recordName.setText(entity.getCsName()+"（"+entity.getDevName()+":"+entity.getDevAddr()+")");
        tv_recordAdr.setText(entity.getCsAddr());
        tv_recordTime.setText(entity.getLockCreateTime());
        tv_recordTime.setText(entity.getLockCreateTime());
        // Status "1" shows rising and "2" shows falling; any other value leaves the state text
        // unchanged.
        if (entity.getLockStatus().equals("1")){
            tv_recordState.setText("状态：上升");
        }else if (entity.getLockStatus().equals("2")) {
            tv_recordState.setText("状态：下降");
        }
    }
}
