/*
 * Shows the selected workout on a map. The screen shows the route overlay, elapsed time, GPS
 * accuracy image, heart rate, and error or reachability messages. It observes workout events
 * through workoutHasNewData, which wraps each event's ordinal in a Message for the handler created
 * in onCreate; handleMessage then updates the matching views. onResume replays several events so
 * the views show current values at once. The activity finishes itself in onPause, removes its
 * observer in onStop, and in onDestroy clears the overlays and removes location updates for its
 * listener.
 */
package ch.ergon.feature.workout.gui;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ergon.STApplication;
import ch.ergon.core.gui.STGUIUtils;
import ch.ergon.core.gui.STMenuUtility;
import ch.ergon.core.gui.STToastHelper;
import ch.ergon.core.gui.handler.STSafeHandler;
import ch.ergon.core.gui.handler.STSafeHandlerAction;
import ch.ergon.core.location.STLocationListener;
import ch.ergon.core.location.STLocationUtil;
import ch.ergon.core.location.STTrackPoint;
import ch.ergon.core.location.STTrackingManager;
import ch.ergon.core.sensor.STBluetoothManager;
import ch.ergon.core.services.STErrorManager;
import ch.ergon.core.services.STReachability;
import ch.ergon.core.services.STServices;
import ch.ergon.core.utils.STLog;
import ch.ergon.core.utils.STUtils;
import ch.ergon.feature.login.STLoginManager;
import ch.ergon.feature.webtrends.STScreenViewEvent;
import ch.ergon.feature.webtrends.STWebtrendsHelper;
import ch.ergon.feature.workout.STWorkoutEvent;
import ch.ergon.feature.workout.STWorkoutEventManager;
import ch.ergon.feature.workout.STWorkoutManager;
import ch.ergon.feature.workout.STWorkoutObserver;
import ch.ergon.feature.workout.STWorkoutUploadStatus;
import ch.ergon.feature.workout.entity.STWorkout;
import ch.ergon.feature.workout.gui.custom.STMapCockpitViewTimeBar;
import ch.ergon.feature.workout.gui.overlay.STMapOverlay;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.quentiq.tracker.R;

import java.util.List;

public class STMapActivity extends STWorkoutCommonActivity implements STWorkoutObserver, STSafeHandlerAction {

    /**
     * This zoom level is applied once in onCreate; afterwards only animateTo and zoomToSpan move
     * the map.
     */
    private static final int INITIAL_ZOOM_FACTOR = 18;
    /**
     * This must exist before any event is sent, because workoutHasNewData posts straight to it.
     */
    private Handler handler;
    private MapController mapController;
    private STLocationListener locationListener;
    private STMapCockpitViewTimeBar cockpitViewTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created first because setGUIStatus, called later in onCreate, already
        // sends a message through workoutHasNewData.
        handler = new STSafeHandler(this);
        setContentView(R.layout.map_view);
        STMenuUtility.loadWorkoutMapMenu(this);
        MapView mapView = (MapView) findViewById(R.id.mapview);
        // The screen is kept on for this map only when the user setting asks for it.
        if (STApplication.getUserSettings().getKeepDisplayOn()) {
            mapView.setKeepScreenOn(true);
        }
        mapView.setBuiltInZoomControls(false);
        mapView.setSatellite(false);

        this.mapController = mapView.getController();

        mapController.setZoom(INITIAL_ZOOM_FACTOR);
        // Kept in a field so onDestroy can pass this same instance to removeUpdates.
        this.locationListener = new STLocationListener();
        // set title to the name of the workout's activity
        TextView titleLabel = (TextView) findViewById(R.id.generic_top_bar_title);
        // This assumes a workout is selected; its activity's name becomes the top bar title.
        titleLabel.setText(STWorkoutManager.getInstance().getSelectedWorkout().getActivity().getText());

