/*
 * Holds one latitude/longitude pair, built from a stored stress location or from raw values, and
 * turns it into a JSON object. For example, (47.3, 8.5) becomes {"lat":47.3,"lng":8.5}.
 */
package ch.ergon.feature.stressLocation.entity;

import ch.ergon.core.storage.DAO.DBStressLocation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class STStructCoord {

    private static final String KEY_LATITUDE = "lat";
    private static final String KEY_LONGITUDE = "lng";

    /**
     * Public name "Coord" exposed alongside the JSON keys.
     */
    public static final String KEY_STRUCT = "Coord";

    private double latitude;
    private double longitude;

    public STStructCoord(DBStressLocation location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    public STStructCoord(double lat, double lng) {
        latitude = lat;
        longitude = lng;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public JSONObject toJSON() {
        // The HashMap gives no key order, so the order of lat and lng in the JSON text is not
        // fixed.
        Map<String, Object> coordMap = new HashMap<String, Object>();
        coordMap.put(KEY_LATITUDE, getLatitude());
        coordMap.put(KEY_LONGITUDE, getLongitude());
        return new JSONObject(coordMap);
    }
}
