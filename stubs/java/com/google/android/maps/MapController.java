// Stand-in for the Google Maps v1 add-on's com.google.android.maps.MapController.
package com.google.android.maps;

/** Centres and zooms a MapView (no animation). */
public final class MapController {

    private final MapView view;

    MapController(MapView view) {
        this.view = view;
    }

    public int setZoom(int zoomLevel) {
        view.zoom = Math.max(1, Math.min(21, zoomLevel));
        view.postInvalidate();
        return view.zoom;
    }

    public void animateTo(GeoPoint point) {
        view.center = point;
        view.postInvalidate();
    }

    /** Picks the largest zoom at which the span, around the current centre, fits the view. */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        double lat = view.center.getLatitudeE6() / 1E6;
        double fx = lonSpanE6 / 360E6;
        double fy = Math.abs(MapView.mercatorY(lat + latSpanE6 / 2E6) - MapView.mercatorY(lat - latSpanE6 / 2E6));
        int z = 21;
        while (z > 1 && (fx * MapView.worldSize(z) > view.getWidth() || fy * MapView.worldSize(z) > view.getHeight())) {
            z--;
        }
        setZoom(z);
    }
}