        // set the tracking timer
        this.cockpitViewTimer = (STMapCockpitViewTimeBar) findViewById(R.id.map_cockpit_view_timer);
        double timeInSeconds = STWorkoutManager.getInstance().getSelectedWorkout().getElapsedTime();
        // The timer is filled once from the stored elapsed time, so it shows a value before the
        // first time event arrives.
        this.cockpitViewTimer.setTimeText(STUtils.getTimeFromSeconds(timeInSeconds));

        // These are the event types routed to workoutHasNewData. onResume replays all of them
        // except accuracy and serverInfo.
        STWorkoutEventManager.addObserver(this, STWorkoutEvent.errorNotice, STWorkoutEvent.time, STWorkoutEvent.serverInfo,
            STWorkoutEvent.newHeartRate, STWorkoutEvent.accuracy, STWorkoutEvent.distance, STWorkoutEvent.workoutStatus, STWorkoutEvent.reachability);

        addOverlays();
        addButtonListeners();
        setGUIStatus();

        // hide/display button according to current state
        setButtonStates();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Finishing on pause means the map is never kept in the back stack; leaving the screen
        // destroys it, and returning builds a new instance through onCreate.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replaying these events through the handler refreshes the labels, timer, GPS image and
        // buttons without waiting for the next real event.
        this.workoutHasNewData(STWorkoutEvent.errorNotice);
        this.workoutHasNewData(STWorkoutEvent.time);
        this.workoutHasNewData(STWorkoutEvent.workoutStatus);
        this.workoutHasNewData(STWorkoutEvent.distance);
        this.workoutHasNewData(STWorkoutEvent.newHeartRate);
        this.workoutHasNewData(STWorkoutEvent.reachability);

