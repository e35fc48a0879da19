/*
 * Builds numeric options from a JSON array, one option per element in array order, and finds the
 * option that holds a given value.
 */
package ch.ergon.feature.inbox.questionnaire.entity;

import ch.ergon.core.utils.STJSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class STNumericOptions extends ArrayList<STNumericOption> {

	private static final long serialVersionUID = 1L;

	public STNumericOptions(JSONArray json) {
		super();
		 for (int i = 0; i < json.length(); i++) {
	        	JSONObject numericOption = STJSONUtils.getSafeJSONArrayObject(json, i);
	        	STNumericOption option = new STNumericOption(numericOption);
	        	add(option);
	        }
	}
	
	/**
	 * Scans in array order and returns the first option whose range holds the value. With
	 * overlapping ranges 0–3 and 3–6, the value 3 gets the first option. Returns null if no range
	 * matches.
	 */
	public STNumericOption getOptionForValue(int answerValue) {
		for (STNumericOption option : this) {
			if (option.isInRange(answerValue)) {
				return option;
			}
		}
		return null;
	}
}
