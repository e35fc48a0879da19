/*
 * Challenge invitation response for team challenges that also sends the index of the chosen team.
 */
package ch.ergon.feature.inbox.entity;

import ch.ergon.core.communication.syncedEntities.STEntityField;

public class STTeamChallengeInvitationResponse extends STChallengeInvitationResponse {
    
    /**
     * Sent as an extra entity field next to the parent's sender, challenge name and action.
     */
    @STEntityField
    private int teamIndex;
    public STTeamChallengeInvitationResponse(String messageId, String senderRef, String challengeName, int teamIndex, String action) {
        super(messageId, senderRef, challengeName, action);
        this.teamIndex = teamIndex;
    }
}
