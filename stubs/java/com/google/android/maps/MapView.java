// Stand-in for the Google Maps v1 add-on's com.google.android.maps.MapView (no map tiles).
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A map drawn as a plain background (light, or dark for satellite) with its overlays on top,
 * placed by Web Mercator projection around its centre and zoom (256 px world at zoom 1).
 */
public class MapView extends View {

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private boolean satellite;
    GeoPoint center = new GeoPoint(0, 0);
    int zoom = 1;

    private final Projection projection = new Projection() {
        @Override
        public Point toPixels(GeoPoint in, Point out) {
            if (out == null) {
                out = new Point();
            }
            double w = worldSize(zoom);
            double dx = ((in.getLongitudeE6() - center.getLongitudeE6()) / 360E6 % 1 + 1.5) % 1 - 0.5;
            double dy = mercatorY(in.getLatitudeE6() / 1E6) - mercatorY(center.getLatitudeE6() / 1E6);
            out.set((int) Math.round(getWidth() / 2.0 + dx * w), (int) Math.round(getHeight() / 2.0 + dy * w));
            return out;
        }

        @Override
        public float metersToEquatorPixels(float meters) {
            return (float) (meters / 40075016.686 * worldSize(zoom));
        }
    };

    /**
     * Handles no touch here; the library's MapView pans by drag when clickable.
     */
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No zoom buttons are drawn by this stand-in. */
    public void setBuiltInZoomControls(boolean on) {
    }

    public void setSatellite(boolean on) {
        satellite = on;
        invalidate();
    }

    public boolean isSatellite() {
        return satellite;
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public Projection getProjection() {
        return projection;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(satellite ? 0xFF2E4030 : 0xFFE8E4D8);
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.draw(canvas, this, true);
            overlay.draw(canvas, this, false);
        }
    }

    static double worldSize(int zoom) {
        return 256 * Math.pow(2, zoom - 1);
    }

    /** Mercator y of a latitude as a fraction of the world height, 0 at the top. */
    static double mercatorY(double lat) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
