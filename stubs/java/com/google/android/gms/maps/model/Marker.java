// Stand-in for Google Maps Android API v2's com.google.android.gms.maps.model.Marker.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

/** A pin on a map; at most one marker of a map shows its info window. */
public final class Marker {

    private final LatLng position;
    private final String title;
    private final Bitmap icon;
    private final List<Marker> siblings;
    private final View map;
    private boolean infoWindowShown;

    /** Made by the map, which passes its marker list and its view. */
    public Marker(MarkerOptions options, List<Marker> siblings, View map) {
        position = options.position;
        title = options.title;
        icon = (options.icon != null ? options.icon : BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)).bitmap;
        this.siblings = siblings;
        this.map = map;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public Bitmap getIconBitmap() {
        return icon;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void showInfoWindow() {
        for (Marker m : siblings) {
            m.infoWindowShown = false;
        }
        infoWindowShown = true;
        map.postInvalidate();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        map.postInvalidate();
    }
}
