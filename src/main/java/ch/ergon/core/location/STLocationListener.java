/*
 * Turns Android location fixes into track points and hands them to the tracking manager. Fixes
 * without an accuracy value are dropped. When the simulator-with-pause setting is on, a point may
 * first be flagged as a pause/resume point.
 */
package ch.ergon.core.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import ch.ergon.STSettings;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.workout.STWorkoutManager;

/**
 * The location listener
 *
 */
public class STLocationListener implements LocationListener {
	
	private static final int SIMULATED_PAUSE_LIMIT = 20;
	private static final int MAX_RANDOM = 100;

	public void onLocationChanged(Location location) {
		if (location.hasAccuracy()) {
			STTrackPoint myLocation = STLocationUtil.locationToTrackPoint(location);			
			// Runs before processing so the tracking manager already sees the flag.
			simulatePause(myLocation);
			STTrackingManager.getInstance().processTrackPoint(myLocation);
		}
	}
	
	private static void simulatePause(STTrackPoint myLocation) {
		STWorkoutManager wm = STWorkoutManager.getInstance();
		// Uniform in 0..100, so the limit of 20 flags about one point in five.
		double number = Math.random() * MAX_RANDOM;
        // The settings flag is tested first, so the active workout is only read when simulation is
        // enabled. A point is never flagged right after another pause/resume point.
        if (STSettings.USE_LOCATION_SIMULATOR_WITH_PAUSE && wm.getActiveWorkout().getLastTrackPoint() != null 
        		&& (number <= SIMULATED_PAUSE_LIMIT
            && !wm.getActiveWorkout().getLastTrackPoint().isPauseResumePoint() 
            && !wm.getActiveWorkout().getLastTrackPoint().isPauseResumePoint())) {
            
            myLocation.setPauseResumePoint(true);
        }
	}

	public void onProviderDisabled(String provider) {
		STLog.i("Status Disabled");
	}

	public void onProviderEnabled(String provider) {
		STLog.i("Status onProviderEnabled");
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
		STLog.i("Status Changed");
	}

}
