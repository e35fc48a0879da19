/*
 * Parses HS statistics JSON into a count, a median index and a histogram of floats. parse reads
 * count and medianIndex with 0 as the default. It then fills a float array of the same length as
 * the histogram array, reading each entry as a string and parsing it.
 */
package ch.ergon.feature.onboarding.communication;

import ch.ergon.core.utils.STJSONUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class STHealthScoreStatisticResponse {

    public static final String KEY_MEDIAN_INDEX = "medianIndex";
    public static final String KEY_COUNT = "count";
    public static final String KEY_HISTOGRAM = "histogram";

    private int count;
    private int medianIndex;
    private float[] histogram;

    public static STHealthScoreStatisticResponse parse(JSONObject json) throws JSONException {
        STHealthScoreStatisticResponse response = new STHealthScoreStatisticResponse();
        response.setCount(STJSONUtils.getSafeInt(json, KEY_COUNT, 0));
        response.setMedianIndex(STJSONUtils.getSafeInt(json, KEY_MEDIAN_INDEX, 0));

        // An empty array yields a zero-length histogram. An entry that Float.parseFloat cannot
        // read throws NumberFormatException, which leaves parse unchanged, so no partial response
        // is returned.
        JSONArray histogramJSON = STJSONUtils.getSafeArray(json, KEY_HISTOGRAM);
        float[] histogram = new float[histogramJSON.length()];
        for (int i = 0; i < histogramJSON.length(); i++) {
            histogram[i] = Float.parseFloat(histogramJSON.getString(i));
        }
        response.setHistogram(histogram);

        return response;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMedianIndex() {
        return medianIndex;
    }

    public void setMedianIndex(int medianIndex) {
        this.medianIndex = medianIndex;
    }

    /**
     * Returns the internal array itself, not a copy, so changes the caller makes are visible in
     * this object.
     */
    public float[] getHistogram() {
        return histogram;
    }

    public void setHistogram(float[] histogram) {
        this.histogram = histogram;
    }
}
