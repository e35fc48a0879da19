/*
 * Turns the login response JSON into an STLogin that carries only the token.
 */
package ch.ergon.feature.login.communication;

import ch.ergon.STApplication;
import ch.ergon.core.communication.STResponseBodyParser;
import ch.ergon.core.utils.STJSONUtils;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.login.entity.STLogin;

import com.quentiq.tracker.R;

import org.json.JSONException;
import org.json.JSONObject;

public class STLoginParser implements STResponseBodyParser<STLogin>
{

    public static final String KEY_TOKEN = "token";

    public STLogin parse(String responseStr) throws Exception
    {
        STLogin result = new STLogin();
        JSONObject json;
        try
        {
            json = new JSONObject(responseStr);
            // Only the token key is read; any other keys in the response are ignored.
            result.setToken(STJSONUtils.getSafeString(json, KEY_TOKEN));
            STLog.d("Login token received");

            return result;
        }
        catch (JSONException e)
        {
            // Malformed JSON becomes a generic localized error, and the JSONException itself is
            // dropped; other exceptions pass through unchanged.
            throw new Exception(STApplication.getAppContext().getString(R.string.bad_server_response));
        }
    }
}
