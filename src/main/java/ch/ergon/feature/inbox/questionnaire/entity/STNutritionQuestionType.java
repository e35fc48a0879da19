package ch.ergon.feature.inbox.questionnaire.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * This is the list of our supported question types. Not every question type will have a specific UI!
 * 
 */
public enum STNutritionQuestionType {

	/**
	 * "No answer" is also used for showing success when a question set
	 * ends with a question that has no answer.
	 */
	NO_ANSWER("com.quentiq.business.rules.questions.NoAnswerQuestion"), //
	SLIDER("com.quentiq.business.rules.questions.SliderQuestion"),//
	NUMERIC_CHOICE("com.quentiq.business.rules.questions.NumericChoiceQuestion"), //
	SINGLE_CHOICE("com.quentiq.business.rules.questions.SingleChoiceQuestion"), //
	FREE_TEXT_CHOICE("com.quentiq.business.rules.questions.FreeTextQuestion"), //
	MULTIPLE_CHOICE("com.quentiq.business.rules.questions.MultipleChoiceQuestion"), //
	MULTISLIDER("com.quentiq.business.rules.questions.MultiSliderQuestion"), //
	;

	private final String name;

	/**
	 * Filled in the static block after all constants exist; keyed by the backend class name.
	 */
	private static final Map<String, STNutritionQuestionType> STRING_TO_ENUM =
			new HashMap<String, STNutritionQuestionType>();

	static {
		for (STNutritionQuestionType set : values()) {
			STRING_TO_ENUM.put(set.name, set);
		}
	}

	@Override
	public String toString() {
		return name;
	}

	STNutritionQuestionType(String name) {
		this.name = name;
	}

	/**
	 * Null or unknown names throw rather than return null, so callers must catch or filter.
	 */
	public static STNutritionQuestionType fromString(String name) throws IllegalArgumentException {
		STNutritionQuestionType rType = STRING_TO_ENUM.get(name);
		if (rType == null) {
			throw new IllegalArgumentException("question type\t" + name + "\tunknown!");
		}
		return rType;
	}
}
