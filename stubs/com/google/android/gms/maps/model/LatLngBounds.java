// Stand-in for the Maps SDK class com.google.android.gms.maps.model.LatLngBounds
// (play-services-maps): renders nothing; the SDK's bounds arithmetic (the Builder keeps the
// smallest longitude span that holds every included point).
package com.google.android.gms.maps.model;

/**
 * Two bounds with the same corners are not equal in this stub, which keeps Object's equals and
 * hashCode, unlike the SDK, whose equals compares the southwest and northeast corners.
 */
public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (northeast.latitude < southwest.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude ("
                    + southwest.latitude + " > " + northeast.latitude + ")");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public LatLng getCenter() {
        double lat = (southwest.latitude + northeast.latitude) / 2;
        double east = northeast.longitude, west = southwest.longitude;
        double lng = west <= east ? (east + west) / 2 : (east + 360 + west) / 2;
        return new LatLng(lat, lng);
    }

    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY, north = Double.NEGATIVE_INFINITY;
        private double west = Double.NaN, east = Double.NaN;

        public Builder() { }

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            double lng = point.longitude;
            if (Double.isNaN(west)) {
                west = lng;
                east = lng;
            } else if (!(west <= east ? west <= lng && lng <= east : west <= lng || lng <= east)) {
                if (((west - lng) + 360) % 360 < ((lng - east) + 360) % 360) west = lng;
                else east = lng;
            }
            return this;
        }

        public LatLngBounds build() {
            if (Double.isNaN(west)) throw new IllegalStateException("no included points");
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
