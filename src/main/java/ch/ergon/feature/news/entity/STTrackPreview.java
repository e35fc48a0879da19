/*
 * Builds a track preview once, in the constructor, from a JSON object: the "start" and "end"
 * objects become the start and finish coordinates, and each element of the "path" array becomes
 * one coordinate in array order. Every value is read through the STJSONUtils safe getters.
 */
package ch.ergon.feature.news.entity;

import ch.ergon.core.utils.STJSONUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Track preview of a workout news item: start, finish and a reduced path.
 */
public class STTrackPreview implements Serializable {

    private final STCoord start;
    private final STCoord finish;
    /**
     * getPath returns this list itself, so a caller that changes it changes the preview.
     */
    private final ArrayList<STCoord> path = new ArrayList<STCoord>();

    public STTrackPreview(final JSONObject json) {
        start = new STCoord(STJSONUtils.getSafeJSONObject(json, "start"));
        // The finish coordinate is read from the key "end", not "finish".
        finish = new STCoord(STJSONUtils.getSafeJSONObject(json, "end"));
        JSONArray pathJson = STJSONUtils.getSafeArray(json, "path");
        for (int i = 0; i < pathJson.length(); i++) {
            path.add(new STCoord(STJSONUtils.getSafeJSONArrayObject(pathJson, i)));
        }
    }

    public STCoord getStart() {
        return start;
    }

    public STCoord getFinish() {
        return finish;
    }

    public ArrayList<STCoord> getPath() {
        return path;
    }
}
