/*
 * Base inbox message for challenge-related notifications. It extracts the challenge id and owner,
 * preferring a nested challenge object and falling back to a top-level id key.
 */
package ch.ergon.feature.inbox.entity;

import android.text.TextUtils;

import ch.ergon.core.communication.syncedEntities.STEntityField;
import ch.ergon.core.utils.STJSONUtils;

import org.json.JSONObject;

public class STChallengeRelatedInbox extends STInboxMessage {
    public static final String CHALLENGE_KEY = "challenge";
    public static final String CHALLENGE_ID_NOT_IN_CHALLENGE_JSON_KEY = "challengeId";
    public static final String CHALLENGE_ID_KEY = "id";
    public static final String CHALLENGE_OWNER_KEY = "owner";
    
    @STEntityField
    private final String challengeId;
    
    @STEntityField
    private final String owner;
    
    public STChallengeRelatedInbox(JSONObject json) {
        super(json);
        JSONObject challengeJson = STJSONUtils.getSafeJSONObject(json, CHALLENGE_KEY);
        String challengeIdBuf = STJSONUtils.getSafeString(challengeJson, CHALLENGE_ID_KEY);
        // When the nested object gives no id (null or empty by TextUtils.isEmpty), the top-level
        // challengeId key is used instead; for example, a message with challengeId "c1" and no
        // challenge object yields "c1".
        if(TextUtils.isEmpty(challengeIdBuf)){
            challengeIdBuf = STJSONUtils.getSafeString(json, CHALLENGE_ID_NOT_IN_CHALLENGE_JSON_KEY);
        }
        this.challengeId = challengeIdBuf;
        // The owner has no such fallback and is only read from the nested challenge object.
        this.owner = STJSONUtils.getSafeString(challengeJson, CHALLENGE_OWNER_KEY);
    }

    public String getChallengeId() {
        return challengeId;
    }
    
    public String getOwner() {
        return owner;
    }
    
}
