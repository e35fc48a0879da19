/*
 * Base for questions whose answers pick among listed options, which are read from the JSON
 * "options" array.
 */
package ch.ergon.feature.inbox.questionnaire.entity;

import ch.ergon.core.communication.syncedEntities.STEntityField;
import ch.ergon.core.utils.STJSONUtils;

import org.json.JSONObject;

public abstract class STChoiceQuestion extends STNutritionQuestion {

	public static final String OPTIONS = "options";
	
	@STEntityField
	private final STOptions options;
		
	public STChoiceQuestion(STOptions options, JSONObject json) {
		super(json);
		this.options = options;
	}
	
	public STChoiceQuestion(JSONObject json) {		
		this(new STOptions(STJSONUtils.getSafeArray(json, OPTIONS)), json);
	}
	
	public STOptions getOptions() {
		return options;
	}
	
	/**
	 * Delegates to STOptions, so the value-to-option mapping happens there.
	 */
	@Override
	public STOption getOptionForValue(int answerValue) {
		return options.getOptionForValue(answerValue);
	}
	
	/**
	 * Builds a new list on each call, keeping in original order only the options whose
	 * preconditions hold for the given answers. The result can be empty.
	 */
	public STOptions getOptionsWithPreconditions(STAnswers answers) {
		STOptions res = new STOptions();
		for (STOption option: this.options) {
			if (option.matchesPreconditions(answers)) {
				res.add(option);
			}
		}
		return res;
	}
}
