package ch.ergon.feature.friends.communication;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The latest health score of a friend, read from a one-element score array.
 */
public class STFriendHSResponse {

    public static final String KEY_SCORE = "score";

    private double score;

    /**
     * Throws JSONException for an empty array or an element without a score, so a friend without
     * a score ends in the task's failure listener.
     */
    public static STFriendHSResponse parse(JSONArray jsonArray) throws JSONException {
        STFriendHSResponse response = new STFriendHSResponse();
        // Only the first element is read, and any further elements are ignored. getDouble also
        // accepts a numeric string and throws for anything else.
        response.setScore(jsonArray.getJSONObject(0).getDouble(KEY_SCORE));
        return response;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }
}
