// Stand-in for Google Maps Android API v2's com.google.android.gms.maps.GoogleMap (no map tiles).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A map drawn as a plain View: a background per map type, then its polylines, markers and open
 * info window, placed by Web Mercator projection around the camera target and zoom. Dragging pans,
 * a tap goes to the info window, a marker or the map listener.
 */
public final class GoogleMap extends View {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final double WORLD = 256;
    private static final float MIN_ZOOM = 2;
    private static final float MAX_ZOOM = 21;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF windowRect = new RectF();
    private final GestureDetector gestures;
    private int mapType = MAP_TYPE_NORMAL;
    private double targetX = WORLD / 2;
    private double targetY = WORLD / 2;
    private float zoom = MIN_ZOOM;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker windowMarker;
    private View window;

    /**
     * Unlike the library, whose GoogleMap is not a View and is reached only through a map fragment
     * or MapView, this map is itself the View that the fragments return.
     */
    GoogleMap(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Dragging is the only gesture here: there is no pinch or double-tap zoom,
                // rotation or tilt, which the library's map has and which setAllGesturesEnabled
                // also switches.
                if (uiSettings.gesturesEnabled) {
                    targetX = wrap(targetX + dx / scale());
                    targetY = Math.max(0, Math.min(WORLD, targetY + dy / scale()));
                    invalidate();
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tap(e.getX(), e.getY());
                return true;
            }
        });
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        invalidate();
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options, this);
        polylines.add(line);
        invalidate();
        return line;
    }

    public Marker addMarker(MarkerOptions options) {
        // A marker whose options set no position is accepted here and fails only when drawn,
        // whereas the library's addMarker rejects it with IllegalArgumentException.
        Marker marker = new Marker(options, markers, this);
        markers.add(marker);
        invalidate();
        return marker;
    }

    /** Applies the update at once; fitting bounds needs the map's size. */
    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            if (getWidth() == 0 || getHeight() == 0) {
                throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occurred for the map view.");
            }
            double x0 = worldX(update.bounds.southwest);
            double x1 = worldX(update.bounds.northeast);
            double y0 = worldY(update.bounds.northeast);
            double y1 = worldY(update.bounds.southwest);
            if (x1 < x0) {
                x1 += WORLD;
            }
            targetX = wrap((x0 + x1) / 2);
            targetY = (y0 + y1) / 2;
            double fit = Math.min(Math.max(1, getWidth() - 2 * update.padding) / (x1 - x0),
                    Math.max(1, getHeight() - 2 * update.padding) / (y1 - y0)) / density();
            zoom = clampZoom((float) (Math.log(fit) / Math.log(2)));
        } else {
            if (update.target != null) {
                targetX = worldX(update.target);
                targetY = worldY(update.target);
            }
            if (!Float.isNaN(update.zoom)) {
                zoom = clampZoom(update.zoom);
            }
        }
        invalidate();
    }

    /** Moves without animation. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // No tiles are drawn, only a flat colour; any map type other than normal or satellite gets
        // the third colour, including values that the library reads as none or terrain.
        canvas.drawColor(mapType == MAP_TYPE_NORMAL ? 0xFFE8E4D8 : mapType == MAP_TYPE_SATELLITE ? 0xFF2E4030 : 0xFF4E5E3E);
        for (Polyline line : polylines) {
            Path path = new Path();
            for (LatLng p : line.getPoints()) {
                PointF s = toScreen(p);
                if (path.isEmpty()) {
                    path.moveTo(s.x, s.y);
                } else {
                    path.lineTo(s.x, s.y);
                }
            }
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            canvas.drawPath(path, paint);
        }
        Marker shown = null;
        for (Marker m : markers) {
            Bitmap icon = m.getIconBitmap();
            PointF s = toScreen(m.getPosition());
            canvas.drawBitmap(icon, s.x - icon.getWidth() / 2f, s.y - icon.getHeight(), null);
            if (m.isInfoWindowShown()) {
                shown = m;
            }
        }
        if (shown != windowMarker) {
            windowMarker = shown;
            window = shown == null ? null : makeInfoWindow(shown);
        }
        windowRect.setEmpty();
        if (window != null) {
            PointF s = toScreen(shown.getPosition());
            float left = s.x - window.getWidth() / 2f;
            float top = s.y - shown.getIconBitmap().getHeight() - window.getHeight();
            windowRect.set(left, top, left + window.getWidth(), top + window.getHeight());
            canvas.save();
            canvas.translate(left, top);
            window.draw(canvas);
            canvas.restore();
        }
    }

    /** The adapter's window, or its contents (else the title) in a white frame; null if none. */
    private View makeInfoWindow(Marker marker) {
        View v = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
        if (v == null) {
            View contents = infoWindowAdapter != null ? infoWindowAdapter.getInfoContents(marker) : null;
            if (contents == null) {
                // Only the title is shown, while the library's default window also shows the
                // snippet.
                if (marker.getTitle() == null) {
                    return null;
                }
                TextView title = new TextView(getContext());
                title.setText(marker.getTitle());
                title.setTextColor(Color.BLACK);
                contents = title;
            }
            FrameLayout frame = new FrameLayout(getContext());
            frame.setBackgroundColor(Color.WHITE);
            int pad = Math.round(8 * density());
            frame.setPadding(pad, pad, pad, pad);
            frame.addView(contents, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            v = frame;
        }
        // The view is measured once, when the shown marker changes, and is then drawn live on
        // every frame, whereas the library renders an info window to an image when it opens.
        v.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        return v;
    }

    private void tap(float x, float y) {
        if (window != null && windowRect.contains(x, y)) {
            if (infoWindowClickListener != null) {
                infoWindowClickListener.onInfoWindowClick(windowMarker);
            }
            return;
        }
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            Bitmap icon = m.getIconBitmap();
            PointF s = toScreen(m.getPosition());
            if (Math.abs(x - s.x) <= icon.getWidth() / 2f && y <= s.y && y >= s.y - icon.getHeight()) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(m)) {
                    moveCamera(CameraUpdateFactory.newLatLng(m.getPosition()));
                    m.showInfoWindow();
                }
                return;
            }
        }
        if (windowMarker != null) {
            windowMarker.hideInfoWindow();
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    private float density() {
        return getResources().getDisplayMetrics().density;
    }

    /** Screen pixels per world unit (the world is 256 dp wide at zoom 0). */
    private double scale() {
        return density() * Math.pow(2, zoom);
    }

    private static float clampZoom(float z) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
    }

    private static double wrap(double x) {
        return (x % WORLD + WORLD) % WORLD;
    }

    private static double worldX(LatLng p) {
        return (p.longitude + 180) / 360 * WORLD;
    }

    private static double worldY(LatLng p) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, p.latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * WORLD;
    }

    private PointF toScreen(LatLng p) {
        double dx = wrap(worldX(p) - targetX + WORLD / 2) - WORLD / 2;
        return new PointF((float) (getWidth() / 2.0 + dx * scale()), (float) (getHeight() / 2.0 + (worldY(p) - targetY) * scale()));
    }

    private LatLng fromScreen(float x, float y) {
        double wx = targetX + (x - getWidth() / 2.0) / scale();
        double wy = targetY + (y - getHeight() / 2.0) / scale();
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / WORLD)))), wx / WORLD * 360 - 180);
    }
}
