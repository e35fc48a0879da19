/*
 * Parses an account-info sync entity from JSON. The public constructor reads each value with
 * STJSONUtils and passes the values, along with the raw object, to a private constructor that also
 * hands the JSON to STSyncedEntity. The five @STEntityField fields are final and exposed through
 * getters. city is the only mutable field; it is neither read from JSON nor annotated.
 * STGetAccountInfoTask copies these values into STAccountInfoSettings.
 */
package ch.ergon.feature.accountInfo.entity;

import ch.ergon.core.communication.syncedEntities.STEntityField;
import ch.ergon.core.communication.syncedEntities.STSyncedEntity;
import ch.ergon.core.utils.STJSONUtils;

import org.json.JSONObject;

public class STAccountInfo extends STSyncedEntity {

    private static final String KEY_FIRST_NAME = "firstName";
    private static final String KEY_LAST_NAME = "lastName";
    private static final String KEY_GENDER = "gender";
    /**
     * The completion percentage is read from the "activityLevel" key, not from a key named after
     * completion.
     */
    private static final String KEY_COMPLETION_LEVEL = "activityLevel";
    private static final String KEY_PROFILE_IMAGE_HASH = "profileImageHash";

    @STEntityField
    private final String firstName;
    @STEntityField
    private final String lastName;
    @STEntityField
    private final STAccountInfoGender gender;
    @STEntityField
    private final int completionLevelPct;
    @STEntityField
    private final String profileImageHash;
    private String city;

    private STAccountInfo(final String firstName, final String lastName, final STAccountInfoGender gender, final int comleptionLevelPct, final String profileImageHash, final JSONObject jsonObject) {
        super(jsonObject);
        this.firstName = firstName;
        this.lastName = lastName;
        this.gender = gender;
        this.completionLevelPct = comleptionLevelPct;
        this.profileImageHash = profileImageHash;
    }

    public STAccountInfo(final JSONObject jsonObject) {
        // A missing or unrecognised gender string becomes NONE through fromString, and a missing
        // completion level defaults to 0.
        this(STJSONUtils.getSafeString(jsonObject, KEY_FIRST_NAME), STJSONUtils.getSafeString(jsonObject, KEY_LAST_NAME),
                STAccountInfoGender.fromString(STJSONUtils.getSafeString(jsonObject, KEY_GENDER)),
                STJSONUtils.getSafeInt(jsonObject, KEY_COMPLETION_LEVEL, 0),
                STJSONUtils.getSafeString(jsonObject, KEY_PROFILE_IMAGE_HASH), jsonObject);
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public STAccountInfoGender getGender() {
        return gender;
    }

    public int getCompletionLevelPct() {
        return completionLevelPct;
    }

    public String getProfileImageHash() {
        return profileImageHash;
    }

    public String getCity() {
        return city;
    }

    public void setCity(final String city) {
        this.city = city;
    }
}
