/*
 * Choice question registered under the given entity type name; all parsing comes from
 * STChoiceQuestion.
 */
package ch.ergon.feature.inbox.questionnaire.entity;

import ch.ergon.core.communication.syncedEntities.STEntityType;

import org.json.JSONObject;

@STEntityType(name = "com.quentiq.business.rules.questions.MultipleChoiceQuestion")
public class STMultipleChoiceQuestion extends STChoiceQuestion {
		
	public STMultipleChoiceQuestion(JSONObject json) {		
		super(json);
	}
}
