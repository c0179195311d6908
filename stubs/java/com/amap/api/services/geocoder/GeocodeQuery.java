// Stand-in for the AMap search SDK (a remote service that can't be had here): what to geocode.
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    final String mLocationName;
    final String mCity;

    public GeocodeQuery(String locationName, String city) {
        mLocationName = locationName;
        mCity = city;
    }
}
