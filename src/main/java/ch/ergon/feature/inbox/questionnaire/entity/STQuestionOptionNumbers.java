package ch.ergon.feature.inbox.questionnaire.entity;

import ch.ergon.core.utils.STJSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class STQuestionOptionNumbers extends ArrayList<Integer> {
    private static final long serialVersionUID = 1L;

    /**
     * <p>
     * Instantiates a new single question options.
     * </p>
     * 
     * @param options
     *            the options
     */
    public STQuestionOptionNumbers(JSONArray options) {

        for (int i = 0; i < options.length(); i++) {
            // Entries that can't be read as ints are stored as -1 instead of being dropped, so the
            // list keeps the JSON array's length.
            add(Integer.valueOf(STJSONUtils.getSafeJSONArrayInt(options, i, -1)));
        }
    }
}
