/*
 * Builds the friend list from a JSON array of friend objects. Names and reference come from each
 * element's nested user object, while the score sits on the element itself. Friends keep the order
 * of the array.
 */
package ch.ergon.feature.friends.communication;

import ch.ergon.core.utils.STJSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Friends of a user with their health scores; a friend without a score gets -1.
 */
public class STFriendsListResponse {

    public static final String KEY_USER = "user";
    public static final String KEY_USER_REF = "userRef";
    public static final String KEY_FIRST_NAME = "firstName";
    public static final String KEY_LAST_NAME = "lastName";
    public static final String KEY_SCORE = "score";
    /**
     * Marks a missing score. It is kept as a normal value, so callers must tell -1 apart from a
     * real score.
     */
    private static final double NO_SCORE = -1;

    private List<STFriend> friends;

    /**
     * Throws only when an element is not a JSON object; missing names become empty strings.
     */
    public static STFriendsListResponse parse(JSONArray jsonArray) throws JSONException {
        STFriendsListResponse response = new STFriendsListResponse();
        List<STFriend> friendsTmp = new ArrayList<STFriend>();
        // An empty array gives an empty list, not null.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject friendObj = jsonArray.getJSONObject(i);
            // The nested user object carries the names, while the score is read from the outer
            // object.
            JSONObject userObj = STJSONUtils.getSafeJSONObject(friendObj, KEY_USER);
            // The argument order follows the STFriend constructor: reference, first name, last
            // name, score.
            friendsTmp.add(new STFriend(STJSONUtils.getSafeString(userObj, KEY_USER_REF), STJSONUtils.getSafeString(userObj, KEY_FIRST_NAME),
                    STJSONUtils.getSafeString(userObj, KEY_LAST_NAME), STJSONUtils.getSafeDouble(friendObj, KEY_SCORE, NO_SCORE)));
        }
        response.setFriends(friendsTmp);
        return response;
    }

    public List<STFriend> getFriends() {
        return friends;
    }

    public void setFriends(List<STFriend> friends) {
        this.friends = friends;
    }

    /**
     * One friend with the friend's health score.
     */
    public static class STFriend {

        private String userRef;
        private String firstName;
        private String lastName;
        /**
         * Boxed, but parse always sets it from a primitive with -1 as the default, so entries
         * built by parse never hold null.
         */
        private Double hScore;

        public STFriend(String userRef, String firstName, String lastName, Double hScore) {
            this.userRef = userRef;
            this.firstName = firstName;
            this.lastName = lastName;
            this.hScore = hScore;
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

        public Double gethScore() {
            return hScore;
        }
    }
}
