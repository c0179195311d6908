// Stand-in for the AMap SDK (a map renderer that can't run here): what a marker is made from.
package com.amap.api.maps.model;

/**
 * Builder whose setters store a value and return the same object for chaining; copy gives each
 * Marker its own options but shares the icon object.
 */
public final class MarkerOptions {
    private LatLng mPosition;
    private String mTitle;
    private String mSnippet;
    private BitmapDescriptor mIcon;
    private float mZIndex;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        mSnippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        mZIndex = zIndex;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public float getZIndex() {
        return mZIndex;
    }

    MarkerOptions copy() {
        return new MarkerOptions().position(mPosition).title(mTitle).snippet(mSnippet).icon(mIcon).zIndex(mZIndex);
    }
}
