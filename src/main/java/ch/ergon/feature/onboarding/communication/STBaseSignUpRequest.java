package ch.ergon.feature.onboarding.communication;

import ch.ergon.core.utils.STConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of a sign-up request, holding the action; subclasses add their fields.
 */
public class STBaseSignUpRequest {

    private final STSignUpAction action;

    public STBaseSignUpRequest(STSignUpAction action) {
        this.action = action;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // The action is sent by its enum constant name, so renaming a constant changes the
        // request.
        json.put(STConstants.JSON_PARAMETER_ACTION, action.name());
        return json;
    }
}
