package ch.ergon.feature.inbox.questionnaire.entity;

import ch.ergon.core.communication.syncedEntities.STEntityField;
import ch.ergon.core.utils.STJSONUtils;

import org.json.JSONObject;

public class STSliderQuestion extends STNumericChoiceQuestion {
    public static final String MIN_TEXT = "minText";
    public static final String MAX_TEXT = "maxText";

    /**
     * Label for the low end of the slider, per language.
     */
    @STEntityField
    private final STTranslatedStrings minText;
    /**
     * Label for the high end of the slider, per language.
     */
    @STEntityField
    private final STTranslatedStrings maxText;

    /**
     * <p>
     * Instantiates a new slider question.
     * </p>
     * 
     * @param minText
     *            min text
     * @param maxText
     *            max text
     * @param json
     *            the JSON object
     */

    public STSliderQuestion(STTranslatedStrings minText, STTranslatedStrings maxText, JSONObject json) {
        // Superclass parses first; the labels are set afterwards and don't depend on its result.
        super(json);
        this.minText = minText;
        this.maxText = maxText;
    }

    /**
     * <p>
     * Instantiates a new slider question.
     * </p>
     * 
     * @param json
     *            the JSON object
     */
    public STSliderQuestion(JSONObject json) {
        // Min and max labels are arrays of translated strings; the same JSON is passed on so the
        // numeric question part parses its own fields.
        this(new STTranslatedStrings(STJSONUtils.getSafeArray(json, MIN_TEXT)), new STTranslatedStrings(STJSONUtils.getSafeArray(json,
                MAX_TEXT)), json);
    }

    /**
     * <p>
     * Gets the min text.
     * </p>
     * 
     * @return the min text
     */
    public STTranslatedStrings getMinText() {
        return minText;
    }

    /**
     * <p>
     * Gets the max text.
     * </p>
     * 
     * @return the max text
     */
    public STTranslatedStrings getMaxText() {
        return maxText;
    }

}
