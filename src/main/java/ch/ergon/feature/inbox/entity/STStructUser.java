/*
 * User record holding a reference and first and last names, built from JSON or directly. It can
 * join the names into one display string.
 */
package ch.ergon.feature.inbox.entity;

import android.text.TextUtils;

import ch.ergon.core.utils.STJSONUtils;
import ch.ergon.core.utils.STSafeValueUtils;

import org.json.JSONObject;

public class STStructUser {
    public static final String KEY_USER_REF = "userRef";
    public static final String KEY_FIRST_NAME = "firstName";
    public static final String KEY_LAST_NAME = "lastName";
    private String userRef;
    private String firstName;
    private String lastName;

    public STStructUser(JSONObject json) {
        this(STJSONUtils.getSafeString(json, KEY_USER_REF), STJSONUtils.getSafeString(json, KEY_FIRST_NAME),
                STJSONUtils.getSafeString(json, KEY_LAST_NAME));
    }

    public STStructUser(String userRef, String firstName, String lastName) {
        this.userRef = userRef;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getUserRef() {
        return userRef;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * Adds a single space only when the first part is non-empty and the last name is non-empty.
     * For example, "Ann" and "Lee" give "Ann Lee", "Ann" and "" give "Ann", and "" and "Lee" give
     * "Lee" with no leading space.
     */
    public String getFullName() {
        StringBuffer sb = new StringBuffer();
        sb.append(STSafeValueUtils.safe(firstName));
        if (sb.length() > 0 && !TextUtils.isEmpty(lastName)) {
            sb.append(' ');
        }
        sb.append(STSafeValueUtils.safe(lastName));
        return sb.toString();
    }
}
