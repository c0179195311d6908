package com.garbemex.chargingpile.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbemex.chargingpile.R;

/**
 * 热门城市（R.array.hot_city，按数组顺序）
 */
public class CityHeadViewAdapter extends BaseAdapter {
    private Context mContext;
    private String[] mCities;

    public CityHeadViewAdapter(Context context) {
        mContext = context;
        mCities = context.getResources().getStringArray(R.array.hot_city);
    }

    @Override
    public int getCount() {
        return mCities.length;
    }

    @Override
    public Object getItem(int position) {
        return mCities[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(mCities[position]);
        return convertView;
    }
}
