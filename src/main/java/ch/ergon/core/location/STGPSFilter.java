/*
 * Checks new fixes before they are kept, by comparing them with the active workout's last track
 * point. isPointSane gets an implied speed from the distance between the two points and the gap in
 * workout elapsed time, which it treats as seconds. For example, 1 km in 10 s is 10/3600 h, or 360
 * km/h, so that point is refused. The check is skipped when there is no workout, no last point, or
 * the last point is a pause/resume point.
 */
package ch.ergon.core.location;

import ch.ergon.feature.workout.STWorkoutManager;
import ch.ergon.feature.workout.entity.STWorkout;

/**
 * For filtering GSP points. 
 *
 */
public final class STGPSFilter {
	
	private static final int MIN_IN_H = 60;
    private static final int METERS_IN_KM = 1000;
    private static final int S_IN_MIN = 60;

    public static final int GPS_MAX_SPEED_TO_ACCEPT_POINT_KM_PER_HOUR = 300;
	public static final float GPS_MAX_LOCATION_ACCURACY = 80f;
	
    private STGPSFilter() {
    }
    
	public static boolean isPointSane(STTrackPoint newTrackPoint) {
		boolean result = true;
		STTrackPoint lastTrackPoint = null;

		STWorkout activeWorkout = STWorkoutManager.getInstance().getActiveWorkout();
		if (activeWorkout != null) {
			lastTrackPoint = activeWorkout.getLastTrackPoint();
		}
		if (lastTrackPoint != null && !lastTrackPoint.isPauseResumePoint()) {
			float distanceM = STLocationUtil.getDistanceBetweenSTLocationsInMeters(lastTrackPoint, newTrackPoint);
			double diffInHours = (activeWorkout.getElapsedTime() - lastTrackPoint.getElapsedTime()) / S_IN_MIN / MIN_IN_H;
			float distanceInKm = distanceM / METERS_IN_KM;
			
			// A zero time gap makes the divisor a large negative number, so the quotient is zero
			// or below and the point is accepted.
			if (diffInHours == 0) {
				diffInHours = Integer.MIN_VALUE;
			}
			
			if (distanceInKm / diffInHours < GPS_MAX_SPEED_TO_ACCEPT_POINT_KM_PER_HOUR) {
				result = true;
			} else {
				result = false;
			}
		}
		
		return result;
	}
	
	public static boolean isPointMonotonicOlder(STTrackPoint pointToPersist, double lastGpsTime) {
		
		// Strictly later only: a point with the same GPS time returns false.
		if (pointToPersist.getGpsTime() > lastGpsTime) {
			return true;
		} else {
			return false;
		}
	}
}
