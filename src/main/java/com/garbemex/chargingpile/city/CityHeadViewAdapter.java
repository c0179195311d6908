/*
 * Adapter over the hot-city names from a string array resource, in array order, each shown in the
 * platform's single-line list item.
 */
package com.garbemex.chargingpile.city;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.servicepage.adapter.NewBaseAdapter;

import java.util.Arrays;

/**
 * 热门城市（R.array.hot_city，按数组顺序）
 */
public class CityHeadViewAdapter extends NewBaseAdapter<String> {

    public CityHeadViewAdapter(Context context) {
        super(context, Arrays.asList(context.getResources().getStringArray(R.array.hot_city)));
    }

    @Override
    public int getContentView() {
        // The root of simple_list_item_1 is a TextView, which is why onInitView casts the row view
        // directly.
        return android.R.layout.simple_list_item_1;
    }

    @Override
    public void onInitView(View view, int position) {
        ((TextView) view).setText((String) getItem(position));
    }
}
