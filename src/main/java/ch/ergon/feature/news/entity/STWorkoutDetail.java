/*
 * Immutable name, value and unit of one workout detail, read from JSON in the constructor.
 */
package ch.ergon.feature.news.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One server-formatted workout detail (name, value and unit) of a workout news item.
 */
public class STWorkoutDetail implements Serializable {

    private final String name;
    private final String value;
    private final String unit;

    public STWorkoutDetail(final JSONObject json) throws JSONException {
        // Name and value are required, and getString throws JSONException when either is missing;
        // unit is optional and becomes an empty string when absent.
        name = json.getString("name");
        value = json.getString("value");
        unit = json.optString("unit", "");
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }
}
