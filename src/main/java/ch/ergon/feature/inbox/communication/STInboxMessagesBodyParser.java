/*
 * Turns raw response text into synced entities by parsing it as a JSON object, wrapping it in
 * STSyncedEntitiesResponse, and returning that object's entities.
 */
package ch.ergon.feature.inbox.communication;

import android.text.TextUtils;

import ch.ergon.core.communication.STResponseBodyParser;
import ch.ergon.core.communication.STSyncedEntitiesResponse;
import ch.ergon.core.communication.syncedEntities.STSyncedEntities;

import org.json.JSONObject;

public class STInboxMessagesBodyParser implements STResponseBodyParser<STSyncedEntities> {

    @Override
    public STSyncedEntities parse(String responseJSONString) throws Exception {
        STSyncedEntities response = null;
        // Null or empty text gives a null result rather than an error. Non-empty text that is not
        // a JSON object makes the JSONObject constructor throw, and that exception propagates to
        // the caller.
        if (!TextUtils.isEmpty(responseJSONString)) {
            STSyncedEntitiesResponse content = new STSyncedEntitiesResponse(new JSONObject(responseJSONString));
            response = content.getEntities();
        }
        return response;
    }
}
