/*
 * Holds the answers to one question set, created from that set as a synced entity whose type is
 * derived from the set's type and which carries the set's payload id. Answers are added and looked
 * up per question.
 */
package ch.ergon.feature.inbox.questionnaire.entity;

import ch.ergon.core.communication.syncedEntities.STEntityField;
import ch.ergon.core.communication.syncedEntities.STSyncEntityType;
import ch.ergon.core.communication.syncedEntities.STSyncedEntity;

public class STNutritionAnswerSet extends STSyncedEntity {
	public static final String ANSWERS = "answers";

	private final static long MILLIS_IN_SECOND = 1000L;
	@STEntityField
	private final STAnswers answers;
	@STEntityField
	private final int timestamp;

	public STNutritionAnswerSet(STNutritionQuestionSet questionSet) {
		super(STSyncEntityType.getAnswerType(questionSet.getType()), questionSet, questionSet.getPayloadId());
		this.answers = new STAnswers();
		// Whole seconds since the epoch, e.g. 5999 ms becomes 5; set once here, and clear() keeps
		// it.
		this.timestamp = (int) (System.currentTimeMillis() / MILLIS_IN_SECOND);
	}

	public STAnswer getAnswer(STNutritionQuestion question) {
		return answers.getAnswer(question);
	}

	public void addAnswer(STAnswer answer) {
		answers.add(answer);
	}

	public STAnswers getAnswers() {
		return answers;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public void clear() {
		answers.clear();
	}

}
