/*
 * Outgoing synced entity answering a friend request. It carries the payload id and an action, and
 * is registered as FRIEND_REQUEST_RESPONSE at version 1 under the invitation id.
 */
package ch.ergon.feature.inbox.entity;

import ch.ergon.core.communication.syncedEntities.STEntityField;
import ch.ergon.core.communication.syncedEntities.STSyncEntityType;
import ch.ergon.core.communication.syncedEntities.STSyncedEntity;

public class STFriendRequestResponse extends STSyncedEntity {
    /**
     * The constants are lowercase, unlike the challenge response's Action, and the action field
     * itself is a plain string.
     */
    public enum Action { accept, reject };

    @STEntityField
    private String payloadId;

    @STEntityField
    private String action;

    public STFriendRequestResponse(String invitationId, String payloadId, String action) {
        super(invitationId, STSyncEntityType.FRIEND_REQUEST_RESPONSE, 1);

        this.payloadId = payloadId;
        this.action = action;
    }

    public String getPayloadId() {
        return payloadId;
    }

    public String getAction() {
        return action;
    }
}
