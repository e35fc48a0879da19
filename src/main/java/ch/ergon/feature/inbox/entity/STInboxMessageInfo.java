/*
 * Synced entity named InboxMessageInfo that carries only a read flag alongside a message id, type
 * and version.
 */
package ch.ergon.feature.inbox.entity;

import ch.ergon.core.communication.syncedEntities.STEntityField;
import ch.ergon.core.communication.syncedEntities.STEntityType;
import ch.ergon.core.communication.syncedEntities.STSyncEntityType;
import ch.ergon.core.communication.syncedEntities.STSyncedEntity;

import org.json.JSONObject;

@STEntityType(name = "InboxMessageInfo")
public class STInboxMessageInfo extends STSyncedEntity {
    @STEntityField
    private final boolean read;

    /**
     * This constructor is the only way to carry a true read flag, since the JSON constructor fixes
     * it to false.
     */
    public STInboxMessageInfo(boolean read, String id, STSyncEntityType type, int version) {
        super(id, type, version);
        this.read = read;
    }

    public STInboxMessageInfo(JSONObject json) {
        super(json);
        // TODO correctly implement this (if this entity is ever needed)
        this.read = false;
    }

    public boolean getRead() {
        return read;
    }
}
