/*
 * Turns a server response string into an STHealthScoreCompletion. The string is read as one JSON
 * object, and one boolean per health-score section plus an integer completion value are copied
 * into a new entity. A string that is not valid JSON surfaces as a plain Exception carrying the
 * localized bad-server-response text, not as a JSONException.
 */
package ch.ergon.feature.healthscore.communication;

import ch.ergon.STApplication;
import ch.ergon.core.communication.STResponseBodyParser;
import ch.ergon.core.utils.STJSONUtils;
import ch.ergon.feature.healthscore.entity.STHealthScoreCompletion;

import com.quentiq.tracker.R;

import org.json.JSONException;
import org.json.JSONObject;

public class STHealthScoreCompletionParser implements STResponseBodyParser<STHealthScoreCompletion> {

    /**
     * Top-level JSON keys, each matched to one setter in parse; changing one must follow the
     * server's field name.
     */
    private static final String BLOOD_FATS_KEY = "bloodFats";
    private static final String BLOOD_PRESSURE_KEY = "bloodPressure";
    private static final String BLOOD_SUGAR_KEY = "bloodSugar";
    private static final String BODY_DIMENSIONS_KEY = "bodyDimensions";
    private static final String LIFESTYLE_QUESTIONNAIRE_KEY = "lifestyleQuestionnaire";
    private static final String MEDICAL_HISTORY_KEY = "medicalHistoryQuestionnaire";
    private static final String QUALITY_OF_LIFE_KEY = "qualityOfLifeQuestionnaire";
    private static final String WEIGHT_AND_MASS_KEY = "weightAndFatMass";
    private static final String COMPLETION_PERCENTAGE_KEY = "completion";

    public STHealthScoreCompletionParser() {

    }

    @Override
    public STHealthScoreCompletion parse(String responseStr) throws Exception {
        // Made before parsing, but returned only when the JSON object has been read without error.
        STHealthScoreCompletion completion = new STHealthScoreCompletion();

        try {
            // A JSONException from a malformed string here lands in the catch below.
            JSONObject completionJson = new JSONObject(responseStr);

            // Each section is read through STJSONUtils.getSafeBoolean with false as the fallback
            // argument, so a flag not reported true by that helper is stored as false.
            completion.setBloodFats(STJSONUtils.getSafeBoolean(completionJson, BLOOD_FATS_KEY, false));
            completion.setBloodPressure(STJSONUtils.getSafeBoolean(completionJson, BLOOD_PRESSURE_KEY, false));
            completion.setBloodSugar(STJSONUtils.getSafeBoolean(completionJson, BLOOD_SUGAR_KEY, false));
            completion.setBodyDimensions(STJSONUtils.getSafeBoolean(completionJson, BODY_DIMENSIONS_KEY, false));
            completion.setLifestyleQuestionnaire(STJSONUtils.getSafeBoolean(completionJson, LIFESTYLE_QUESTIONNAIRE_KEY, false));
            completion.setMedicalHistoryQuestionnaire(STJSONUtils.getSafeBoolean(completionJson, MEDICAL_HISTORY_KEY, false));
            completion.setQualityOfLifeQuestionnaire(STJSONUtils.getSafeBoolean(completionJson, QUALITY_OF_LIFE_KEY, false));
            completion.setWeightAndFatMass(STJSONUtils.getSafeBoolean(completionJson, WEIGHT_AND_MASS_KEY, false));
            // Completion is read as an int with 0 as the fallback argument.
            completion.setCompletion(STJSONUtils.getSafeInt(completionJson, COMPLETION_PERCENTAGE_KEY, 0));

            return completion;

        } catch (JSONException e) {
            // Only JSONException is converted; the message is looked up through the application
            // context and the original exception is not attached.
            throw new Exception(STApplication.getAppContext().getString(R.string.bad_server_response));
        }
    }
}
