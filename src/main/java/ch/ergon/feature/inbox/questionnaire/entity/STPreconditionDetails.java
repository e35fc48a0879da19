package ch.ergon.feature.inbox.questionnaire.entity;

import ch.ergon.core.utils.STJSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class STPreconditionDetails extends ArrayList<STPreconditionDetail> {
    private static final long serialVersionUID = 1L;

    /**
     * <p>
     * Instantiates a new precondition details.
     * </p>
     * 
     */
    public STPreconditionDetails() {
    }

    /**
     * <p>
     * Instantiates a new precondition details.
     * </p>
     * 
     * @param preconditionDetailsJson
     *            the JSON array of precondition details
     */
    public STPreconditionDetails(JSONArray preconditionDetailsJson) {
        for (int pos = 0; pos < preconditionDetailsJson.length(); pos++) {
            // Each array entry is one question id with its accepted options.
            JSONObject questionJson = STJSONUtils.getSafeJSONArrayObject(preconditionDetailsJson, pos);
            STPreconditionDetail detail = new STPreconditionDetail(questionJson);
            add(detail);
        }
    }

    /**
     * <p>
     * Check if precondition matches answers.
     * </p>
     * 
     * @param answers
     *            all answers answered by user
     * @return true if black or white list precondition matches the answers
     */
    public boolean matches(STAnswers answers) {
        // Matches if any single detail matches; an empty list never matches.
        for (STPreconditionDetail preCondDetail : this) {
            STAnswer answer = answers.getAnswer(preCondDetail.getQuestionId());
            // Questions the user has not answered are skipped instead of failing the whole check.
            if (answer != null && preCondDetail.matches(answer)) {
                return true;
            }
        }
        return false;
    }
}
