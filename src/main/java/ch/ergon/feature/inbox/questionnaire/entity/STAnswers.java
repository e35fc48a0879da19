/*
 * List of answers that can be looked up by question id.
 */
package ch.ergon.feature.inbox.questionnaire.entity;

import java.util.ArrayList;

public class STAnswers extends ArrayList<STAnswer> {

	private static final long serialVersionUID = 1L;

	public STAnswers() {
		super();
	}
	
	/**
	 * Linear scan that returns the first answer whose id equals questionId, or null when none
	 * matches.
	 */
	public STAnswer getAnswer(String questionId) {
		for (STAnswer answer : this) {
			if (answer.getQuestionId().equals(questionId)) {
				return answer;
			}
		}
		return null;
	}
	
	/**
	 * Looks the answer up by the question's identifier.
	 */
	public STAnswer getAnswer(STNutritionQuestion question) {
		return getAnswer(question.getIdentifier());
	}
}
