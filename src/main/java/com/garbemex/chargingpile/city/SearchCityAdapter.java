/*
 * Adapter for AMap POI search results: the first line of the platform two-line item shows each
 * result's title and the second its snippet.
 */
package com.garbemex.chargingpile.city;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.garbemex.chargingpile.servicepage.adapter.NewBaseAdapter;

import java.util.List;

/**
 * 地点搜索结果：名称与地址
 */
public class SearchCityAdapter extends NewBaseAdapter<PoiItem> {
    private List<PoiItem> mItems;

    public SearchCityAdapter(List<PoiItem> items, Context context) {
        super(context, items);
        // onInitView reads rows from this list by position.
        mItems = items;
    }

    @Override
    public int getContentView() {
        return android.R.layout.simple_list_item_2;
    }

    @Override
    public void onInitView(View view, int position) {
        PoiItem item = mItems.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.getTitle());
        ((TextView) view.findViewById(android.R.id.text2)).setText(item.getSnippet());
    }
}
