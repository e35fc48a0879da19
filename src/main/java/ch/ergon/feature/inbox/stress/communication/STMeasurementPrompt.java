/*
 * Parses an inbox message that asks the user to take a measurement, reading an image reference, a
 * timestamp and three optional translated texts from the message JSON. Each text key may hold
 * either a JSON array or a JSON object, and the constructor passes whichever form it finds to the
 * matching STTranslatedStrings constructor. An absent key leaves that text null. The localized
 * getters return null for such a field instead of failing, while the plain getters return the
 * STTranslatedStrings objects themselves.
 */
package ch.ergon.feature.inbox.stress.communication;

import ch.ergon.core.communication.syncedEntities.STEntityField;
import ch.ergon.core.utils.STJSONUtils;
import ch.ergon.feature.inbox.entity.STInboxMessage;
import ch.ergon.feature.inbox.questionnaire.entity.STTranslatedStrings;

import org.json.JSONArray;
import org.json.JSONObject;

public class STMeasurementPrompt extends STInboxMessage {

    public static final String KEY_PROMPT_IMAGE = "promptImage";
    public static final String KEY_PROMPT_TEXT = "promptText";
    public static final String KEY_EXPLANATION_TEXT = "explanationText";
    public static final String KEY_ACTION_TEXT = "actionText";
    public static final String KEY_TIME_STAMP = "timestamp";

    @STEntityField
    private final String promptImage;
    @STEntityField
    private final STTranslatedStrings promptText;
    @STEntityField
    private final STTranslatedStrings explanationText;
    @STEntityField
    private final STTranslatedStrings actionText;
    /**
     * Unlike the other fields, it carries no entity-field annotation and is not final, so
     * setTimestamp can replace the parsed value.
     */
    private long timestamp;

    public STMeasurementPrompt(JSONObject messageJSON) {
        super(messageJSON);
        promptImage = STJSONUtils.getSafeString(messageJSON, KEY_PROMPT_IMAGE);
        // Passes 0 as the fallback, so a message without a timestamp key starts at 0.
        timestamp = STJSONUtils.getSafeLong(messageJSON, KEY_TIME_STAMP, 0);
        // has() separates an absent key, which gives null, from a present one. optJSONArray
        // returns null when the value is not an array, so the else branch reads the object form
        // instead.
        if (messageJSON.has(KEY_PROMPT_TEXT)) {
            JSONArray summaryArrayJson = messageJSON.optJSONArray(KEY_PROMPT_TEXT);
            if (summaryArrayJson != null) {
                promptText = new STTranslatedStrings(summaryArrayJson);
            } else {
                JSONObject summaryObj = messageJSON.optJSONObject(KEY_PROMPT_TEXT);
                promptText = new STTranslatedStrings(summaryObj);
            }
        } else {
            promptText = null;
        }
        // Same array-or-object handling as promptText.
        if (messageJSON.has(KEY_EXPLANATION_TEXT)) {
            JSONArray explanationArrayJSON = messageJSON.optJSONArray(KEY_EXPLANATION_TEXT);
            if (explanationArrayJSON != null) {
                explanationText = new STTranslatedStrings(explanationArrayJSON);
            } else {
                JSONObject summaryObj = messageJSON.optJSONObject(KEY_EXPLANATION_TEXT);
                explanationText = new STTranslatedStrings(summaryObj);
            }
        } else {
            explanationText = null;
        }
        // Same array-or-object handling as promptText.
        if (messageJSON.has(KEY_ACTION_TEXT)) {
            JSONArray actionArrayJSON = messageJSON.optJSONArray(KEY_ACTION_TEXT);
            if (actionArrayJSON != null) {
                actionText = new STTranslatedStrings(actionArrayJSON);
            } else {
                JSONObject summaryObj = messageJSON.optJSONObject(KEY_ACTION_TEXT);
                actionText = new STTranslatedStrings(summaryObj);
            }
        } else {
            actionText = null;
        }
    }

    /**
     * Returns the text that getTranslatedText selects, or null when the message had no promptText
     * key.
     */
    public String getPromptTextLocalized() {
        return promptText != null ? promptText.getTranslatedText().getText() : null;
    }

    public String getExplanationTextLocalized() {
        return explanationText != null ? explanationText.getTranslatedText().getText() : null;
    }

    public String getActionTextLocalized() {
        return actionText != null ? actionText.getTranslatedText().getText() : null;
    }

    public String getPromptImage() {
        return promptImage;
    }

    public STTranslatedStrings getPromptText() {
        return promptText;
    }

    public STTranslatedStrings getExplanationText() {
        return explanationText;
    }

    public STTranslatedStrings getActionText() {
        return actionText;
    }

    /**
     * Overwrites the value parsed from the JSON, or the 0 fallback.
     */
    public void setTimestamp(long time) {
        this.timestamp = time;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
