// Stand-in for Google Maps Android API v2's com.google.android.gms.maps.model.MarkerOptions.
package com.google.android.gms.maps.model;

/** Describes a marker to add to a map. */
public final class MarkerOptions {

    LatLng position;
    String title;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
