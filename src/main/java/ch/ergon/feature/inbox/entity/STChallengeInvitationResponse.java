/*
 * Outgoing synced entity that answers a challenge invitation with an action string. It is
 * registered as CHALLENGE_INVITATION_RESPONSE at version 1 under the invitation message id.
 */
package ch.ergon.feature.inbox.entity;

import ch.ergon.core.communication.syncedEntities.STEntityField;
import ch.ergon.core.communication.syncedEntities.STSyncEntityType;
import ch.ergon.core.communication.syncedEntities.STSyncedEntity;
import ch.ergon.core.utils.STJSONUtils;

public class STChallengeInvitationResponse extends STSyncedEntity {
    public enum Action {ACCEPT, REJECT};
    public static final int NO_TEAM_CHALLENGE = -1;
    
    @STEntityField
    private String senderRef;

    @STEntityField
    private String challengeName;

    @STEntityField
    private String action;

    public STChallengeInvitationResponse(String messageId, String senderRef, String challengeName, String action) {
        super(messageId, STSyncEntityType.CHALLENGE_INVITATION_RESPONSE, 1);
        this.senderRef = senderRef;
        // The challenge name is stored in the escaped form returned by
        // STJSONUtils.getEscapedValue, while the sender and action are kept as passed.
        this.challengeName = STJSONUtils.getEscapedValue(challengeName);
        this.action = action;
    }
}
