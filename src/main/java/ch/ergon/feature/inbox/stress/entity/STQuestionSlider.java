/*
 * Parses one slider of a multi-slider question: a translated question text, translated labels for
 * both ends and the numeric range. Each text is built from a JSON array read with getSafeArray, so
 * only the array form is read, unlike the array-or-object handling in STMeasurementPrompt. The
 * bounds are read with the fallbacks 0 and DEFAULT_MAX_VALUE, and the constructor does not compare
 * them with each other.
 */
package ch.ergon.feature.inbox.stress.entity;

import ch.ergon.core.communication.syncedEntities.STEntityField;
import ch.ergon.core.utils.STJSONUtils;
import ch.ergon.feature.inbox.questionnaire.entity.STTranslatedStrings;

import org.json.JSONObject;

public class STQuestionSlider {

    public static final String KEY_QUESTION_TEXT = "questionText";
    public static final String KEY_MIN_TEXT = "minText";
    public static final String KEY_MAX_TEXT = "maxText";
    public static final String KEY_MIN_VALUE = "minValue";
    public static final String KEY_MAX_VALUE = "maxValue";
    /**
     * Fallback upper bound, so a slider that gives neither bound spans 0 to 1000.
     */
    private static final int DEFAULT_MAX_VALUE = 1000;
    @STEntityField
    private STTranslatedStrings questionText;
    @STEntityField
    private STTranslatedStrings minText;
    @STEntityField
    private STTranslatedStrings maxText;
    @STEntityField
    private int minValue;
    @STEntityField
    private int maxValue;

    public STQuestionSlider(JSONObject messageJSON) {
        // The three labels are built the same way; a key that is missing still produces an
        // STTranslatedStrings object, built from whatever getSafeArray returns.
        questionText = new STTranslatedStrings(STJSONUtils.getSafeArray(messageJSON, KEY_QUESTION_TEXT));
        minText = new STTranslatedStrings(STJSONUtils.getSafeArray(messageJSON, KEY_MIN_TEXT));
        maxText = new STTranslatedStrings(STJSONUtils.getSafeArray(messageJSON, KEY_MAX_TEXT));
        minValue = STJSONUtils.getSafeInt(messageJSON, KEY_MIN_VALUE, 0);
        maxValue = STJSONUtils.getSafeInt(messageJSON, KEY_MAX_VALUE, DEFAULT_MAX_VALUE);
    }

    public STTranslatedStrings getQuestionText() {
        return questionText;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public STTranslatedStrings getMinText() {
        return minText;
    }

    public STTranslatedStrings getMaxText() {
        return maxText;
    }
}
