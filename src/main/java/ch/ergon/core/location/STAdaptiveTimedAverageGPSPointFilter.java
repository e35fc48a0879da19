package ch.ergon.core.location;

import ch.ergon.core.sensor.STAccelerometerManager;
import ch.ergon.core.sensor.STBluetoothManager;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.workout.STWorkoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * take a batch of GPS locations and process those into an estimate of the average current
 * location by averaging point positions within a given time window with a Gaussian
 * weight dependent on the locations horizontal accuracy.
 */
public class STAdaptiveTimedAverageGPSPointFilter implements STWorkoutFilterInterface {

	/**
	 * maximum time window to look for locations (default 30)
	 */
	private static final long MAX_TIME_WINDOW_MILLIS = 30000;

	/**
	 * minimum time window to look for locations (default 3)
	 */
	private static final long MIN_TIME_WINDOW_MILLIS = 3000;

	/**
	 * standard deviation for the Gaussian assigned weight equivalent to the expected GPS location
	 * inaccuracy in meters
	 */
	private static final double GAUSSIAN_STANDARD_DEVIATION_METERS = 40.0;

	/**
	 * constant for Gaussian assigned weight equivalent to the expected GPS location
	 * inaccuracy in meters
	 */
	private static final double GAUSSIAN_CONSTANT = (-0.5);

	/**
	 * distance in meters assumed for being normal
	 */
	private static final double REFERENCE_DISTANCE_METERS = 20.0;

	/**
	 * weight in range 0..1 to be considered too low for use as sensible estimate
	 */
	private static final double MIN_OUTPUT_WEIGHT = 0.1;

	/**
	 * average time window for unique point generation
	 */
	private long adaptiveTimeWindow = MAX_TIME_WINDOW_MILLIS;

	// used to detect jittering
	private static final double JITTER_THRESHOLD = 1.7;

	// used to detect poor resolution
	private static final double JITTER_CURVE_INDICATOR = 1.1;

	// current level of jitter (ratio of travelled distance to start-end distance of the recent locations)
	private double jitterFactor;

	/**
	 * most current location weight adjusted average location
	 */
	private STTrackPoint lastOutputPoint;

	/**
	 * list of location values within adaptiveTimeWindow, ordered by ascending time
	 */
	private final List<STTrackPoint> recentLocations = new ArrayList<STTrackPoint>();
	
	/**
	 * Last averaged speed in meters per second; reset to 0 and overwritten each time an output
	 * point is produced.
	 */
	private float currentSpeed;

	public STAdaptiveTimedAverageGPSPointFilter() {
		// prepare object
		this.reset();
	}
	
	/* (non-Javadoc)
	 * @see ch.ergon.core.location.STWorkoutFilterInterface#filterPoint(ch.ergon.core.location.STTrackPoint)
	 */
	public STTrackPoint filterPoint(STTrackPoint trackPoint) {
        // True when called with null, i.e. a request for an output without a new fix; this relaxes
        // the minimum-movement test in generateOutputPoint.
        boolean pullMode;
		
		if (trackPoint != null) {
            pullMode = false;
            // remember new value
     		this.recentLocations.add(trackPoint);     		
    		// adjust timing for taking on many consecutive points
    		this.adaptTimeWindow();
    		// remove outdated values
    		this.trimRecentLocationsToAdaptiveWindow();
    	} else {
            pullMode = true;
    		// Each pull without a new point halves the window (30000 -> 15000 -> 7500 ms ...),
    		// with no lower bound here, so repeated pulls keep fewer and fewer old points.
    		this.halfTimeWindow();
    		// remove outdated values
    		this.trimRecentLocationsToAdaptiveWindow();
    	} 
		return generateOutputPoint(pullMode);
	}

	/** 
	 * set all data content to neutral values
	 */
	public void reset() {
		// Clearing lastOutputPoint makes the next output require at least two recent locations
		// again.
		this.lastOutputPoint = null;
		this.recentLocations.clear();
		// 1.0 means no jitter, i.e. travelled distance equals start-end distance, so the strictest
		// 20 m movement test applies.
		this.jitterFactor = 1.0;
		this.currentSpeed = 0.0F;
	}
	
	/* (non-Javadoc)
	 * @see ch.ergon.core.location.STWorkoutFilterInterface#getCurrentSpeed()
	 */
	public float getCurrentSpeed() {
		return currentSpeed;
	}

	/**
	 * \brief convert horizontal accuracy value to weighting value (as if Gaussian with min value)
	 * using expected GPS resolution parameters
	 *
	 * @param hac	horizontal accuracy of a GPS location
	 *
	 * @return		Gaussian assigned weight equivalent to the expected position inaccuracy in meters
	 */
	private double getWeightFromAccuracy(double hac) {
		// apply Gaussian weighting function
		return Math.exp(((GAUSSIAN_CONSTANT * hac * hac) / (GAUSSIAN_STANDARD_DEVIATION_METERS * GAUSSIAN_STANDARD_DEVIATION_METERS)));
	}

