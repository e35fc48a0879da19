/*
 * Turns the server's JSON goal data into STGoal objects. parseGoals walks a JSON array and passes
 * each element to parseGoal, which reads id, title, description, an optional icon link and the
 * nested overview. parseOverview then maps the overview's state text to STGoalState. Missing
 * string fields become empty strings through optString rather than causing a failure.
 */
package ch.ergon.feature.goal.communication;

import ch.ergon.STApplication;
import ch.ergon.core.utils.STJSONUtils;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.goal.entity.STGoal;
import ch.ergon.feature.goal.entity.STGoalOverview;
import ch.ergon.feature.goal.entity.STGoalState;

import com.quentiq.tracker.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class STGoalsParser {

    private static final String KEY_GOAL_ID = "goalId";
    private static final String KEY_TITLE = "title";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_ICON = "icon";
    private static final String KEY_ICON_HREF = "href";
    private static final String KEY_OVERVIEW = "overview";
    private static final String KEY_GOAL_STATE = "state";

    public static List<STGoal> parseGoals(String responseString) throws Exception {
        List<STGoal> result = new ArrayList<STGoal>();

        try {
            final JSONArray jsonArray = new JSONArray(responseString);

            for (int i = 0; i < jsonArray.length(); i++) {
                final STGoal goal = parseGoal(jsonArray.getJSONObject(i));
                result.add(goal);
            }
        } catch (JSONException e) {
            throw new Exception(STApplication.getAppContext().getString(R.string.bad_server_response));
        }

        return result;
    }

    public static STGoal parseGoal(JSONObject json) {
        final String id = json.optString(KEY_GOAL_ID);
        final String title = json.optString(KEY_TITLE);
        final String description = json.optString(KEY_DESCRIPTION);
        final STGoal goal = new STGoal(id, title, description);

        // The icon object is optional; without it the goal's icon URL is simply not set.
        final JSONObject iconJSON = json.optJSONObject(KEY_ICON);
        if (iconJSON != null) {
            final String iconUrl = iconJSON.optString(KEY_ICON_HREF);
            goal.setIconUrl(iconUrl);
        }

        final STGoalOverview overview = parseOverview(STJSONUtils.getSafeJSONObject(json, KEY_OVERVIEW));
        goal.setOverview(overview);
        return goal;
    }

    public static STGoalOverview parseOverview(JSONObject json) {
        final String stateStr = json.optString(KEY_GOAL_STATE);
        STGoalOverview overview = null;
        try {
            // The state is upper-cased to match the enum names, so "reached" maps to REACHED. An
            // unknown or empty value makes valueOf throw; the exception is logged and null is
            // returned, so callers must allow a null overview.
            final STGoalState state = STGoalState.valueOf(stateStr.toUpperCase());
            overview = new STGoalOverview(state);
        } catch (Exception e) {
            STLog.d("Unknow goal state: " + stateStr);
            e.printStackTrace();
        }

        return overview;
    }
}
