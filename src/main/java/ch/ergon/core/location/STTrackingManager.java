/*
 * Starts, stops, pauses and resumes the location updates that feed a workout, and holds the state
 * shared between those calls in a lazily created singleton. A start call first stops any earlier
 * tracking, then registers a listener either with the simulator or with the Android
 * LocationManager, depending on STSettings.USE_LOCATION_SIMULATOR, and starts a timer that sends
 * accuracy events every 10 seconds. applyFilterToTrackPoint checks each point for GPS time order
 * and sanity before passing it to the adaptive filter, and processTrackPoint hands a point to the
 * workout manager and records it as the latest raw point. getLastPointAccuracy and the speed
 * getters read that stored point and the filter's speed.
 */
package ch.ergon.core.location;

import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import ch.ergon.STApplication;
import ch.ergon.STSettings;
import ch.ergon.core.services.STServices;
import ch.ergon.core.utils.STAssert;
import ch.ergon.feature.workout.STWorkoutEvent;
import ch.ergon.feature.workout.STWorkoutEventManager;
import ch.ergon.feature.workout.STWorkoutManager;
import ch.ergon.feature.workout.entity.STWorkout;
import ch.ergon.feature.workout.storage.STDAOManager;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public final class STTrackingManager {
	
	public static final int TIMER_GPS_ACCURACY_UPDATE = 10 * 1000; // 10 seconds
	public static final int GPS_ACCURACY_MAX_TIME_AGE = 60 * 1000; // 1 minute
	/**
	 * A minimum time and distance of 0 ask the location provider for updates as often as it can
	 * deliver them.
	 */
	public static final int GPS_MIN_REQUEST_TIME_CHANGE = 0; // 0 seconds
	public static final int GPS_MIN_REQUEST_DISTANCE_CHANGE = 0; // 0 metres
	private static final long ONE_TIME_TRACK_TIMEOUT_MILLIS = 1 * 60 * 1000; // 1 minute
	private static final double M_SEC_TO_KM_H = 3.6;
	
	private STLocationListener locationListener;
	private Timer gpsAccuracyTimer;
	/**
	 * Both set together in processTrackPoint; the time is the wall-clock milliseconds when the
	 * point arrived, not its GPS time.
	 */
	private STTrackPoint lastRawTrackPoint;
	private long lastRawTrackPointTime;
	private final STAdaptiveTimedAverageGPSPointFilter filter = new STAdaptiveTimedAverageGPSPointFilter();
	private double lastGPSTime;			// needed for filtering before the filter
	
	private static volatile STTrackingManager singleton;
	
	private STTrackingManager() {
	}
	
	public static STTrackingManager getInstance() {
		if(singleton == null) {
			singleton = new STTrackingManager();
		}
		return singleton;
	}
	
	/**
	 * Returns false when no LocationManager is available instead of failing.
	 */
	public static boolean isGPSProviderEnabled() {
		boolean result = false;
		final LocationManager locationManager = STServices.getInstance().getLocationManager();
		if (locationManager != null) {
			result = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}
		return result;
	}
	
	public static boolean isNetworkProviderEnabled() {
		boolean result = false;
		final LocationManager locationManager = STServices.getInstance().getLocationManager();
		if (locationManager != null) {
			result = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		}
		return result;
	}
	
	/**
	 * Synchronized, so concurrent callers add points and update the last raw point one at a time.
	 * The point is stored before the accuracy event goes out, so anything that reads
	 * getLastRawTrackPoint or getLastPointAccuracy in response already sees it.
	 */
	public synchronized void processTrackPoint(final STTrackPoint point) {
		
		STWorkoutManager.getInstance().addTrackPoint(point);

		lastRawTrackPoint = point;
		lastRawTrackPointTime = Calendar.getInstance().getTimeInMillis();
		
		STWorkoutEventManager.notifyWorkoutObservers(STWorkoutEvent.accuracy);
		
		if(STApplication.getUserSettings().getEnableAutoPause()) {
			STMovementDetector.getInstance().checkAutomaticPauseResume();
		}
		
	}
	
	/**
	 * Returns null when the point fails the order or sanity check or when the filter returns
	 * nothing. lastGPSTime advances only for points the filter returns, so a rejected point does
	 * not change the bar the next point is compared against; it starts at 0.
	 */
	public STTrackPoint applyFilterToTrackPoint(final STTrackPoint point) {
		STTrackPoint result = null;
		
		// check point for monotonic GPS time and sanity before filtering:
		if (STGPSFilter.isPointMonotonicOlder(point, lastGPSTime) && STGPSFilter.isPointSane(point)) {
			result = filter.filterPoint(point);
			if (result != null) {
				lastGPSTime = point.getGpsTime();
			}
		}
		
		return result;
	}
	
	public void startTracking(final String locationProvider) {
		// Removes any earlier listener and cancels the earlier accuracy timer, so repeated starts
		// do not leave two listeners or two timers running.
		stopTracking();
		
		locationListener = new STLocationListener();
		if(STSettings.USE_LOCATION_SIMULATOR) {
			final STLocationSimulator simulator = STLocationSimulator.getInstance();
			simulator.setLocationListener(locationListener);
			simulator.start();
		} else {
			STServices.getInstance().getLocationManager().requestLocationUpdates(locationProvider, GPS_MIN_REQUEST_TIME_CHANGE, GPS_MIN_REQUEST_DISTANCE_CHANGE, locationListener);
		}
		
		startGPSAccuracyMonitor();
	}
	
	public void startOneTimeTracking(final String locationProvider) {
		// Try to stop first
		stopTracking();
		
		// The listener gives up after one minute. The retry is posted to the main looper so the
		// new start, including requestLocationUpdates, runs on the main thread. Only a GPS attempt
		// falls back, and only when the network provider is enabled; a timed-out network attempt
		// is not retried.
		locationListener = new STTimeoutableLocationOneTimeListener(ONE_TIME_TRACK_TIMEOUT_MILLIS, new STTimeoutableLocationOneTimeListener.TimeoutLisener() {
			
			@Override
			public void onTimeouted(final LocationListener sender) {
				final Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (locationProvider.equals(LocationManager.GPS_PROVIDER) && STTrackingManager.isNetworkProviderEnabled()) {
							// Goes through startOneTimeTracking again, whose own stopTracking call
							// removes the timed-out listener before the network listener is
							// registered.
							startOneTimeTracking(LocationManager.NETWORK_PROVIDER);
						}
					}
				});
			}
		});
		
		if(STSettings.USE_LOCATION_SIMULATOR) {
			final STLocationSimulator simulator = STLocationSimulator.getInstance();
			simulator.setLocationListener(locationListener);
			simulator.start();
		} else {
			STServices.getInstance().getLocationManager().requestLocationUpdates(locationProvider, 0, 0, locationListener);
		}
		
		startGPSAccuracyMonitor();
	}
	
	/**
	 * In simulator mode only the simulator is stopped and locationListener is kept; in both modes
	 * the accuracy timer is cancelled.
	 */
	public void stopTracking() {
		if(STSettings.USE_LOCATION_SIMULATOR) {
			final STLocationSimulator simulator = STLocationSimulator.getInstance();
			simulator.stop();
		} else {
			if (locationListener != null) {
				STServices.getInstance().getLocationManager().removeUpdates(locationListener);
				locationListener = null;
			}
		}
		stopGPSAccuracyMonitor();
	}
	
	/**
	 * Precondition: a start call has set locationListener and stopTracking has not cleared it
	 * since. Unlike the start calls, it does not stop anything first or restart the accuracy
	 * timer.
	 */
	public void resumeTracking(final String locationProvider) {
		if(STSettings.USE_LOCATION_SIMULATOR) {
			final STLocationSimulator simulator = STLocationSimulator.getInstance();
			simulator.setLocationListener(locationListener);
			simulator.start();
		} else {
			LocationManager locationManager = STServices.getInstance().getLocationManager();
			locationManager.requestLocationUpdates(locationProvider, GPS_MIN_REQUEST_TIME_CHANGE, GPS_MIN_REQUEST_DISTANCE_CHANGE, locationListener);
		}
	}
	
	/**
	 * Requires an active workout. It marks the workout's last point as a pause/resume point and
	 * saves that change, but leaves location updates running.
	 */
	public void pauseTracking() {
		STAssert.assertTrue(STWorkoutManager.getInstance().getActiveWorkout() != null);
		STWorkout activeWorkout = STWorkoutManager.getInstance().getActiveWorkout();
		if (activeWorkout.getLastTrackPoint() != null) {
			activeWorkout.getLastTrackPoint().setPauseResumePoint(true);
			STDAOManager.getInstance().updateTrackPoint(activeWorkout.getLastTrackPoint(), activeWorkout);
		}
	}
	
	/**
	 * The first event fires 10 seconds after the start and then every 10 seconds, on the Timer's
	 * own background thread rather than the caller's thread.
	 */
	private void startGPSAccuracyMonitor() {
		gpsAccuracyTimer = new Timer();
		gpsAccuracyTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				STWorkoutEventManager.notifyWorkoutObservers(STWorkoutEvent.accuracy);
			}
		}, TIMER_GPS_ACCURACY_UPDATE, TIMER_GPS_ACCURACY_UPDATE);
	}
	
	/**
	 * Cancelling an already cancelled Timer has no effect, so calling this again when the field is
	 * not cleared is harmless.
	 */
	private void stopGPSAccuracyMonitor() {
		if (gpsAccuracyTimer != null) {
			gpsAccuracyTimer.cancel();
		}
	}
	
	/**
	 * Returns -1.0 unless there is an unfinished active workout and a raw point received within
	 * the last 60 seconds. For example, a point that arrived 61 seconds ago gives -1.0. Before any
	 * point arrives, lastRawTrackPointTime is 0, so the age check alone fails.
	 */
	public double getLastPointAccuracy() {
		double result = -1.0;
		
		final long timeDiff = Calendar.getInstance().getTimeInMillis() - lastRawTrackPointTime;
		final STWorkout activeWorkout = STWorkoutManager.getInstance().getActiveWorkout();
		if (activeWorkout != null && lastRawTrackPoint != null && !activeWorkout.isFinished() && timeDiff <= GPS_ACCURACY_MAX_TIME_AGE) {
			result = lastRawTrackPoint.getAccuracy();
		}
		
		return result;
	}
	
	public double getCurrentSpeedInMpSec() {
		return filter.getCurrentSpeed();
	}
	
	/**
	 * Converts with 3.6, for example 2.5 m/s gives 9 km/h.
	 */
	public double getCurrentSpeedInKMpH() {
		return getCurrentSpeedInMpSec() * M_SEC_TO_KM_H;
	}

	public STTrackPoint getLastRawTrackPoint() {
		return lastRawTrackPoint;
	}
	
	
	
	
}
