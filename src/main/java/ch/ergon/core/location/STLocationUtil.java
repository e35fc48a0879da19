package ch.ergon.core.location;

import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import ch.ergon.core.sensor.STAccelerometerManager;
import ch.ergon.core.sensor.STBluetoothManager;
import ch.ergon.core.services.STServices;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.workout.STWorkoutManager;

import com.google.android.maps.GeoPoint;

/**
 * Contains helper methods to work with locations of the Google Maps API.
 *
 */
public final class STLocationUtil {
	
	private static final float KM_FROM_METERS = 1000f;
	private static final double LOCATION_CONSTANT = 1E6;

	private static Location location1;
	private static Location location2;

	private STLocationUtil() {
		
	}

	/**
	 * Get a Google Maps GeoPoint from a latitude and longitude.
	 */
	public static GeoPoint getGeoPointFromLatLon(double latitude, double longitude) {
		// Converts to the integer microdegree form GeoPoint uses, e.g. 47.123456 becomes 47123456;
		// the conversion truncates and does not round.
		int myLat = (int) (latitude * LOCATION_CONSTANT );
		int myLon = (int) (longitude * LOCATION_CONSTANT );
		
		return new GeoPoint(myLat,myLon);
	}
	
	/**
	 * Get the Google Maps GeoPoint for a STLocation.
	 */
	public static GeoPoint getGeoPointFromSTLocation(STTrackPoint loc) {
		return getGeoPointFromLatLon(loc.getLatitude(), loc.getLongitude());
	}
	
	/**
	 * Get the distance in meters between two locations.
	 */
	public static float getDistanceBetweenSTLocationsInMeters(STTrackPoint loc1, STTrackPoint loc2) {
		
		// The two Location objects are shared static scratch instances, so concurrent calls from
		// several threads would overwrite each other's coordinates.
		if (location1 == null) {
			location1 = new Location("");
		}
		if (location2 == null) {			
			location2 = new Location("");
		}
		
		location1.setLatitude(loc1.getLatitude());
		location1.setLongitude(loc1.getLongitude());
        location1.setAltitude(loc1.getAltitude());
		location2.setLatitude(loc2.getLatitude());
		location2.setLongitude(loc2.getLongitude());
        location2.setAltitude(loc2.getAltitude());		
		
		return location1.distanceTo(location2);
	}
	
	/**
	 * Compute the speed in Meters per Second.
	 * 
	 * @return the computed speed in meters/seconds between loc1 and loc2
	 */
	public static double getSpeedBetweenSTLocations(STTrackPoint loc1, STTrackPoint loc2) {
		double result = 0;
		
		if (loc1 != null && loc2 != null) {
			double distance = getDistanceBetweenSTLocationsInMeters(loc1, loc2);
            double timeDiff = loc1.getGpsTime() - loc2.getGpsTime();
			// Distance is in meters and the time difference is GPS time, so the units of the
			// result follow from those units. Equal times leave the result at zero.
			if (timeDiff != 0) {
				result = (distance*KM_FROM_METERS) / (timeDiff);
			}
		}
		
		STLog.d(" Speed computed getSpeedBetweenSTLocations is " + result);
		return result;
	}
	
	/**
	 * Get the last known best location. 
	 */
	public static Location getLastKnownBestLocation() { 
		STLog.d("Going to look for the last location...");
		Criteria criteria = new Criteria();
		LocationManager locationManager = STServices.getInstance().getLocationManager();
		if (locationManager != null) {
			// Passing true limits the search to enabled providers; null is returned when none
			// matches.
			String provider = locationManager.getBestProvider(criteria, true);			
			if (provider != null) {
				STLog.d(String.format("Going to ask %1$s for the last location", provider));
				Location lastKnownLocation = locationManager.getLastKnownLocation(provider);
				STLog.d("Last known location is " + lastKnownLocation);
				return lastKnownLocation;
			} else {
				STLog.d("No location provider found for the given criteria.");
			}
		} else {
			STLog.d("No location manager.");
		}
		return null;
	}
	
	public static STTrackPoint locationToTrackPoint(Location location) {
		if (location == null) {
			return null;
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
		
		// Heart rate defaults to 0 without a measurement, and elapsed time defaults to 0 without
		// an active workout.
		return new STTrackPoint(location.getLatitude(), location.getLongitude(), 
				location.getAltitude(), location.getSpeed(), location.getAccuracy(), 
				hr, lastAmplitude, 
				location.getTime(), elapsedTime);
	}
}
