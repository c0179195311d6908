// Stand-in for the AMap search SDK (a remote service that can't be had here): a city that has results.
package com.amap.api.services.core;

public class SuggestionCity {
    private final String mCityName;
    private final String mCityCode;
    private final String mAdCode;

    public SuggestionCity(String cityName, String cityCode, String adCode) {
        mCityName = cityName;
        mCityCode = cityCode;
        mAdCode = adCode;
    }

    public String getCityName() {
        return mCityName;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public String getAdCode() {
        return mAdCode;
    }
}
