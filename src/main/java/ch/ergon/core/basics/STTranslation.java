package ch.ergon.core.basics;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Texts of one item by locale key.
 */
public class STTranslation implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, String> translations = new HashMap<String, String>();

    public void addTranslation(String locale, String text) {
        // Any key is stored, but only supported locale names can be read back.
        translations.put(locale, text);
    }

    /**
     * Returns null if there is no text for the locale; throws IllegalArgumentException if the
     * locale is not supported.
     */
    public String getTranslation(String locale) {
        // A null locale throws NullPointerException; name() gives back the same string, so the key
        // equals the argument.
        return translations.get(STSupportedLocale.valueOf(locale).name());
    }
}
