/*
 * Parses the simulated HS reply. Four integers are read from the keys scr, q25, q50 and q75, each
 * defaulting to 0 when missing, plus an optional error string. STGetSimulatedHSTask reads getError
 * on a non-OK response and falls back to a generic message when it is empty, so failure bodies are
 * read through the same fields.
 */
package ch.ergon.feature.onboarding.communication;

import ch.ergon.core.utils.STJSONUtils;

import org.json.JSONObject;

public class STSimulateHSResponse {

    private static final String KEY_SCORE = "scr";
    private static final String KEY_Q25 = "q25";
    private static final String KEY_Q50 = "q50";
    private static final String KEY_Q75 = "q75";
    private static final String KEY_ERROR = "error";

    private int score;
    private int q25;
    private int q50;
    private int q75;
    private String error;

    public static STSimulateHSResponse parse(JSONObject json) {
        STSimulateHSResponse result = new STSimulateHSResponse();
        result.setScore(STJSONUtils.getSafeInt(json, KEY_SCORE, 0));
        result.setQ25(STJSONUtils.getSafeInt(json, KEY_Q25, 0));
        result.setQ50(STJSONUtils.getSafeInt(json, KEY_Q50, 0));
        result.setQ75(STJSONUtils.getSafeInt(json, KEY_Q75, 0));
        // Unlike the integers, error gets no explicit default. When the key is absent it holds
        // whatever getSafeString yields, and the task tests that value with TextUtils.isEmpty.
        result.setError(STJSONUtils.getSafeString(json, KEY_ERROR));

        return result;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getQ25() {
        return q25;
    }

    public void setQ25(int q25) {
        this.q25 = q25;
    }

    public int getQ50() {
        return q50;
    }

    public void setQ50(int q50) {
        this.q50 = q50;
    }

    public int getQ75() {
        return q75;
    }

    public void setQ75(int q75) {
        this.q75 = q75;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
