package ch.ergon.core.location;

import ch.ergon.core.services.STServices;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.workout.STWorkoutManager;
import ch.ergon.feature.workout.entity.STWorkout;

/** 
 * Detects movements of the user, such as a user stopping or moving.
 *
 */
public final class STMovementDetector {

	/**
	 * maximum speed in meters per second that is considered to be plausable
	 */
	private static final double SPEEDLIMIT_MPERS = 1500;
	
	// 1.5 km/h in meters per second
	private static final double AUTO_PAUSE_SPEED_LIMIT = 1.5 * 1000 / 3600;
	private static final double SECONDS_PER_HOUR = 3600.0;
	
	private static STMovementDetector singleton;
	private boolean autoPaused = false;

	private STMovementDetector() {
	}
	
	public static STMovementDetector getInstance() {
		if (singleton == null) {
			singleton = new STMovementDetector();
		}
		return singleton;
	}
	
	/**
	 * Uses the current speed to decide if the user has to be auto paused/resumed or not.
	 */
	public void checkAutomaticPauseResume() {
		
		// This assumes an active workout exists; getActiveWorkout is used without a null check.
		STWorkout workout = STWorkoutManager.getInstance().getActiveWorkout();
		
		if (workout.isRunning()) {
        	pauseWorkoutIfNeeded();
        }
        
        // Only a pause set by this detector is resumed automatically, so a manual pause stays
        // paused.
        if (workout.isPaused() && autoPaused) {
        	resumeWorkoutIfNeeded();
        }
	}

	/**
	 * Pause workout if needed.
	 */
	void pauseWorkoutIfNeeded() {
		// Speed at or below about 0.4167 m/s (1.5 km/h) pauses the workout. Resuming uses the same
		// value with >=, so a speed exactly at the limit qualifies for both.
		if (STTrackingManager.getInstance().getCurrentSpeedInMpSec() <= AUTO_PAUSE_SPEED_LIMIT) {
			
			STWorkoutManager.getInstance().pauseActiveWorkout();
        	STServices.getInstance().vibrate();
        	STLog.d("AUTO PAUSE");
        	autoPaused = true;
        	
        }
	}

	/**
	 * Resume workout if needed.
	 */
	void resumeWorkoutIfNeeded() {
		if (STTrackingManager.getInstance().getCurrentSpeedInMpSec() >= AUTO_PAUSE_SPEED_LIMIT) {
    		
    		STWorkoutManager.getInstance().resumeActiveWorkout();
    		STServices.getInstance().vibrate();
    		STLog.d("AUTO RESUME");
    		autoPaused = false;
    	}
	}
}
