/*
 * Keeps the most recently saved location in memory and stores each saved location as a
 * stress-location record. When the constructor finds no stored records, it seeds the current
 * location from the providers' last known fixes. It picks GPS only when the comparator ranks GPS
 * better than network, and otherwise takes whichever fix exists. If records already exist, or
 * neither provider has a fix, the current location stays null until the first saveLocation call.
 * Each save also counts all stored records and posts that count in a debug notification.
 */
package ch.ergon.feature.stressLocation;

import android.location.Location;
import android.location.LocationManager;

import ch.ergon.core.services.STNotificationManager;
import ch.ergon.core.services.STServices;
import ch.ergon.core.storage.DAO.DBStressLocation;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.stressLocation.entity.STStressLocation;
import ch.ergon.feature.stressLocation.storage.STStressLocationDAOManager;
import ch.ergon.feature.stressLocation.utils.STLocationComparator;

import java.util.List;

public class STStressLocationManager {

    /**
     * Formats latitude and longitude to seven decimals followed by the total record count.
     */
    private static final String DEBUG_LOCATION_FORMAT = "Loc: (%1$.7f;%2$.7f)"
                                                        + ".Total %3$d locations found";

    private Location currentLocation;

    public STStressLocationManager() {
        initCurrentLocation();
    }

    /**
     *
     * @return true if this class has current location. False if not.
     */
    public boolean hasCurrentLocation() {
        return currentLocation != null;
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }

    public void saveLocation(Location loc) {
        currentLocation = loc;
        // The record takes the time of saving, not the fix time of loc, and always passes false
        // for its last argument.
        STStressLocation stressLocation = new STStressLocation(System.currentTimeMillis(), loc,
                                                               false);
        STStressLocationDAOManager.getInstance().insert(stressLocation);
        // Reads every stored record just to count them, so the cost of each save grows with the
        // table.
        int totalLocationsNum = STStressLocationDAOManager.getInstance().readAll().size();
        String postMessage = String.format(DEBUG_LOCATION_FORMAT, currentLocation.getLatitude(),
                                           currentLocation.getLongitude(), totalLocationsNum);
        STNotificationManager.getInstance().postDebugNotification(postMessage);
    }

    private void initCurrentLocation() {
        STLog.d("Init location");
        List<DBStressLocation> locations = STStressLocationDAOManager.getInstance().readAll();
        if (locations.isEmpty()) {
            Location netLoc = getLocationManager().getLastKnownLocation(
                    LocationManager.NETWORK_PROVIDER);
            Location gpsLoc = getLocationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER);

            // get better location. netLoc has more priority when equal.
            if (netLoc != null && gpsLoc != null) {
                if (STLocationComparator.isBetterLocation(gpsLoc, netLoc)) {
                    saveLocation(gpsLoc);
                } else {
                    saveLocation(netLoc);
                }
            } else if (netLoc == null && gpsLoc != null) {
                saveLocation(gpsLoc);
            } else if (netLoc != null) {
                saveLocation(netLoc);
            }
        } else {
            // An existing table only triggers a count notification and does not set
            // currentLocation.
            STNotificationManager.getInstance().postDebugNotification(
                    String.format("%1$d location(s) saved.", locations.size()));
        }
    }

    private LocationManager getLocationManager() {
        return STServices.getInstance().getLocationManager();
    }
}
