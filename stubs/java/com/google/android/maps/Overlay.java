// Stand-in for the Google Maps v1 add-on's com.google.android.maps.Overlay.
package com.google.android.maps;

import android.graphics.Canvas;

/** Something drawn over a MapView; the view calls draw with shadow true, then false. */
public abstract class Overlay {

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }
}
