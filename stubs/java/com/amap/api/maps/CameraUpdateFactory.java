// Stand-in for the AMap SDK (a map renderer that can't run here): camera changes (zoom levels 3 to 20).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Each update builds a new position from the camera it is applied to and clamps the zoom to 3
 * through 20, so zoomIn at 20 stays at 20.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from) {
                return position(from.target, zoom);
            }
        };
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from) {
                return position(from.target, from.zoom + 1);
            }
        };
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from) {
                return position(from.target, from.zoom - 1);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from) {
                return position(target, zoom);
            }
        };
    }

    private static CameraPosition position(LatLng target, float zoom) {
        return CameraPosition.fromLatLngZoom(target, Math.max(3, Math.min(20, zoom)));
    }
}
