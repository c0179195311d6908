// Stand-in for the AMap SDK (a map renderer that can't run here): a marker on an AMap.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {
    private final AMap mMap;
    private final MarkerOptions mOptions;
    private boolean mInfoWindowShown;

    /** Made by AMap.addMarker, from a copy of the options. */
    public Marker(AMap map, MarkerOptions options) {
        mMap = map;
        mOptions = options.copy();
    }

    public LatLng getPosition() {
        return mOptions.getPosition();
    }

    public String getTitle() {
        return mOptions.getTitle();
    }

    public void setTitle(String title) {
        mOptions.title(title);
        mMap.onMarkerChanged(this, false);
    }

    public String getSnippet() {
        return mOptions.getSnippet();
    }

    public void setIcon(BitmapDescriptor icon) {
        mOptions.icon(icon);
        mMap.onMarkerChanged(this, false);
    }

    /** The marker's current options (its icon and title as last set). */
    public MarkerOptions getOptions() {
        return mOptions;
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }

    public void showInfoWindow() {
        mInfoWindowShown = true;
        mMap.onMarkerChanged(this, false);
    }

    public void hideInfoWindow() {
        mInfoWindowShown = false;
        mMap.onMarkerChanged(this, false);
    }

    public void remove() {
        mMap.onMarkerChanged(this, true);
    }
}
