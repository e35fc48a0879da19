/*
 * Builds a list of STSyncedError objects from a JSON array, converting the elements in index
 * order.
 */
package ch.ergon.core.communication;

import ch.ergon.core.utils.STJSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class STSyncedErrors extends ArrayList<STSyncedError> {

	private static final long serialVersionUID = 1L;

	public STSyncedErrors(JSONArray json) {
		for (int i = 0; i < json.length(); i++) {
			JSONObject entity = STJSONUtils.getSafeJSONArrayObject(json, i);
			// If any element carries an unrecognised technical key, the whole constructor throws
			// and no partial list is returned.
			add(new STSyncedError(entity));
		}
	}

}
