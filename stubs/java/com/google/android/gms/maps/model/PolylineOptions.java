// Stand-in for Google Maps Android API v2's com.google.android.gms.maps.model.PolylineOptions.
package com.google.android.gms.maps.model;

import android.graphics.Color;

/** Describes a line to add to a map. */
public final class PolylineOptions {

    float width = 10;
    int color = Color.BLACK;

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }
}
