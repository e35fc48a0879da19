/*
 * Holds the single boolean read from a JSON reply under the "exists" key; the static parse builds
 * a new instance and fills it through the setter.
 */
package ch.ergon.feature.onboarding.communication;

import ch.ergon.core.utils.STJSONUtils;

import org.json.JSONObject;

/**
 * Parses the response from checkemailexist endpoint
 *
 *
 */
public class CheckEmailExistResponse {

    private static final String EMAIL_EXISTS_KEY = "exists";

    private boolean exists;

    /**
     * A missing or unreadable "exists" value falls back to false through the default given to
     * getSafeBoolean.
     */
    public static CheckEmailExistResponse parse(JSONObject json) {
        CheckEmailExistResponse emailExistResponse = new CheckEmailExistResponse();
        emailExistResponse.setExists(STJSONUtils.getSafeBoolean(json, EMAIL_EXISTS_KEY, false));
        return emailExistResponse;
    }

    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }
}
