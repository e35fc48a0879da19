/*
 * Turns a health-score response body into an STHealthScore. It reads the first element of the
 * "entities" array, takes the activity deadline from it, and then flattens the nested
 * "healthscore" tree into the object's value list. parse handles the outer structure and maps
 * errors, while parseHealthScoreValue walks each node and its "components" recursively. Every node
 * becomes one STHealthScoreValue, appended in depth-first pre-order, so a parent always comes
 * before its components. A JSONException raised along the way surfaces as a plain Exception
 * carrying the localized bad-server-response text, for example one from an entities array that has
 * no element.
 */
package ch.ergon.feature.healthscore.communication;

import ch.ergon.STApplication;
import ch.ergon.core.communication.STResponseBodyParser;
import ch.ergon.core.utils.STJSONUtils;
import ch.ergon.feature.healthscore.entity.STHealthScore;
import ch.ergon.feature.healthscore.entity.STHealthScoreValue;

import com.quentiq.tracker.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class STHealthScoreParser implements STResponseBodyParser<STHealthScore> {
   
   private static final String KEY_HEALTH_SCORE = "healthscore";
   private static final String KEY_COMPONENTS = "components";

   private static final String KEY_TYPE = "type";
   private static final String KEY_DISPLAY_VALUE = "displayValue";
   private static final String KEY_MAX_DISPLAY_VALUE = "maxDisplayValue";
   private static final String KEY_VALUE = "value";
   private static final String KEY_WEIGHT = "weight";
   private static final String KEY_TREND = "trend";
   
   private static final String KEY_ACTIVATED = "activated";
   private static final String KEY_ENABLED = "enabled";
   private static final String KEY_MISSING = "missing";
   
   private static final String KEY_ENTITIES = "entities";
   private static final String KEY_ACTIVITY_DEADLINE = "activityDeadline";
   
   @Override
   public STHealthScore parse(String responseJSONString) throws Exception {
      // The constructor already passes this new, still empty object to
      // STHealthScoreDAOManager.insertOrReplace, before any of the fields below are set.
      STHealthScore healthScore = new STHealthScore();
      
      try {
         JSONObject jsonBody = new JSONObject(responseJSONString);
         JSONArray entities = STJSONUtils.getSafeArray(jsonBody, KEY_ENTITIES);
         
         // Only the first entity is read; any further entries in the array are ignored.
         JSONObject singleScoreValue = entities.getJSONObject(0);
         
         // -1 is stored when the response has no activity deadline.
         int deadline = STJSONUtils.getSafeInt(singleScoreValue, KEY_ACTIVITY_DEADLINE, -1);
         healthScore.setActivityDeadline(deadline);
         
         JSONObject mainHealthScoreJson = STJSONUtils.getSafeJSONObject(singleScoreValue, KEY_HEALTH_SCORE);
         
         parseHealthScoreValue(mainHealthScoreJson, healthScore);
         
      } catch (JSONException e) {
         // Callers only see the localized text; the JSON error's own message is not passed on.
         throw new Exception(STApplication.getAppContext().getString(R.string.bad_server_response));
      }
      return healthScore;
   }
   
   /**
    * Recurses through the tree. Example: a healthscore node with components A and B, where A has
    * component A1, yields values in the order healthscore, A, A1, B. getHealthScore in
    * STHealthScore returns the first value of a type, so a parent wins over a component of the
    * same type.
    */
   private void parseHealthScoreValue(JSONObject healthScoreValueJson, STHealthScore healthScore) throws JSONException {
      String type = STJSONUtils.getSafeString(healthScoreValueJson, KEY_TYPE);
      // Absent numeric fields become 0 and absent flags false, so a missing field looks the same
      // as an explicit zero or false.
      double displayValue = STJSONUtils.getSafeDouble(healthScoreValueJson, KEY_DISPLAY_VALUE, 0);
      double maxDisplayValue = STJSONUtils.getSafeDouble(healthScoreValueJson, KEY_MAX_DISPLAY_VALUE, 0);
      double value = STJSONUtils.getSafeDouble(healthScoreValueJson, KEY_VALUE, 0);
      double weight = STJSONUtils.getSafeDouble(healthScoreValueJson, KEY_WEIGHT, 0);
      int trend = STJSONUtils.getSafeInt(healthScoreValueJson, KEY_TREND, 0);
      boolean enabled = STJSONUtils.getSafeBoolean(healthScoreValueJson, KEY_ENABLED, false);
      boolean activated = STJSONUtils.getSafeBoolean(healthScoreValueJson, KEY_ACTIVATED, false);
      int missing = STJSONUtils.getSafeInt(healthScoreValueJson, KEY_MISSING, 0);
      
      STHealthScoreValue hsValue = new STHealthScoreValue(type, displayValue, maxDisplayValue, value, weight);
      hsValue.setTrend(trend);
      hsValue.setMissing(missing);
      hsValue.setEnabled(enabled);
      hsValue.setActivated(activated);
      
      healthScore.addHealthScoreValue(hsValue);
      
      JSONArray jsonValues = STJSONUtils.getSafeArray(healthScoreValueJson, KEY_COMPONENTS);
      for (int j = 0; j < jsonValues.length(); j++) {
         JSONObject aHealthScoreValue = jsonValues.getJSONObject(j);
         parseHealthScoreValue(aHealthScoreValue, healthScore);
      }
   }

}
