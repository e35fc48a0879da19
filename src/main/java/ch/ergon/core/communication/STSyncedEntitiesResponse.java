/*
 * Splits a sync reply into its entities and errors parts. The string constructor parses the text
 * with STJSONUtils.getSafeJSONObject and passes it to the JSONObject constructor. That constructor
 * reads the arrays under entities and errors with getSafeArray and wraps each one. The raw reply
 * is logged only after this has finished.
 */
package ch.ergon.core.communication;

import ch.ergon.core.communication.syncedEntities.STSyncedEntities;
import ch.ergon.core.utils.STJSONUtils;
import ch.ergon.core.utils.STLog;

import org.json.JSONObject;

public class STSyncedEntitiesResponse {

    private static final String ENTITIES = "entities";
    private static final String ERRORS = "errors";

    private final STSyncedEntities entities;
    private final STSyncedErrors errors;

    public STSyncedEntitiesResponse(String response) {
        this(STJSONUtils.getSafeJSONObject(response));
        STLog.d("Response: " + response);
    }

    public STSyncedEntitiesResponse(JSONObject jo) {
        this(
                new STSyncedEntities(STJSONUtils.getSafeArray(jo, ENTITIES)),
                new STSyncedErrors(STJSONUtils.getSafeArray(jo, ERRORS))
        );
    }

    /**
     * Stores both parts as given; the final fields cannot change afterwards.
     */
    public STSyncedEntitiesResponse(STSyncedEntities entities, STSyncedErrors errors) {
        this.entities = entities;
        this.errors = errors;
    }

    public STSyncedEntities getEntities() {
        return entities;
    }

    public STSyncedErrors getErrors() {
        return errors;
    }
}
