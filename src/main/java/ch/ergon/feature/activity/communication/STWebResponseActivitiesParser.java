/*
 * Turns JSON sport-type entries into known STActivity objects. A lookup key is built from the
 * "main" field and the optional "sub" field, and STActivityManager is asked for the matching
 * activity. parse does this for a whole array and leaves out entries with no match. parseActivity
 * does it for a single object and returns null when nothing matches.
 */
package ch.ergon.feature.activity.communication;

import android.text.TextUtils;

import ch.ergon.feature.activity.STActivity;
import ch.ergon.feature.activity.STActivityManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class STWebResponseActivitiesParser {

	/**
	 * Key format for an entry with a sub type: for example, main "running" and sub "trail" give
	 * "running-trail".
	 */
	private static final String COMPLEX_SPORT_TYPE_TEMPLATE = "%1$s-%2$s";
	private static final String KEY_MAIN_SPORT_TYPE = "main";
	private static final String KEY_SUB_SPORT_TYPE = "sub";

	public static List<STActivity> parse(JSONArray array) {
		List<STActivity> activities = new ArrayList<STActivity>();

		for (int i = 0; i < array.length(); i++) {
			// A non-empty sub type produces the combined key; an empty or missing one falls back
			// to the main type alone.
			String activityName = array.optJSONObject(i).optString(KEY_SUB_SPORT_TYPE);
			if (TextUtils.isEmpty(activityName)) {
				activityName = array.optJSONObject(i).optString(KEY_MAIN_SPORT_TYPE);
			} else {
				
				activityName = String.format(COMPLEX_SPORT_TYPE_TEMPLATE, array.optJSONObject(i).optString(KEY_MAIN_SPORT_TYPE), activityName);
				
			}

			// Keys the manager does not know yield null and are skipped, so the returned list can
			// be shorter than the array and keeps array order.
			STActivity activity = STActivityManager.getInstance().getActivityFromKey(activityName);
			if (activity != null) {
				activities.add(activity);
			}
		}

		return activities;
	}

	public static STActivity parseActivity(JSONObject json) {
		String activityName = json.optString(KEY_SUB_SPORT_TYPE);
		if (TextUtils.isEmpty(activityName)) {
			activityName = json.optString(KEY_MAIN_SPORT_TYPE);
		} else {
			activityName = String.format(COMPLEX_SPORT_TYPE_TEMPLATE, json.optString(KEY_MAIN_SPORT_TYPE), activityName);
		}
		// Null when no registered activity has this key; the key is built exactly as in parse.
		STActivity activity = STActivityManager.getInstance().getActivityFromKey(activityName);
		return activity;

	}

}
