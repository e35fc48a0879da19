/*
 * Friend request inbox message carrying the requester's location, mutual friend count and score.
 * Each of these is replaced by a hidden-user marker when it is absent or blank.
 */
package ch.ergon.feature.inbox.entity;

import ch.ergon.core.communication.syncedEntities.STEntityField;
import ch.ergon.core.utils.STJSONUtils;

import org.json.JSONObject;

public class STFriendRequest extends STInboxMessage {
    /**
     * Markers meaning a value is hidden: a dash for the location, and -1 for the friend count and
     * the score.
     */
    private static final String HIDDEN_USER_LOCATION = "-";
    private static final int HIDDEN_USER_FRIENDS_COUNT = -1;
    private static final Double HIDDEN_USER_HS = -1.0d;

    public static final String KEY_FRIEND_REQUEST_LOCATION = "location";
    public static final String KEY_FRIEND_REQUEST_MUTUAL_FRIENDS_COUNT = "mutualFriendsCount";
    public static final String KEY_FRIEND_REQUEST_SCORE = "score";

    @STEntityField
    private String location;

    @STEntityField
    private int mutualFriendsCount;

    @STEntityField
    private Double hscore;

    public STFriendRequest(JSONObject json) {
        super(json);

        this.location = STJSONUtils.getSafeString(json, KEY_FRIEND_REQUEST_LOCATION);
        // An empty location is treated as hidden and replaced by the dash marker.
        if (this.location.equals(""))
            this.location = HIDDEN_USER_LOCATION;

        this.mutualFriendsCount = STJSONUtils.getSafeInt(json, KEY_FRIEND_REQUEST_MUTUAL_FRIENDS_COUNT, HIDDEN_USER_FRIENDS_COUNT);
        // A count of zero is folded into the hidden marker, so a reported 0 and the -1 default
        // both read back as -1.
        if (this.mutualFriendsCount == 0)
            this.mutualFriendsCount = HIDDEN_USER_FRIENDS_COUNT;
        
        // A missing score falls back to -1.0, but unlike the count, a real score of 0.0 is kept.
        this.hscore = STJSONUtils.getSafeDouble(json, KEY_FRIEND_REQUEST_SCORE, HIDDEN_USER_HS);
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getMutualFriendsCount() {
        return mutualFriendsCount;
    }

    public void setMutualFriendsCount(int mutualFriendsCount) {
        this.mutualFriendsCount = mutualFriendsCount;
    }

    public Double getHscore() {
        return hscore;
    }

    public void setHscore(double hscore) {
        this.hscore = hscore;
    }
}