	/**
	 * Sets adaptiveTimeWindow from the jitter factor and average speed of the points currently
	 * held; with fewer than two points, zero duration or zero net displacement it falls back to
	 * 30000 ms.
	 */
	private void adaptTimeWindow() {
		if(this.recentLocations.size() > 1) {

			double distMeters = 0.0;
			// calculate total distance traveled
			STTrackPoint currPoint = null;
			STTrackPoint p;
			for(int i=0; i<this.recentLocations.size(); i++) {
				p = this.recentLocations.get(i);
				if(currPoint != null) {
					distMeters += (double)STLocationUtil.getDistanceBetweenSTLocationsInMeters(currPoint, p); // meters
				}
				currPoint = p;
			}

			// collect time since last
			double durationMillis = 0.0;
			if(currPoint != null) {
				// Duration between the oldest and newest held point, assuming the list is in
				// ascending time.
				durationMillis = currPoint.getGpsTime() - this.recentLocations.get(0).getGpsTime(); // milliseconds
			}

			// collect distance to last
			double startEndDistanceMeters = 0.0;
			if(currPoint != null) {
				startEndDistanceMeters = (double)STLocationUtil.getDistanceBetweenSTLocationsInMeters(currPoint, this.recentLocations.get(0)); // meters
			}

			if((startEndDistanceMeters > 0.0) && (durationMillis > 0.0)) {
				// calculate jitter (without taking location accuracy into account)
				this.jitterFactor = distMeters / startEndDistanceMeters;
				double avgMetersPerMillis = startEndDistanceMeters / durationMillis;

				// apply different accuracy threshold and calculate apropriate time window
				if(this.jitterFactor > JITTER_THRESHOLD) {
					this.adaptiveTimeWindow = MAX_TIME_WINDOW_MILLIS;
				} else if(this.jitterFactor > JITTER_CURVE_INDICATOR) {
					// Example: 20 m over 60000 ms gives about 0.000333 m/ms, so the window is 20 /
					// 0.000667 = 30000 ms, then clamped to 3000..30000.
					this.adaptiveTimeWindow = (long)(REFERENCE_DISTANCE_METERS / (2 * avgMetersPerMillis)); // half the reference distance per average speed
					this.keepAdaptiveTimeWindowInBounds();
				} else {
					// Time needed to cover 20 m at average speed; for example at 0.002 m/ms (2
					// m/s) the window is 10000 ms.
					this.adaptiveTimeWindow = (long)(REFERENCE_DISTANCE_METERS / avgMetersPerMillis); // reference distance per average speed
					this.keepAdaptiveTimeWindowInBounds();
				}
			} else {
				// default to absolute upper limit if we can't get good data from the location history
				this.adaptiveTimeWindow = MAX_TIME_WINDOW_MILLIS;
			}
		} else {
			// default to absolute upper limit if we can't get good data from the location history
			this.adaptiveTimeWindow = MAX_TIME_WINDOW_MILLIS;
		}
	}

	private void halfTimeWindow() {
		this.adaptiveTimeWindow = this.adaptiveTimeWindow / 2;
	}

	private void keepAdaptiveTimeWindowInBounds() {
		if(this.adaptiveTimeWindow > MAX_TIME_WINDOW_MILLIS) {
			this.adaptiveTimeWindow = MAX_TIME_WINDOW_MILLIS;
		} else if(this.adaptiveTimeWindow < MIN_TIME_WINDOW_MILLIS) {
			this.adaptiveTimeWindow = MIN_TIME_WINDOW_MILLIS;
		}
	}

	/**
	 * Drops points older than newest time minus the window; the newest point itself is never
	 * removed, so a non-empty list stays non-empty.
	 */
	private void trimRecentLocationsToAdaptiveWindow() {
		if(this.recentLocations.size() > 1) {
			double newestTimeStamp = this.recentLocations.get(this.recentLocations.size() - 1).getGpsTime();
			double cutTimestamp = newestTimeStamp - this.adaptiveTimeWindow;
			STTrackPoint p;
			boolean delete = true; // default to neutral value
			while(delete) {
				delete = false;  // allow for loop end exit point
				// Restarts the scan after each removal because remove(i) shifts later indices.
				for(int i=0; i<this.recentLocations.size(); i++) {
					p = this.recentLocations.get(i);
					if(p.getGpsTime() < cutTimestamp) {
						this.recentLocations.remove(i);
						delete = true; // detect need for next for loop run
						break;
					} // else keep point and test next one
				}	
			}
		}
	}

