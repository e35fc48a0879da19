/*
 * Turns a raw sign-up response string into a SignupResponse holding only the login token.
 * Malformed JSON is reported as an exception carrying the localized bad-server-response text. A
 * missing token key leaves the token as whatever getSafeString returns.
 */
package ch.ergon.feature.onboarding.communication;

import ch.ergon.STApplication;
import ch.ergon.core.communication.STResponseBodyParser;
import ch.ergon.core.utils.STJSONUtils;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.onboarding.entity.SignupResponse;

import com.quentiq.tracker.R;

import org.json.JSONException;
import org.json.JSONObject;

public class STSignupParser implements STResponseBodyParser<SignupResponse> {

    @Override
    public SignupResponse parse(String response) throws Exception {
        SignupResponse result = new SignupResponse();
        try {
            JSONObject jsonObj = new JSONObject(response);
            result.setToken(STJSONUtils.getSafeString(jsonObj, "token"));
            // Logs only whether a token is present, never its value.
            STLog.d("Login token received: " + (result.getToken() != null));
        } catch (JSONException e) {
            throw new Exception(STApplication.getAppContext().getString(R.string.bad_server_response));
        }
        return result;
    }
}
