/*
 * Maps gender strings to enum values. A static block fills STRING_TO_ENUM, keyed by each
 * constant's name field, and fromString looks up that map, falling back to NONE.
 */
package ch.ergon.feature.accountInfo.entity;

import java.util.HashMap;
import java.util.Map;

public enum STAccountInfoGender {
    MALE("MALE", "m"),
    FEMALE("FEMALE", "f"),
    NONE("NONE", "n");

    private static final Map<String, STAccountInfoGender> STRING_TO_ENUM = new HashMap<String, STAccountInfoGender>();


    private final String name;
    private final String shortForm;

    static {
        for (final STAccountInfoGender set : values()) {
            STRING_TO_ENUM.put(set.name, set);
        }
    }

    STAccountInfoGender(final String name, final String shortForm) {
        this.name = name;
        this.shortForm = shortForm;
    }

    public static STAccountInfoGender fromString(final String type) {
        // The lookup is case-sensitive, so "male" and null both resolve to NONE.
        STAccountInfoGender rType = STRING_TO_ENUM.get(type);
        if (rType == null) {
            rType = NONE;
        }
        return rType;
    }

    public String getShortForm() {
        return shortForm;
    }
}
