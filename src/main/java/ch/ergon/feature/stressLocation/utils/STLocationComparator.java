/*
 * Decides whether a newly reported location fix should replace the current best one, weighing age
 * first, then accuracy, then whether both fixes came from the same provider.
 */
package ch.ergon.feature.stressLocation.utils;

import android.location.Location;

public class STLocationComparator {
	private static final int TWO_MINUTES = 1000 * 60 * 2;
	private static final int ACCURACY_DELTA_METERS = 200;
	
	public static boolean isBetterLocation(Location newLocation, Location currentBestLocation) {
	    if (currentBestLocation == null) {
	        return true;
	    }

	    // Times are in milliseconds, so the window is 120000 ms on each side, and a fix outside it
	    // wins or loses on age alone.
	    boolean isSignificantlyNewer = newLocation.getTime() > currentBestLocation.getTime() + TWO_MINUTES;
	    boolean isSignificantlyOlder = newLocation.getTime() < currentBestLocation.getTime() - TWO_MINUTES;
	    boolean isNewer = newLocation.getTime() > currentBestLocation.getTime();
	    
	    if (isSignificantlyNewer) {
	        return true;
	    } else if (isSignificantlyOlder) {
	        return false;
	    }
	    
	    // The cast truncates, so a gap under one meter (for example 10.6 against 10.0) gives 0 and
	    // counts as neither more nor less accurate.
	    int accuracyDelta = (int) (newLocation.getAccuracy() - currentBestLocation.getAccuracy());
	    boolean isLessAccurate = accuracyDelta > 0;
	    boolean isMoreAccurate = accuracyDelta < 0;
	    boolean isSignificantlyLessAccurate = accuracyDelta > ACCURACY_DELTA_METERS;

	    boolean isFromSameProvider = isSameProvider(newLocation.getProvider(), currentBestLocation.getProvider());

	    if (isMoreAccurate) {
	        return true;
	    } else if (isNewer && !isLessAccurate) {
	        return true;
	    } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
	        return true;
	    }
	    return false;
	}

	public static boolean isSameProvider(String provider1, String provider2) {
	    if (provider1 == null) {
	      return provider2 == null;
	    }
	    return provider1.equals(provider2);
	}
	
}
