/*
 * Holds one weight reading with its timestamp and builds readings from a JSON object or array,
 * passing 0 as the fallback for time and weight.
 */
package ch.ergon.feature.healthscore.entity.mybody;

import ch.ergon.core.utils.STJSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class STWeightDTO {
    private static final String KEY_WEIGHT = "weight";
    private static final String KEY_TIME = "time";
    private long time;
    private double weight;

    public static STWeightDTO parse(JSONObject json) {
        return new STWeightDTO(STJSONUtils.getSafeLong(json, KEY_TIME, 0),
                STJSONUtils.getSafeDouble(json, KEY_WEIGHT, 0));
    }

    public static List<STWeightDTO> parseWeights(JSONArray array) {
        List<STWeightDTO> result = new ArrayList<STWeightDTO>();
        for (int i = 0; i < array.length(); i ++) {
            // optJSONObject yields null for an element that is not an object, and that null goes
            // straight to parse. The list keeps the input order and size.
            result.add(parse(array.optJSONObject(i)));
        }
        return result;
    }

    public STWeightDTO(long time, double weight) {
        this.time = time;
        this.weight = weight;
    }

    public double getWeight() {
        return weight;
    }

    public long getTimeSec() {
        return time;
    }
}
