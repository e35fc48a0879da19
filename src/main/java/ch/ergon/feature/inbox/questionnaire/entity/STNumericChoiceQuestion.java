/*
 * Question answered with a number. Its JSON gives a minimum, a maximum and a list of numeric
 * options, each covering a range of values. An answer value is mapped to its option by a range
 * lookup in STNumericOptions.
 */
package ch.ergon.feature.inbox.questionnaire.entity;

import ch.ergon.core.communication.syncedEntities.STEntityField;
import ch.ergon.core.communication.syncedEntities.STEntityType;
import ch.ergon.core.utils.STJSONUtils;

import org.json.JSONObject;

@STEntityType(name = "NumericChoiceQuestion")
public class STNumericChoiceQuestion extends STNutritionQuestion {

	public static final String MIN_VALUE = "minValue";
	public static final String MAX_VALUE = "maxValue";
	public static final String OPTIONS = "options";
		
	@STEntityField
	private final int minValue;
	@STEntityField
	private final int maxValue;
	@STEntityField
	private final STNumericOptions options;
		
	public STNumericChoiceQuestion(int minValue, int maxValue, STNumericOptions options, JSONObject json) {
		super(json);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.options = options;
	}
	
	/**
	 * Missing bounds become -1, and the options come from the "options" array.
	 */
	public STNumericChoiceQuestion(JSONObject json) {		
		this(
			STJSONUtils.getSafeInt(json, MIN_VALUE, Integer.valueOf(-1)),
			STJSONUtils.getSafeInt(json, MAX_VALUE, Integer.valueOf(-1)),
			new STNumericOptions(STJSONUtils.getSafeArray(json, OPTIONS)),
			json
		);
	}
	
	public int getMinValue() {
		return minValue;
	}

	public int getMaxValue() {
		return maxValue;
	}
	
	public STNumericOptions getOptions() {
		return options;
	}
	
	/**
	 * Returns the first option whose range contains the value, or null if no range does.
	 */
	@Override
	public STNumericOption getOptionForValue(int answerValue) {
		return options.getOptionForValue(answerValue);
	}
}
