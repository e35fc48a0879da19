package ch.ergon.feature.inbox.questionnaire.entity;

import android.text.TextUtils;

import ch.ergon.core.services.STServices;
import ch.ergon.core.utils.STJSONUtils;
import ch.ergon.core.utils.STLog;

import com.quentiq.tracker.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class STTranslatedStrings extends ArrayList<STTranslatedString> {
    private static final long serialVersionUID = 1L;
    /**
     * Language used when the app language has no usable translation.
     */
    private static final String DEFAULT_LANGUAGE = "enGB";

    /**
     * <p>
     * Instantiates a new translated strings.
     * </p>
     * 
     * @param json
     *            the JSON object
     */
    public STTranslatedStrings(JSONObject json) {
        // In this form the object's keys are language codes and its values are the texts.
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // A key that can't be parsed as a language is logged and skipped, so the other
            // translations still load.
            try {
                STLangKey langKey = STLangKey.fromString(key);
                STTranslatedString transString = new STTranslatedString(langKey, STJSONUtils.getSafeString(json, key));
                add(transString);
            } catch (Exception e) {
                STLog.e("Unsupportes language key: " + key);
            }
        }
    }

    /**
     * <p>
     * Instantiates a new translated strings.
     * </p>
     * 
     * @param json
     *            the JSON array
     */
    public STTranslatedStrings(JSONArray json) {
        for (int pos = 0; pos < json.length(); pos++) {
            // In this form each array entry is an object holding its own langKey and text.
            JSONObject questionJson = STJSONUtils.getSafeJSONArrayObject(json, pos);
            STTranslatedString transString = new STTranslatedString(questionJson);
            add(transString);
        }
    }

    /**
     * <p>
     * Gets the text in the language of the app, falling back to the default language.
     * </p>
     * 
     * @return the translated text
     */
    public STTranslatedString getTranslatedText() {
        // App language comes from a string resource, so it follows the device locale.
        String lang = STServices.getInstance().getContext().getString(R.string.language);

        // first get the translation in the current language of the app
        STTranslatedString result = getTranslatedText(STLangKey.fromString(lang));

        // if this doesn't succeed, we get the default one
        if (result == null || TextUtils.isEmpty(result.getText())) {
            result = getTranslatedText(STLangKey.fromString(DEFAULT_LANGUAGE));
        }
        return result;
    }

    /**
     * <p>
     * Gets the translated text in the given language.
     * </p>
     * 
     * @param lang
     *            the language
     * @return the translated text if match language, an empty translated text otherwise
     */
    public STTranslatedString getTranslatedText(STLangKey lang) {
        for (STTranslatedString string : this) {
            if (string.isLanguate(lang)) {
                return string;
            }
        }
        // Never returns null; a missing language gives an empty text with the requested key.
        return new STTranslatedString(lang, "");
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.ArrayList#isEmpty()
     */
    @Override
    public boolean isEmpty() {
        // translated strings is considered to be empty if the translated text is empty
        return TextUtils.isEmpty(getTranslatedText().getText());
    }
}
