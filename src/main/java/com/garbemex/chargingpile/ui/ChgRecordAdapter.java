/*
 * Fills one row of the charging-record list from a ChgRecordList.ChgRecordEntity, by overriding
 * the row hooks of NewBaseAdapter. getContentView names the row layout. onInitView then takes the
 * entry at the given position and writes the station name, pile name, energy, amount, end time and
 * charging duration into that row's text views. The adapter keeps the same list reference it hands
 * to the superclass, so rows read whatever that list holds when they are bound.
 */
package com.garbemex.chargingpile.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.entity.ChgRecordList;
import com.garbemex.chargingpile.servicepage.adapter.NewBaseAdapter;
import com.garbemex.chargingpile.timetag.TimeTag;
import com.tool.util.DateUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class ChgRecordAdapter<T> extends NewBaseAdapter<T> {
    /**
     * The constructor replaces this with the caller's list. Whatever T is, each element is read as
     * a ChgRecordEntity.
     */
    private List<T> activityBaseList = new ArrayList<>();
    private Activity activity;

    private int type;

    public ChgRecordAdapter(Activity context, List<T> list, int type) {
        super(context, list);
        activity = context;
        this.activityBaseList = list;
        this.type = type;
    }

    @Override
    public int getContentView() {
        return R.layout.item_chg_record;
    }

    @Override
    public void onInitView(View view, int position) {
        // The cast throws ClassCastException if the list holds anything other than ChgRecordEntity
        // objects.
        ChgRecordList.ChgRecordEntity chgRecordEntity = (ChgRecordList.ChgRecordEntity) activityBaseList.get(position);

        TextView mCsName = (TextView) getViewChild(view, R.id.tvRecordItemCsName);
        TextView mCPileName = (TextView) getViewChild(view, R.id.tvRecordItemCPileName);
        TextView mAmount = (TextView) getViewChild(view, R.id.tvRecordItemAmount);
        TextView mMoney = (TextView) getViewChild(view, R.id.tvRecordItemMoney);
        TextView mTime = (TextView) getViewChild(view, R.id.tvRecordItemTime);
        //充电时长
        TextView mSpan = (TextView) getViewChild(view,R.id.tvRecordItemSpan);

        // The "0.0" pattern keeps one decimal place. For example, 12.36 shows as "12.4" and 5
        // shows as "5.0".
        DecimalFormat ONE_Decimal_FORMAT = new DecimalFormat("0.0");
        String timeSpan = ONE_Decimal_FORMAT.format(Double.valueOf(chgRecordEntity.getDl()));
        mAmount.setText("总充电量:" + timeSpan + "度");
        mCsName.setText(chgRecordEntity.getCsName());
        mCPileName.setText("充电桩名:" + chgRecordEntity.getDevName());
        mMoney.setText("消费金额:" + chgRecordEntity.getRemain());
        // If the end date fails to parse, the stack trace is printed and mEndDate stays null.
        String mEndDate = null;
        try {
            mEndDate = DateUtil.getStringDate("yyyy-MM-dd HH:mm:ss", chgRecordEntity.getDealEndDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String timeText = "";
        // The time shown is the end date, but only when a start date exists. With no start date
        // the field is blank.
        if(chgRecordEntity.getDealStartDate() == null){
            timeText = "";
        }else {
            timeText = mEndDate;
        }

        String Strspan = TimeTag.getSpanStr(TimeTag.parseTag(chgRecordEntity.getDealStartDate()),TimeTag.parseTag(chgRecordEntity.getDealEndDate()));
        mTime.setText(timeText);
        // The duration string is passed as the format argument of the tvRecordItemSpan string
        // resource.
        mSpan.setText(activity.getString(R.string.tvRecordItemSpan,Strspan));
    }
}
