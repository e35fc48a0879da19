package ch.ergon.feature.inbox.questionnaire.entity;

import ch.ergon.core.communication.syncedEntities.STAnnotatedMessage;
import ch.ergon.core.communication.syncedEntities.STEntityField;
import ch.ergon.core.communication.syncedEntities.STEntityType;
import ch.ergon.core.utils.STJSONUtils;

import org.json.JSONObject;

/**
 * Synced entity name; renaming it breaks the mapping.
 */
@STEntityType(name = "TranslatedString")
public class STTranslatedString extends STAnnotatedMessage {
    public static final String TEXT = "text";
    public static final String LANG_KEY = "langKey";

    @STEntityField
    private final String text;
    /**
     * Used only by isLanguate to choose the right translation.
     */
    @STEntityField
    private final STLangKey langKey;

    /**
     * <p>
     * Instantiates a new translated string.
     * </p>
     * 
     * @param langKey
     *            the language key
     * @param text
     *            the text
     */
    public STTranslatedString(STLangKey langKey, String text) {
        this.text = text;
        this.langKey = langKey;
    }

    /**
     * <p>
     * Instantiates a new translated string.
     * </p>
     * 
     * @param json
     *            the JSON object
     */
    public STTranslatedString(JSONObject json) {
        // Language key is parsed from "langKey", the text from "text".
        this(STLangKey.fromString(STJSONUtils.getSafeString(json, LANG_KEY)), STJSONUtils.getSafeString(json, TEXT));
    }

    /**
     * <p>
     * Gets the text.
     * </p>
     * 
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * <p>
     * Checks if is languate.
     * </p>
     * 
     * @param lang
     *            the language
     * @return true, if is lang
     */
    public boolean isLanguate(STLangKey lang) {
        // Identity comparison; works for enum constants but fails for an equal-but-distinct key
        // object.
        return lang == langKey;
    }
}
