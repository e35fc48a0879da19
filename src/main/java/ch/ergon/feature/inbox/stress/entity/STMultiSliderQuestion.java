/*
 * Parses a question made of several sliders, on top of the fields parsed by STNutritionQuestion.
 * Each entry of the sliders array becomes an STQuestionSlider. An entry that cannot be read as a
 * JSON object is logged and skipped, so the list can be shorter than the array. The question maps
 * no answer value to an option.
 */
package ch.ergon.feature.inbox.stress.entity;

import ch.ergon.core.communication.syncedEntities.STEntityField;
import ch.ergon.core.utils.STJSONUtils;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.inbox.questionnaire.entity.STAbstractOption;
import ch.ergon.feature.inbox.questionnaire.entity.STNutritionQuestion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class STMultiSliderQuestion extends STNutritionQuestion {

    public static final String KEY_SLIDERS = "sliders";

    @STEntityField
    private List<STQuestionSlider> sliders;

    public STMultiSliderQuestion(JSONObject messageJSON) {
        super(messageJSON);
        JSONArray sliders = STJSONUtils.getSafeArray(messageJSON, KEY_SLIDERS);
        final int length = sliders.length();
        this.sliders = new ArrayList<>();
        // The JSONException is caught per entry, so one bad slider does not stop the remaining
        // ones from being parsed.
        for (int i = 0; i < length; ++i) {
            try {
                STQuestionSlider slider = new STQuestionSlider(sliders.getJSONObject(i));
                this.sliders.add(slider);
            } catch (JSONException e) {
                STLog.e("Unable to parse slider ", e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for every value.
     */
    @Override
    public STAbstractOption getOptionForValue(int answerValue) {
        return null;
    }

    public List<STQuestionSlider> getSliders() {
        return sliders;
    }
}
