// Stand-in for the AMap search SDK (a remote service that can't be had here): a reverse-geocoding answer
// (the app asks for none, so this is the callback's type alone).
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private RegeocodeResult() {
    }
}
