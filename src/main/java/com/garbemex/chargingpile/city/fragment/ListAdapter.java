/*
 * Adapter for the alphabetical city list. The constructor fills the caller's alphaIndexer with the
 * list position of the first city of each letter, so the index bar can jump there. onInitView
 * shows the letter header only on the first row of each letter. Both assume the cities are already
 * sorted by NameSort.
 */
package com.garbemex.chargingpile.city.fragment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.entity.CityModel;
import com.garbemex.chargingpile.servicepage.adapter.NewBaseAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 城市列表：每个首字母的第一行显示字母标题，并把字母所在的列表位置记入 alphaIndexer
 */
class ListAdapter extends NewBaseAdapter<CityModel> {
    private List<CityModel> mCities;

    ListAdapter(Context context, List<CityModel> cities, HashMap<String, Integer> alphaIndexer) {
        super(context, cities);
        mCities = cities;
        for (int i = 0; i < cities.size(); i++) {
            String letter = cities.get(i).getNameSort();
            // Only the first city of a letter is recorded; later ones are skipped.
            if (!alphaIndexer.containsKey(letter)) {
                // ListView 的第 0 行是表头
                alphaIndexer.put(letter, i + 1);
            }
        }
    }

    @Override
    public int getContentView() {
        return R.layout.item_city;
    }

    @Override
    public void onInitView(View view, int position) {
        String letter = mCities.get(position).getNameSort();
        TextView tvAlpha = (TextView) view.findViewById(R.id.tvAlpha);
        // A row starts a group when it is row 0 or its letter differs from the row above. For A,
        // B, B, rows 0 and 1 show headers and row 2 does not.
        boolean first = position == 0 || !letter.equals(mCities.get(position - 1).getNameSort());
        tvAlpha.setVisibility(first ? View.VISIBLE : View.GONE);
        // The text is set even when the header is hidden, because row views are reused.
        tvAlpha.setText(letter);
        ((TextView) view.findViewById(R.id.tvCityName)).setText(mCities.get(position).getCityName());
    }
}
