package ch.ergon.feature.inbox.questionnaire.entity;

import ch.ergon.core.utils.STJSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * List of popup image resource names, one per JSON array entry, kept in array order.
 */
public class STPopupImages extends ArrayList<String> {
    private static final long serialVersionUID = 1L;

    /**
     * <p>
     * Instantiates a new popup image holder.
     * </p>
     * 
     * @param json
     *            the JSON array
     */
    public STPopupImages(JSONArray json) {
        for (int index = 0; index < json.length(); index++) {
            add(STJSONUtils.getSafeJSONArrayString(json, index));
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.ArrayList#isEmpty()
     */
    @Override
    public boolean isEmpty() {
        // List of strings is considered to be empty if it is empty or the strings are empty
        if (size() > 0) {
            // Counts total characters rather than checking each entry, so a list of only empty
            // strings, e.g. ["", ""], reports empty although size() is 2.
            int totalStringLength = 0;
            for (String image : this) {
                totalStringLength += image.length();
            }
            return (totalStringLength == 0);
        }
        return super.isEmpty();
    }
}
