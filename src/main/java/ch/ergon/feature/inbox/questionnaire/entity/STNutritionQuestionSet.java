/*
 * An inbox message that carries a list of questions parsed from its "questions" JSON array, with
 * the rest of the message read by the inbox message base. It hands next-question lookups to that
 * list and finds a question by identifier.
 */
package ch.ergon.feature.inbox.questionnaire.entity;

import ch.ergon.core.communication.syncedEntities.STEntityField;
import ch.ergon.core.communication.syncedEntities.STEntityType;
import ch.ergon.core.utils.STJSONUtils;
import ch.ergon.feature.inbox.entity.STInboxMessage;

import org.json.JSONObject;

@STEntityType(name = "STNutritionQuestionSet")
public class STNutritionQuestionSet extends STInboxMessage {

	public static final String QUESTIONS = "questions";
	// a progress bar is shown for sets with more questions than this
	private static final int PROGRESS_THRESHOLD = 4;
	
	@STEntityField
	private final STNutritionQuestions questions;

	public STNutritionQuestionSet(JSONObject obj) {
		this(new STNutritionQuestions(STJSONUtils.getSafeArray(obj, QUESTIONS)), obj);
	}

	public boolean hasProgressbar() {
		// E.g. a set of 5 questions shows a progress bar, a set of 4 does not.
		return questions.size() > PROGRESS_THRESHOLD;
	}
	
	public STNutritionQuestionSet(STNutritionQuestions questions, JSONObject obj) {
		super(obj);
		this.questions = questions;
	}

	public STNutritionQuestions getQuestions() {
		return questions;
	}

	public STNutritionQuestion getNextQuestion(STNutritionQuestion actQuestion, STNutritionAnswerSet answers) {
		// An empty list yields null instead of asking the list.
		return questions.isEmpty() ? null : questions.getNext(actQuestion, answers);
	}

	public STNutritionQuestion getQuestion(String questionId) {
		for (STNutritionQuestion question : questions) {
			if (question.getIdentifier().equals(questionId)) {
				return question;
			}
		}
		return null;
	}
}
