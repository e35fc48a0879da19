package ch.ergon.feature.inbox.questionnaire.entity;

import ch.ergon.core.communication.syncedEntities.STAnnotatedMessage;
import ch.ergon.core.communication.syncedEntities.STEntityField;
import ch.ergon.core.utils.STJSONUtils;

import org.json.JSONObject;

public class STPrecondition extends STAnnotatedMessage {
    public static final String BLACK_LIST = "blackList";
    public static final String WHITE_LIST = "whiteList";

    @STEntityField
    private final STPreconditionDetails blackList;
    @STEntityField
    private final STPreconditionDetails whiteList;

    /**
     * <p>
     * Instantiates a new precondition.
     * </p>
     * 
     * @param blackList
     *            the black list
     * @param whiteList
     *            the white list
     */
    public STPrecondition(STPreconditionDetails blackList, STPreconditionDetails whiteList) {
        this.blackList = blackList;
        this.whiteList = whiteList;
    }

    /**
     * <p>
     * Instantiates a new precondition.
     * </p>
     * 
     * @param json
     *            the JSON object
     */
    public STPrecondition(JSONObject json) {
        // Missing keys go through getSafeArray, so both lists are built even when absent from the
        // JSON.
        this(new STPreconditionDetails(STJSONUtils.getSafeArray(json, BLACK_LIST)), new STPreconditionDetails(STJSONUtils.getSafeArray(
                json, WHITE_LIST)));
    }

    /**
     * <p>
     * Gets the black list.
     * </p>
     * 
     * @return the black list
     */
    public STPreconditionDetails getBlacklist() {
        return blackList;
    }

    /**
     * <p>
     * Checks for black list.
     * </p>
     * 
     * @return true, if black list set
     */
    public boolean hasBlacklist() {
        // Null-guarded, unlike matches(), which dereferences both lists directly.
        return blackList != null && blackList.size() > 0;
    }

    /**
     * <p>
     * Gets the white list.
     * </p>
     * 
     * @return the white list
     */
    public STPreconditionDetails getWhitelist() {
        return whiteList;
    }

    /**
     * <p>
     * Checks for white list.
     * </p>
     * 
     * @return true, if white list set
     */
    public boolean hasWhitelist() {
        return whiteList != null && whiteList.size() > 0;
    }

    /**
     * <p>
     * Check if precondition matches the given answers.
     * </p>
     * 
     * @param answers
     *            all answers
     * @return true if precondition matches
     */
    public boolean matches(STAnswers answers) {
        // check blacklist
        boolean matches = true;
        // Blacklist is checked first, so a question matched by both lists is rejected.
        if (blackList.size() > 0 && blackList.matches(answers)) {
            return false; // blacklist applies => false
        }
        // only if whitelist exists
        if (whiteList.size() > 0) {
            return whiteList.matches(answers); // whitelist exists => true only if it applies
        }
        // no list applies => true
        return matches;
    }
}
