/*
 * Holds one server-reported error as a technical key plus translated message strings. The JSON
 * constructor reads the "technicalKey" and "message" entries and hands them to the field
 * constructor, so both paths end in the same immutable pair.
 */
package ch.ergon.core.communication;

import ch.ergon.core.utils.STJSONUtils;
import ch.ergon.feature.inbox.questionnaire.entity.STTranslatedStrings;

import org.json.JSONObject;

public class STSyncedError {

	private static final String MESSAGE = "message";
	private static final String TECHNICAL_KEY = "technicalKey";

	private final STTechnicalKey technicalKey;
	private final STTranslatedStrings message;

	public STSyncedError(JSONObject json) {
		// STTechnicalKey.fromString throws IllegalArgumentException for any key string that has no
		// constant, so a JSON error with an unrecognised key cannot be built.
		this(STTechnicalKey.fromString(STJSONUtils.getSafeString(json, TECHNICAL_KEY)),
				new STTranslatedStrings(STJSONUtils.getSafeArray(json, MESSAGE)));
	}

	public STSyncedError(STTechnicalKey technicalKey, STTranslatedStrings message) {
		this.technicalKey = technicalKey;
		this.message = message;
	}

	public STTechnicalKey getTechnicalKey() {
		return technicalKey;
	}

	public STTranslatedStrings getMessage() {
		return message;
	}
}
