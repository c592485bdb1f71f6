// Stand-in for the Maps SDK class com.google.android.gms.maps.CameraUpdateFactory
// (play-services-maps): renders nothing; builds the camera changes GoogleMap applies.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() { }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(map -> position);
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(map -> {
            CameraPosition c = map.getCameraPosition();
            return new CameraPosition(latLng, c.zoom, c.tilt, c.bearing);
        });
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(map -> {
            CameraPosition c = map.getCameraPosition();
            return new CameraPosition(latLng, zoom, c.tilt, c.bearing);
        });
    }

    /**
     * Centres the bounds with tilt and bearing 0, at the greatest zoom that shows them inside the
     * map less the padding (Web Mercator, 256 dp tiles).
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(map -> {
            int[] size = map.size();
            double tile = 256 * map.density();
            double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
            if (lngSpan < 0) lngSpan += 360;
            double latSpan = mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude);
            double zoomX = log2((size[0] - 2.0 * padding) / tile / (lngSpan / 360));
            double zoomY = log2((size[1] - 2.0 * padding) / tile / (latSpan / (2 * Math.PI)));
            double zoom = Math.min(zoomX, zoomY);
            if (Double.isNaN(zoom)) zoom = map.getMinZoomLevel(); // padding wider than the map
            return new CameraPosition(bounds.getCenter(), (float) zoom, 0, 0);
        });
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    private static double log2(double x) { return Math.log(x) / Math.log(2); }
}
