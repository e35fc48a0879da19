/*
 * List of choice options parsed from a JSON array in array order, with a lookup of the first
 * option whose index equals an answer value, or null if none matches.
 */
package ch.ergon.feature.inbox.questionnaire.entity;

import ch.ergon.core.utils.STJSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class STOptions extends ArrayList<STOption> {
	private static final long serialVersionUID = 1L;

	public STOptions() {
	}

	public STOptions(JSONArray array) {
		for (int i = 0; i < array.length(); i++) {
			add(new STOption(STJSONUtils.getSafeJSONArrayObject(array, i)));
		}
	}

	public STOption getOptionForValue(int value) {
		for (STOption o : this) {
			if (o.getIndex() == value) {
				return o;
			}
		}
		return null;
	}
}