	/**
	 * Returns the weighted average of the held points, or null when total weight is too low,
	 * movement since the last output is too small (push mode), or there is no prior output and
	 * fewer than two points.
	 */
	private STTrackPoint generateOutputPoint(boolean pullMode) {
		// criteria for when to generate an output and at what rate
		double time = 0.0;
		double lat = 0.0;
		double lng = 0.0;
		double hac = 0.0;
		double alt = 0.0;
		double weightSum = 0.0;
		double vertWeightSum = 0.0;
		double speedWeightSum = 0.0;
		double speed = 0.0;
		STTrackPoint p;
		// approximate time-dependant location curve by average of recent location points
		for(int i=0; i<recentLocations.size(); i++) {
			p = recentLocations.get(i);
			// Weight = exp(-0.5 * hac^2 / 40^2): accuracy 0 gives 1.0, 40 m gives about 0.61, and
			// 80 m gives about 0.14.
			double wWeight = this.getWeightFromAccuracy(p.getAccuracy());
			time += p.getGpsTime() * wWeight;
			lat += p.getLatitude() * wWeight;
			lng += p.getLongitude() * wWeight;
			hac += p.getAccuracy() * wWeight;
			// A negative speed or altitude marks the value as unknown, so it is left out of both
			// the sum and its own weight total.
			if(p.getSpeedMpSec() >= 0.0) {
				speed += p.getSpeedMpSec() * wWeight;
				speedWeightSum += wWeight;
			} // else ignore point with no known speed
			if(p.getAltitude() >= 0.0) {
				alt += p.getAltitude() * wWeight;
                vertWeightSum += wWeight;
            } // else ignore point with no known elevation
            weightSum += wWeight;
		}

        STTrackPoint point;
		// only generate point if sufficiently reliable
		if(weightSum > MIN_OUTPUT_WEIGHT) {
			time /= weightSum;
			lat /= weightSum;
			lng /= weightSum;
			hac /= weightSum;
			// If no point has a known altitude, alt stays 0.0.
			if(vertWeightSum > 0.0) {
				alt /= vertWeightSum;
			}
			
			int hr = 0;
			if (STBluetoothManager.getInstance().getLastHearRateMeasurement() != null) {
				hr = STBluetoothManager.getInstance().getLastHearRateMeasurement().getHeartBeat();
			}
			double lastAmplitude = STAccelerometerManager.getInstance().getLastAmplitude();
			double elapsedTime = 0;
			if (STWorkoutManager.getInstance().getActiveWorkout() != null) {
				elapsedTime = STWorkoutManager.getInstance().getActiveWorkout().getElapsedTime();
			}

			// if no speed information from GPS, then use distance over time as speed reference
			if(speedWeightSum > 0.0) {
				this.currentSpeed = (float)(speed / speedWeightSum);
				point = new STTrackPoint(lat, lng, alt, this.currentSpeed, hac,
						hr, lastAmplitude, time, elapsedTime);
			} else {
				// calculate absent speed from distance over time ratio
				STTrackPoint tmp = new STTrackPoint(lat, lng, alt, 0, hac,
						hr, lastAmplitude, time, elapsedTime);
				// Speed derived from the new estimate and the previous output; it is 0 when there
				// is no previous output.
				double mySpeed = STLocationUtil.getSpeedBetweenSTLocations(tmp, this.lastOutputPoint);
				point = new STTrackPoint(lat, lng, alt, mySpeed, hac, hr, lastAmplitude, time, elapsedTime);
				this.currentSpeed = (float)point.getSpeedMpSec();
			}

			// test if new point provides a justifyable movement
			if(this.lastOutputPoint != null) {
				double distToLastMeters = (double)STLocationUtil.getDistanceBetweenSTLocationsInMeters(this.lastOutputPoint, point);
				// ignore point if the difference is below expected resolution threshold
				if((this.jitterFactor > JITTER_THRESHOLD) && !pullMode) {
					if(distToLastMeters < GAUSSIAN_STANDARD_DEVIATION_METERS) {
						return null;
					} // else let distance be valid
				} else if((this.jitterFactor > JITTER_CURVE_INDICATOR) && !pullMode) {
					if(distToLastMeters < (REFERENCE_DISTANCE_METERS / 2)) {
						return null;
					} // else let distance be valid
				} else {
					if(!pullMode) {
						if(distToLastMeters < REFERENCE_DISTANCE_METERS) {
							return null;
						} // else let distance be valid
					} // else produce pull under all circumstances
				}
			} else {
				// need refence point for initial generation
				if(this.recentLocations.size() < 2) {
					// not enough recent location taken into account to generate reliable point
					STLog.d("FILTER NULL: Not enough recent location");
					return null;
				} // else generate point to get started
			}
			// retain current estimate for base of next output
			this.lastOutputPoint = point;
		} else {
			point = null;
		}
		
		return point;
	}
}
