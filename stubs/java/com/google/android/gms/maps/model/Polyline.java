// Stand-in for Google Maps Android API v2's com.google.android.gms.maps.model.Polyline.
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A line on a map through a list of points. */
public final class Polyline {

    private final float width;
    private final int color;
    private final View map;
    private List<LatLng> points = new ArrayList<LatLng>();

    /** Made by the map, which passes its view. */
    public Polyline(PolylineOptions options, View map) {
        width = options.width;
        color = options.color;
        this.map = map;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<LatLng>(points);
        map.postInvalidate();
    }

    public List<LatLng> getPoints() {
        // Returns the live list; the library returns a snapshot copy.
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }
}
