/*
 * Synced entity holding the id strings copied, in order, from the ids array of its JSON.
 */
package ch.ergon.feature.inbox.entity;

import ch.ergon.core.communication.syncedEntities.STSyncedEntity;
import ch.ergon.core.utils.STJSONUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class STNotifications extends STSyncedEntity {
    private final static String KEY_IDS = "ids";

    private String[] ids;

    public STNotifications(JSONObject json) {
        super(json);
        
        JSONArray idsJSON = STJSONUtils.getSafeArray(json, KEY_IDS);
        // The result is sized from the JSON array, so an empty ids array gives a zero-length array
        // rather than null.
        ids = new String[idsJSON.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = STJSONUtils.getSafeJSONArrayString(idsJSON, i);
        }
    }

    public String[] getIds() {
        return ids;
    }
}
