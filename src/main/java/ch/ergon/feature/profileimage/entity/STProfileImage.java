/*
 * Holds a profile picture as a synced entity. The JSON constructor reads the hash and picture
 * strings with STJSONUtils.getSafeString and hands the whole object to STSyncedEntity. The two
 * fields marked STEntityField can later be read or replaced through the getters and setters.
 */
package ch.ergon.feature.profileimage.entity;

import ch.ergon.core.communication.syncedEntities.STEntityField;
import ch.ergon.core.communication.syncedEntities.STSyncedEntity;
import ch.ergon.core.utils.STJSONUtils;

import org.json.JSONObject;

/**
 * Profile image entity class.
 *
 */
public class STProfileImage extends STSyncedEntity {

    private static final String KEY_HASH = "hash";
    private static final String KEY_PICTURE = "picture";

    @STEntityField
    private String hash;
    @STEntityField
    private String picture;

    private STProfileImage(String hash, String picture, JSONObject json) {
        super(json);

        this.hash = hash;
        this.picture = picture;
    }

    public STProfileImage(JSONObject json) {
        // Delegating through this() lets both fields be extracted from the JSON before the
        // superclass call, which must come first in a constructor.
        this(STJSONUtils.getSafeString(json, KEY_HASH), STJSONUtils.getSafeString(json, KEY_PICTURE), json);
    }

    public String getHash() {
        return hash;
    }

    public String getPicture() {
        return picture;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
