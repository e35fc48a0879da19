/*
 * Holds a step count with its timestamp, is Serializable, and parses entries from JSON text into a
 * list of StepsDTO objects.
 */
package ch.ergon.feature.healthscore.entity.steps;

import android.text.TextUtils;

import ch.ergon.core.utils.STJSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepsDTO implements Serializable {

    private static final String STEPS_KEY = "steps";
    private static final String DATE_KEY = "time";
    private int steps;
    private long date;

    /**
     * Missing fields fall back to 0 through the default passed to STJSONUtils. The date is read
     * from the "time" key, not "date".
     */
    public static StepsDTO parseStepsEntry(JSONObject jsonObject) {
        StepsDTO stepsDTO = new StepsDTO();
        stepsDTO.setSteps(STJSONUtils.getSafeInt(jsonObject, STEPS_KEY, 0));
        stepsDTO.setDate(STJSONUtils.getSafeLong(jsonObject, DATE_KEY, 0));
        return stepsDTO;
    }

    public static List<StepsDTO> parseSteps(String stepsString) throws JSONException {
        List<StepsDTO> stepsDTOList = new ArrayList<StepsDTO>();
        // A null or empty string yields an empty list instead of an exception. Malformed text
        // makes the JSONArray constructor throw, and a non-object element makes getJSONObject
        // throw, so neither case returns a partial list.
        if (!TextUtils.isEmpty(stepsString)) {
            JSONArray jsonStepsArray = new JSONArray(stepsString);
            for (int i = 0; i < jsonStepsArray.length(); i++) {
                stepsDTOList.add(parseStepsEntry(jsonStepsArray.getJSONObject(i)));
            }
        }
        return stepsDTOList;
    }
    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
