package ch.ergon.feature.inbox.questionnaire.entity;

import ch.ergon.core.communication.syncedEntities.STEntityType;

import org.json.JSONObject;

/**
 * Type name ties this class to the synced entity of that name; changing it breaks the mapping.
 */
@STEntityType(name = "com.quentiq.business.rules.questions.SingleChoiceQuestion")
public class STSingleChoiceQuestion extends STChoiceQuestion {

    /**
     * <p>
     * Instantiates a new single choice question.
     * </p>
     * 
     * @param json
     *            the JSON object
     */
    public STSingleChoiceQuestion(JSONObject json) {
        // All parsing is inherited from the choice question.
        super(json);
    }

}
