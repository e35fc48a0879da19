package ch.ergon.feature.stressLocation.entity;

import android.location.Location;

import ch.ergon.core.storage.DAO.DBStressLocation;

/**
 * A stored stress location, filled from an Android location fix.
 */
public class STStressLocation extends DBStressLocation {

    /**
     * Speed, accuracy and bearing are floats on Location and are widened to double here. The first
     * argument is always passed as null.
     */
    public STStressLocation(long time, Location loc, boolean uploaded) {
        super(null, time, loc.getLatitude(), loc.getLongitude(), loc.getAltitude(), (double) loc.getSpeed(),
              (double) loc.getAccuracy(), (double) loc.getBearing(), uploaded);
    }
}