        STWebtrendsHelper.onScreenView(STScreenViewEvent.MAP, null, null);
    }

    @Override
    public void addButtonListeners() {
        super.addButtonListeners();

        // button for set mode location
        STMenuUtility.setMenuButtonListener(this, 1, new View.OnClickListener() {

            public void onClick(View v) {
                moveMapToCurrentLocation();
            }
        });
        // button for set map mode
        STMenuUtility.setMenuButtonListener(this, 2, new View.OnClickListener() {

            public void onClick(View v) {
                setMapMode();
            }
        });
        // button for show whole workout
        STMenuUtility.setMenuButtonListener(this, 4, new View.OnClickListener() {

            public void onClick(View v) {
                showWholeWorkout();
            }
        });
    }

    private void setMapMode() {
        MapView mapView = (MapView) findViewById(R.id.mapview);
        // This switches between satellite and plain map view each time it is called.
        if (mapView.isSatellite()) {
            mapView.setSatellite(false);
        } else {
            mapView.setSatellite(true);
        }
    }

    /**
     * When onStop is called the observer is removed from the observer list
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Remove the registered listener
        STWorkoutEventManager.removeObserver(this);
    }

    @Override
    public void onDestroy() {
        STLog.d("ON DESTROY");
        // The overlay is the shared instance from STMapOverlay.getInstance, so it is taken off
        // this map's list before the activity is torn down.
        MapView mapView = (MapView) findViewById(R.id.mapview);
        mapView.getOverlays().clear();
        STServices.getInstance().getLocationManager().removeUpdates(locationListener);
        super.onDestroy();
    }

    private void setGUIStatus() {
        // depending on status
        // In case of created workout -> moveMapToCurrentLocation
        // In case of finished workout -> moveMapToLastTrackPoint

        STWorkout workout = STWorkoutManager.getInstance().getSelectedWorkout();
        // A finished workout is centred on its last point and a newly created one on the device
        // position; a workout in neither state leaves the map where it is until distance events
        // move it.
        if (workout.isFinished()) {
            moveMapToLastTrackPoint();
        } else if (workout.isCreated()) {
            moveMapToCurrentLocation();
        }
        this.workoutHasNewData(STWorkoutEvent.errorNotice);
    }

    private void moveMapToLastTrackPoint() {
        // This does nothing when the workout has no track point yet.
        if (STWorkoutManager.getInstance().getSelectedWorkout().getLastTrackPoint() != null) {
            STTrackPoint location = STWorkoutManager.getInstance().getSelectedWorkout().getLastTrackPoint();
            GeoPoint point = STLocationUtil.getGeoPointFromLatLon(location.getLatitude(), location.getLongitude());
            mapController.animateTo(point);
        }
    }

    private void showWholeWorkout() {
        // The bounds start at the opposite extremes so the first point sets all four of them.
        int minLatitude = Integer.MAX_VALUE;
        int maxLatitude = Integer.MIN_VALUE;
        int minLongitude = Integer.MAX_VALUE;
        int maxLongitude = Integer.MIN_VALUE;

        STWorkout selectedWorkout = STWorkoutManager.getInstance().getSelectedWorkout();
        // Find max and min latitude/longitude to create a bounding box for the workout
        List<STTrackPoint> trackPointsList = selectedWorkout.getAllTrackPoints();

        // if there are track points -> zoom the map to their bounding box
        if (trackPointsList.size() > 0) {

            int size = trackPointsList.size();
            STTrackPoint[] points = new STTrackPoint[size];
            points = trackPointsList.toArray(points);

            for (int i = 0; i < points.length; i++) {
                STTrackPoint track = points[i];

                // get the location
                GeoPoint geoPoint = STLocationUtil.getGeoPointFromSTLocation(track);

                // find the max / min lat/lon coordinate for the bounding box
                int latE6 = geoPoint.getLatitudeE6();
                int lonE6 = geoPoint.getLongitudeE6();

                maxLatitude = Math.max(latE6, maxLatitude);
                minLatitude = Math.min(latE6, minLatitude);

                maxLongitude = Math.max(lonE6, maxLongitude);
                minLongitude = Math.min(lonE6, minLongitude);
            }

            // The map is zoomed only when the workout's own track list size is also positive.
            if (selectedWorkout.getTrackListSize() > 0) {
                // Example: latitudes 47000000 and 47010000 give a span of 10000 and a centre of
                // 47005000. The sums stay within int range because absolute longitudes in
                // microdegrees are at most 180000000.
                mapController.zoomToSpan(Math.abs(maxLatitude - minLatitude), Math.abs(maxLongitude - minLongitude));
                mapController.animateTo(new GeoPoint((maxLatitude + minLatitude) / 2, (maxLongitude + minLongitude) / 2));
            }
        } else {
            // no spots to show!
            STToastHelper.toastMessage(this, R.string.no_workout_to_show);
        }
    }

    /**
     * The last known best location is tried first, then the tracking manager's last raw track
     * point; if neither exists the map does not move.
     */
    private void moveMapToCurrentLocation() {
        GeoPoint point = null;
        Location location = STLocationUtil.getLastKnownBestLocation();

        if (location != null) {
            point = STLocationUtil.getGeoPointFromLatLon(location.getLatitude(), location.getLongitude());
        }

        if (point == null) {
            STTrackPoint track = STTrackingManager.getInstance().getLastRawTrackPoint();

            if (track != null) {
                point = STLocationUtil.getGeoPointFromLatLon(track.getLatitude(), track.getLongitude());
            }
        }
        if (point != null) {
            mapController.animateTo(point);
        }
    }

    private void addOverlays() {
        MapView mapView = (MapView) findViewById(R.id.mapview);
        STMapOverlay mapOverlay = STMapOverlay.getInstance();

        List<Overlay> listOfOverlays = mapView.getOverlays();
        // Clearing first makes sure the map carries exactly one overlay, the shared map overlay.
        listOfOverlays.clear();
        listOfOverlays.add(mapOverlay);
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    /**
     * Synchronized because events can arrive from several sources. Only the event's ordinal
     * travels in arg1, and handleMessage compares against it.
     */
    public synchronized void workoutHasNewData(STWorkoutEvent dataType) {
        Message updateMessage = new Message();
        updateMessage.arg1 = dataType.ordinal();
        handler.sendMessage(updateMessage);
    }

    /**
     * Each branch is tested on its own, so one message can update several things. For example,
     * workoutStatus refreshes the GPS image, redraws the map and resets the buttons.
     */
    public void handleMessage(Message msg) {
        if (msg != null) {
            STWorkoutManager wm = STWorkoutManager.getInstance();

            // update duration label
            if (msg.arg1 == STWorkoutEvent.time.ordinal() && wm.isActiveWorkoutSelected()) {
                double timeInSeconds = STWorkoutManager.getInstance().getActiveWorkout().getElapsedTime();
                this.cockpitViewTimer.setTimeText(STUtils.getTimeFromSeconds(timeInSeconds));
            }

            if (msg.arg1 == STWorkoutEvent.serverInfo.ordinal() && wm.getSelectedWorkout().getUploadStatus() == STWorkoutUploadStatus.nothingToDo) {
                double timeInSeconds = STWorkoutManager.getInstance().getSelectedWorkout().getElapsedTime();
                this.cockpitViewTimer.setTimeText(STUtils.getTimeFromSeconds(timeInSeconds));
            }

            // follow the last track point of the active workout
            if (msg.arg1 == STWorkoutEvent.distance.ordinal() && wm.isActiveWorkoutSelected()) {
                STTrackPoint myLocation = wm.getActiveWorkout().getLastTrackPoint();
                if (myLocation != null) {
                    GeoPoint geoPoint = STLocationUtil.getGeoPointFromLatLon(myLocation.getLatitude(), myLocation.getLongitude());
                    mapController.animateTo(geoPoint);
                }
            }

            if (msg.arg1 == STWorkoutEvent.errorNotice.ordinal()) {
                TextView errorLabel = (TextView) findViewById(R.id.map_cockpit_top_bar_error_label);
                errorLabel.setText(STErrorManager.getInstance().getStatsBarMessage());
            }

            // update gps accuracy
            if (msg.arg1 == STWorkoutEvent.accuracy.ordinal() || msg.arg1 == STWorkoutEvent.workoutStatus.ordinal()) {
                ImageView gpsImage = (ImageView) findViewById(R.id.map_cockpit_top_bar_gps_image);
                STGUIUtils.setGPSAccuracy(gpsImage);
                MapView mapView = (MapView) findViewById(R.id.mapview);
                mapView.postInvalidate();
            }

            // update the heart rate!
            if (msg.arg1 == STWorkoutEvent.newHeartRate.ordinal()) {
                TextView hrLabel = (TextView) findViewById(R.id.map_cockpit_top_bar_hr_label);
                // This assumes the Bluetooth manager already holds a heart rate measurement when
                // this event arrives.
                hrLabel.setText(STBluetoothManager.getInstance().getLastHearRateMeasurement().heartRateString());
            }

            // if the status is changed
            // -> hide/display the right buttons
            if (msg.arg1 == STWorkoutEvent.workoutStatus.ordinal()) {
                setButtonStates();
            }
            // This shares its label with errorNotice, so whichever of the two events arrives last
            // decides the text. The unreachable message is assigned after the login message, so it
            // wins when both apply, and an empty string clears the label.
            if (msg.arg1 == STWorkoutEvent.reachability.ordinal()) {
                TextView errorLabel = (TextView) findViewById(R.id.map_cockpit_top_bar_error_label);
                String text = "";
                if (!STLoginManager.getInstance().isUserLoggedIn()) {
                    text = getString(R.string.login_notLoggedIn_userMessage_text);
                }
                if (!STReachability.isHostReachable()) {
                    text = getString(R.string.any_serverUnreachable);
                }
                errorLabel.setText(text);
            }
        }

    }

}
