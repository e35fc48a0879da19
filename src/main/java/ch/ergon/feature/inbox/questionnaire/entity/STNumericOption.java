/*
 * Option covering an inclusive range of numeric answer values, added to the index, hint, next item
 * and emotion from STAbstractOption.
 */
package ch.ergon.feature.inbox.questionnaire.entity;

import ch.ergon.core.communication.syncedEntities.STEntityField;
import ch.ergon.core.communication.syncedEntities.STEntityType;
import ch.ergon.core.utils.STJSONUtils;

import org.json.JSONObject;

@STEntityType(name = "NumericOption")
public class STNumericOption extends STAbstractOption {

	public static final String OPTION_LOWER = "optionLower";
	public static final String OPTION_UPPER = "optionUpper";
	
	@STEntityField
	private final int optionLower;
	@STEntityField
	private final int optionUpper;
	
	public STNumericOption(int optionLower, int optionUpper, JSONObject json) {
		super(json);
		this.optionLower = optionLower;
		this.optionUpper = optionUpper;
	}

	/**
	 * Absent bounds default to -1, so an option with neither bound matches only the value -1.
	 */
	public STNumericOption(JSONObject json) {		
		this(
			STJSONUtils.getSafeInt(json, OPTION_LOWER, Integer.valueOf(-1)), 
			STJSONUtils.getSafeInt(json, OPTION_UPPER, Integer.valueOf(-1)),
			json
		);
	}
	
	public int getOptionLower() {
		return optionLower;
	}

	public int getOptionUpper() {
		return optionUpper;
	}
	
	/**
	 * Both ends are inclusive: with lower 3 and upper 5, the values 3, 4 and 5 match and 6 does
	 * not. A lower bound above the upper bound matches nothing.
	 */
	public boolean isInRange(int answerValue) {
		return (answerValue >= optionLower && answerValue <= optionUpper);
	}
}
