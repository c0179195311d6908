package com.garbemex.chargingpile.city.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.entity.CityModel;

import java.util.HashMap;
import java.util.List;

/**
 * 城市列表：每个首字母的第一行显示字母标题，并把字母所在的列表位置记入 alphaIndexer
 */
class ListAdapter extends BaseAdapter {
    private Context mContext;
    private List<CityModel> mCities;

    ListAdapter(Context context, List<CityModel> cities, HashMap<String, Integer> alphaIndexer) {
        mContext = context;
        mCities = cities;
        for (int i = 0; i < cities.size(); i++) {
            String letter = cities.get(i).getNameSort();
            if (!alphaIndexer.containsKey(letter)) {
                // ListView 的第 0 行是表头
                alphaIndexer.put(letter, i + 1);
            }
        }
    }

    @Override
    public int getCount() {
        return mCities.size();
    }

    @Override
    public Object getItem(int position) {
        return mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_city, parent, false);
        }
        String letter = mCities.get(position).getNameSort();
        TextView tvAlpha = (TextView) convertView.findViewById(R.id.tvAlpha);
        boolean first = position == 0 || !letter.equals(mCities.get(position - 1).getNameSort());
        tvAlpha.setVisibility(first ? View.VISIBLE : View.GONE);
        tvAlpha.setText(letter);
        ((TextView) convertView.findViewById(R.id.tvCityName)).setText(mCities.get(position).getCityName());
        return convertView;
    }
}
