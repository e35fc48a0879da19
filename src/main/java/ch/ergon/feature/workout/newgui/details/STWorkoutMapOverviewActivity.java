/*
 * Full-screen map of a workout route opened through start(), which puts the title and the
 * coordinate list into the intent. onCreate reads them back, sets up the map and calls
 * showWholeWorkout. That method draws the route as a red line, puts a green marker at the first
 * point and a red one at the last, and fits the camera to the route's bounding box. The action bar
 * has an up button and an item that toggles satellite view.
 */
package ch.ergon.feature.workout.newgui.details;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.ViewTreeObserver;

import ch.ergon.core.gui.STToastHelper;
import ch.ergon.feature.news.entity.STCoord;

import com.actionbarsherlock.app.SherlockMapActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.quentiq.tracker.R;

import java.util.ArrayList;
import java.util.List;

public class STWorkoutMapOverviewActivity extends SherlockMapActivity {

    private MapFragment fragment;
    private GoogleMap mapView;
    private Marker startMarker;
    private Marker endMarker;

    /**
     * Pixels left between the route bounds and the map edge when fitting the camera.
     */
    private static final int MAP_PADDING = 60;

    private static final String KEY_TITLE = "title";
    private static final String KEY_ROUTE = "route";

    private ArrayList<STCoord> route;

    /**
     * The track travels as a parcelable list extra under KEY_ROUTE, and onCreate reads it back
     * under the same key.
     */
    public static void start(Context ctx, String activityName, ArrayList<STCoord> track) {
        Intent intent = new Intent(ctx, STWorkoutMapOverviewActivity.class);
        intent.putExtra(KEY_TITLE, activityName);
        intent.putParcelableArrayListExtra(KEY_ROUTE, track);

        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.workout_map_overview_activity);

        fragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapview);
        mapView = fragment.getMap();
        mapView.getUiSettings().setAllGesturesEnabled(true);

        // set activity title
        getSupportActionBar().setTitle(getIntent().getStringExtra(KEY_TITLE));

        // get route points
        route = getIntent().getParcelableArrayListExtra(KEY_ROUTE);

        showWholeWorkout();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Answers the map activity base class's query with false.
     */
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always returns true, so every item counts as handled after the base class has seen it.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;
            case R.id.ab_menu_satellite:
                if (mapView != null) {
                    if (mapView != null) {
                        // Satellite switches to normal; any other type, terrain included, switches
                        // to satellite.
                        if (mapView.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {
                            mapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        } else {
                            mapView.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        }
                    }
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is added in code and appears in the action bar when there is room, otherwise in
        // the overflow menu.
        menu.add(Menu.NONE, R.id.ab_menu_satellite, Menu.NONE, getString(R.string.mapTypeSegmentedControl_satellite_title)).setIcon(R.drawable.ic_menu_map_satellite).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    private void showWholeWorkout() {
        // Starts from opposite extremes so the first point sets all four bounds. -Double.MAX_VALUE
        // is the lowest double, whereas Double.MIN_VALUE is the smallest positive one.
        double minLat = Double.MAX_VALUE;
        double maxLat = -Double.MAX_VALUE;
        double minLon = Double.MAX_VALUE;
        double maxLon = -Double.MAX_VALUE;
        if (!route.isEmpty()) {

            double latitude;
            double longitude;
            STCoord coord;
            for (int i = 0; i < route.size(); i++) {
                coord = route.get(i);
                latitude = coord.getLatitude();
                longitude = coord.getLongitude();

                // For example, points (47.1, 8.5) and (47.3, 8.2) give a south-west corner of
                // (47.1, 8.2) and a north-east corner of (47.3, 8.5).
                maxLat = Math.max(latitude, maxLat);
                minLat = Math.min(latitude, minLat);
                maxLon = Math.max(longitude, maxLon);
                minLon = Math.min(longitude, minLon);
            }

            // draw the route
            Polyline routeLine = mapView.addPolyline(new PolylineOptions().width(5).color(Color.RED));
            List<LatLng> points = new ArrayList<LatLng>();
            for (STCoord c : route) {
                points.add(new LatLng(c.getLatitude(), c.getLongitude()));
            }
            routeLine.setPoints(points);

            // With a one-point route, both markers sit on the same spot and the bounds are a
            // single point.
            STCoord start = route.get(0);
            STCoord end = route.get(route.size() - 1);
            drawStartMarker(new LatLng(start.getLatitude(), start.getLongitude()));
            drawEndMarker(new LatLng(end.getLatitude(), end.getLongitude()));

            // animate the camera to workout bounds
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            builder.include(new LatLng(minLat, minLon));
            builder.include(new LatLng(maxLat, maxLon));

            LatLngBounds bounds = builder.build();

            // Bounds-based camera updates need the map view to have a size, and the API throws
            // IllegalStateException if it has not been laid out yet.
            final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, MAP_PADDING);
            try {
                mapView.animateCamera(cu);
            } catch (IllegalStateException e) {
                // map not ready? let's wait then
                if (fragment.getView().getViewTreeObserver().isAlive()) {
                    // Waits for the next layout pass and then moves the camera without animation.
                    fragment.getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            // Before Jelly Bean the method is named removeGlobalOnLayoutListener.
                            // Removing the listener makes the camera move only once, not on every
                            // later layout.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                fragment.getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                fragment.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }

                            mapView.moveCamera(cu);
                        }
                    });
                }
            }
        } else {
            // An empty route shows only a toast, and the map stays without a line or markers.
            STToastHelper.toastMessage(this, R.string.no_workout_to_show);
        }
    }

    private void drawStartMarker(LatLng position) {
        // A marker is created only once, and later calls with another position leave it where it
        // is.
        if (startMarker == null) {
            startMarker = mapView.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)).position(position));
        }
    }

    private void drawEndMarker(LatLng position) {
        if (endMarker == null) {
            endMarker = mapView.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)).position(position));
        }
    }

}
