package ch.ergon.feature.inbox.questionnaire.entity;

import ch.ergon.core.communication.syncedEntities.STAnnotatedMessage;
import ch.ergon.core.communication.syncedEntities.STEntityField;
import ch.ergon.core.utils.STJSONUtils;

import org.json.JSONObject;

public class STPreconditionDetail extends STAnnotatedMessage {
    public static final String QUESTION_ID = "questionId";
    public static final String OPTIONS = "options";

    /**
     * Key used to look up the user's answer in STAnswers.
     */
    @STEntityField
    private final String questionId;
    @STEntityField
    private final STQuestionOptionNumbers options;

    /**
     * <p>
     * Instantiates a new precondition detail.
     * </p>
     * 
     * @param questionId
     *            the question ID
     * @param options
     *            the options
     */
    public STPreconditionDetail(String questionId, STQuestionOptionNumbers options) {
        this.questionId = questionId;
        this.options = options;
    }

    /**
     * <p>
     * Instantiates a new precondition detail.
     * </p>
     * 
     * @param questionJson
     *            the JSON object of question
     */
    public STPreconditionDetail(JSONObject questionJson) {
        // Option numbers come from the "options" array of the same JSON object.
        this(STJSONUtils.getSafeString(questionJson, QUESTION_ID), new STQuestionOptionNumbers(STJSONUtils.getSafeArray(questionJson,
                OPTIONS)));
    }

    /**
     * <p>
     * Gets the question id.
     * </p>
     * 
     * @return the question id
     */
    public String getQuestionId() {
        return questionId;
    }

    /**
     * <p>
     * Gets the options.
     * </p>
     * 
     * @return the options
     */
    public STQuestionOptionNumbers getOptions() {
        return options;
    }

    /**
     * <p>
     * Checks if answers to question must match predefined options.
     * </p>
     * 
     * @return true, if options are set
     */
    public boolean hasOptions() {
        return options != null && options.size() > 0;
    }

    /**
     * <p>
     * Check if a precondition detail matches one given answer.
     * </p>
     * 
     * @param answer
     *            the answer
     * @return true if precondition matches
     */
    public boolean matches(STAnswer answer) {
        // precondition applies if same question id and one of the options is matching
        if (questionId.equals(answer.getQuestionId())) {
            // With no options the loop never runs, so a detail without options never matches.
            for (int option : options) {
                if (answer.hasOption(option)) {
                    return true;
                }
            }
        }
        return false;
    }
}
