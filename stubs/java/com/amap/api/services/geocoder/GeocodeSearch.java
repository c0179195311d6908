// Stand-in for the AMap search SDK (a remote service that can't be had here): geocodes a name against the
// stand-in's place list (StubPlaces; a city's name gives its centre) and answers on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.StubPlaces;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener mListener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        mListener = listener;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (query.mLocationName == null || query.mLocationName.trim().isEmpty()) {
                    mListener.onGeocodeSearched(null, StubPlaces.CODE_INVALID_PARAMETER);
                    return;
                }
                List<GeocodeAddress> addresses = new ArrayList<>();
                for (StubPlaces.Place p : StubPlaces.find(query.mLocationName.trim(), query.mCity, true)) {
                    addresses.add(new GeocodeAddress(p.point, p.formatAddress()));
                }
                mListener.onGeocodeSearched(new GeocodeResult(addresses), StubPlaces.CODE_OK);
            }
        });
    }
}
