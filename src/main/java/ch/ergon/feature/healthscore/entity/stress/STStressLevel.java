/*
 * Holds one stress sample, made of a long-term value, a short-term value and a timestamp in
 * seconds, and parses samples from JSON objects or arrays in input order.
 */
package ch.ergon.feature.healthscore.entity.stress;

import ch.ergon.core.utils.STJSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class STStressLevel {
    private static final String KEY_TIME = "time";
    private static final String KEY_SHORTTERM = "shortTerm";
    private static final String KEY_LONGTERM = "longTerm";
    private long timeSec;
    private double shortTerm;
    private double longTerm;

    public static STStressLevel parse(JSONObject json) {
        // A missing short-term value falls back to -1, while long-term and time fall back to 0, so
        // -1 marks an absent short-term reading. The arguments follow the constructor's order:
        // long, short, time.
        return new STStressLevel(STJSONUtils.getSafeDouble(json, KEY_LONGTERM, 0), STJSONUtils.getSafeDouble(json, KEY_SHORTTERM, -1), STJSONUtils.getSafeLong(json, KEY_TIME, 0));
    }

    public static List<STStressLevel> parseStressLevelValues(JSONArray jsonArray) throws JSONException {
        List<STStressLevel> result = new ArrayList<STStressLevel>();
        // getJSONObject throws on a non-object element, which aborts the whole parse instead of
        // skipping that element.
        for (int i = 0; i < jsonArray.length(); i ++) {
            JSONObject json = jsonArray.getJSONObject(i);
            result.add(parse(json));
        }

        return result;
    }

    /**
     * The parameter order, long-term first, differs from the field declaration order. Swapping the
     * two doubles would still compile, so callers must match this order.
     */
    public STStressLevel(double longTerm, double shortTerm, long timeSec) {
        this.longTerm = longTerm;
        this.shortTerm = shortTerm;
        this.timeSec = timeSec;
    }

    public double getLongTerm() {
        return longTerm;
    }

    public double getShortTerm() {
        return shortTerm;
    }

    public long getTimeSec() {
        return timeSec;
    }
}
