/*
 * Question that offers no answer choice, so getOptionForValue always returns null and
 * STAnswer.hasOption is always false for it.
 */
package ch.ergon.feature.inbox.questionnaire.entity;

import ch.ergon.core.communication.syncedEntities.STEntityType;

import org.json.JSONObject;

@STEntityType(name = "NoAnswerQuestion")
public class STNoAnswerQuestion extends STNutritionQuestion {

	public STNoAnswerQuestion(JSONObject questionJson) {
		super(questionJson);
	}

	@Override
	public STAbstractOption getOptionForValue(int answerValue) {
		return null;
	}
}
