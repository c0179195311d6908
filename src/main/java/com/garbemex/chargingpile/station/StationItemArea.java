/*
 * Fills one charging station row from a ChgStationEntity and wraps its collect and share controls.
 * setListData tags the clickable layout with the entity under tag_station_data, and
 * CLICK_STATION_ITEM reads it back to open the station detail by id. The address view gets the
 * entity as its plain tag for the optional address listener. The returned area keeps the
 * CollectAndShareCsArea so a caller can attach a collect listener after binding.
 */
package com.garbemex.chargingpile.station;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.common.CalcUtil;
import com.garbemex.chargingpile.entity.ChgStationEntity;
import com.garbemex.chargingpile.station.activity.StationInfoActivity;
import com.garbemex.chargingpile.user.CollectAndShareCsArea;

/**
 * 充电站列表的一行（item_chg_station）：名称、地址、距离、电价、空闲枪数，以及收藏与分享
 */
public class StationItemArea {

    /** 行点击：打开行上标记的充电站的详情 */
    public static final View.OnClickListener CLICK_STATION_ITEM = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Works only on a view that setListData has tagged with the station.
            ChgStationEntity station = (ChgStationEntity) v.getTag(R.id.tag_station_data);
            StationInfoActivity.startAction(v.getContext(), station.getmId());
        }
    };

    private CollectAndShareCsArea mCollectArea;

    public static StationItemArea setListData(View layout, View root, ChgStationEntity data) {
        return setListData(layout, root, null, data);
    }

    public static StationItemArea setListData(View layout, View root, View.OnClickListener addrClick, ChgStationEntity data) {
        StationItemArea area = new StationItemArea();
        Resources res = root.getResources();
        // The tag goes on layout, while the text views are looked up under root; the two may be
        // the same view.
        layout.setTag(R.id.tag_station_data, data);
        ((TextView) root.findViewById(R.id.tvStationName)).setText(data.getmName());
        TextView tvAddr = (TextView) root.findViewById(R.id.tvStationAddr);
        tvAddr.setText(data.getmAddr());
        tvAddr.setTag(data);
        // Without a listener, the address view keeps whatever listener it had before, which
        // matters for recycled rows.
        if (addrClick != null) tvAddr.setOnClickListener(addrClick);
        ((TextView) root.findViewById(R.id.tvStationRange)).setText(res.getString(R.string.tvItemRange, String.valueOf(data.getmRange())));
        ((TextView) root.findViewById(R.id.tvStationRate)).setText(res.getString(R.string.tvStationPowerRate, CalcUtil.TWO_Decimal_FORMAT.format(data.getmRate())));
        ((TextView) root.findViewById(R.id.tvStationFree)).setText(res.getString(R.string.tvItemFree, data.getmAcFree(), data.getmDcFree()));
        // A new collect area is built on every bind, so the listener must be set again on each
        // returned instance.
        area.mCollectArea = new CollectAndShareCsArea(root);
        area.mCollectArea.setData(data);
        return area;
    }

    /**
     * Only valid on an instance returned by setListData, which creates mCollectArea.
     */
    public void setCollectListener(CollectAndShareCsArea.CollectCsListener listener) {
        mCollectArea.setmCollectListener(listener);
    }
}
