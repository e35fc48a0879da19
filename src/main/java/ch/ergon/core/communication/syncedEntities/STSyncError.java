/*
 * Parses a sync error from JSON. The "technicalKey" value is kept as a raw string without any enum
 * check, and the "message" array is copied into a list of strings in index order.
 */
package ch.ergon.core.communication.syncedEntities;

import ch.ergon.core.utils.STJSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class STSyncError {

	private static final String KEY_ERROR_MESSAGE = "message";
	private static final String KEY_ERROR_KEY = "technicalKey";

	private final String errorKey;
	private final List<String> messages;

	public static STSyncError parse(JSONObject json) throws JSONException {
		String key = STJSONUtils.getSafeString(json, KEY_ERROR_KEY);
		STSyncError error = new STSyncError(key);
		JSONArray messagesJSON = STJSONUtils.getSafeArray(json, KEY_ERROR_MESSAGE);
		for (int i = 0; i < messagesJSON.length(); i++) {
			// A JSONException from reading an entry propagates out of parse, so a failing entry
			// means no error object is returned.
			String errorMsg = messagesJSON.getString(i);
			error.addErrorMessage(errorMsg);
		}
		return error;
	}

	/**
	 * Package-private constructor: each error starts with an empty message list that
	 * addErrorMessage grows.
	 */
	STSyncError(final String errorKey) {
		this.errorKey = errorKey;
		this.messages = new ArrayList<String>();
	}

	public String getErrorKey() {
		return errorKey;
	}

	public void addErrorMessage(String message) {
		messages.add(message);
	}

	/**
	 * Returns the internal list itself, so callers see later additions and their own changes
	 * affect this error.
	 */
	public List<String> getMessages() {
		return messages;
	}
}
