// Stand-in for the Google Maps v1 add-on's com.google.android.maps.Projection.
package com.google.android.maps;

import android.graphics.Point;

/** Converts between map positions and MapView pixels. */
public interface Projection {

    /**
     * The library's Projection also declares fromPixels, absent here.
     */
    Point toPixels(GeoPoint in, Point out);

    float metersToEquatorPixels(float meters);
}
