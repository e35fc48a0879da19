/*
 * Pairs a question id with the chosen values and, optionally, the question itself, so that the
 * values can be mapped back to options.
 */
package ch.ergon.feature.inbox.questionnaire.entity;

import ch.ergon.core.communication.syncedEntities.STAnnotatedMessage;
import ch.ergon.core.communication.syncedEntities.STEntityField;

public class STAnswer extends STAnnotatedMessage {

	public static final String QUESTION_ID = "questionId";
	public static final String ANSWER_VALUES = "answerValues";
	
	@STEntityField
	private final String questionId;	
	@STEntityField
	private final STAnswerValues answerValues;
	
	/**
	 * Not marked as an entity field, unlike the id and the values; it may be null.
	 */
	private final STNutritionQuestion question;
	
	public STAnswer(String questionId, STAnswerValues answerValues, STNutritionQuestion question) {
		super();
		this.questionId = questionId;
		this.answerValues = answerValues;
		this.question = question;
	}
	
	public STAnswerValues getAnswerValues() {
		return answerValues;
	}

	public String getQuestionId() {
		return questionId;
	}
	
	/**
	 * Each stored value is resolved to an option by the question, and that option's index is
	 * compared with optionValue. For example, value 7 falling in a numeric option with index 2
	 * makes hasOption(2) true. Without a question the result is always false.
	 */
	public boolean hasOption(int optionValue) {
		if (question != null) {
			for (int answerValue : answerValues) {
				STAbstractOption option = question.getOptionForValue(answerValue);
				if ((option != null) && option.getIndex() == optionValue) {
					return true;
				}
			}
		}
		return false;
	}	
}
