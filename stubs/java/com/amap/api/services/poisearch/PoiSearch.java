// Stand-in for the AMap search SDK (a remote service that can't be had here): finds the places of the
// stand-in's place list (StubPlaces) whose name or address holds the keyword, in the query's city when it
// names one of the list's (else in all), a page at a time (pages from 0), and answers on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StubPlaces;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String mKeyword;
        final String mCity;
        int mPageSize = 20;
        int mPageNum;

        public Query(String keyword, String category, String city) {
            mKeyword = keyword;
            mCity = city;
        }

        public void setPageSize(int pageSize) {
            mPageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            mPageNum = pageNum;
        }
    }

    private final Query mQuery;
    private OnPoiSearchListener mListener;

    public PoiSearch(Context context, Query query) {
        mQuery = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        mListener = listener;
    }

    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String keyword = mQuery.mKeyword == null ? "" : mQuery.mKeyword.trim();
                if (keyword.isEmpty()) {
                    mListener.onPoiSearched(null, StubPlaces.CODE_INVALID_PARAMETER);
                    return;
                }
                List<StubPlaces.Place> found = StubPlaces.find(keyword, mQuery.mCity, false);
                ArrayList<PoiItem> page = new ArrayList<>();
                int from = mQuery.mPageNum * mQuery.mPageSize;
                for (int i = from; i < Math.min(found.size(), from + mQuery.mPageSize); i++) {
                    StubPlaces.Place p = found.get(i);
                    page.add(new PoiItem(p.point, p.name, p.address));
                }
                List<SuggestionCity> cities = found.isEmpty()
                        ? StubPlaces.suggestCities(keyword, mQuery.mCity) : Collections.<SuggestionCity>emptyList();
                mListener.onPoiSearched(new PoiResult(mQuery, page, cities), StubPlaces.CODE_OK);
            }
        });
    }
}
