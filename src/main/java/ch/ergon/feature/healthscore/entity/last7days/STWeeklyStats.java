/*
 * Builds the weekly summary from one server JSON object: four two-week metrics, the favourite
 * activities with their durations, the ids of goals reached and the friends added this week. parse
 * does all the reading and fills a fresh instance through its setters; the class itself only
 * stores what it is given. Each metric is wrapped in its own display type, so the view can ask
 * each one for title, icon, text and trend.
 */
package ch.ergon.feature.healthscore.entity.last7days;

import ch.ergon.STApplication;
import ch.ergon.core.utils.STJSONUtils;
import ch.ergon.feature.accountInfo.storage.STAccountInfoSettings;
import ch.ergon.feature.activity.STActivity;
import ch.ergon.feature.activity.communication.STWebResponseActivitiesParser;
import ch.ergon.feature.healthscore.entity.STFriendScore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class STWeeklyStats {
	private STLast7DaysDailySteps dailySteps;
	private STLast7DaysWeightChange weightChange;
	private STLast7daysWorkoutDuration workoutDuration;
	private STLast7DaysWorkoutEnergy workoutEnergy;
	/**
	 * These lists are set by parse, possibly empty, and stay null on an instance that no setter
	 * has filled.
	 */
	private List<STLast7DaysActivityDuration> favoriteActivities;
	private List<String> goalsReachedThisWeek;
	private List<STFriendScore> newFriendsThisWeek;
	
	public static STWeeklyStats parse(JSONObject json) throws JSONException {
		JSONObject statJSON = STJSONUtils.getSafeJSONObject(json, "workoutEnergy");
		STTwoWeekStat twoWeekStat = STTwoWeekStat.parse(statJSON);
		STLast7DaysWorkoutEnergy workoutEnergy = new STLast7DaysWorkoutEnergy(twoWeekStat);
		
		// Reusing the local is harmless because each wrapper keeps its own reference to the stat
		// it was given.
		twoWeekStat = STTwoWeekStat.parse(STJSONUtils.getSafeJSONObject(json, "workoutDuration"));
		STLast7daysWorkoutDuration workoutDuration = new STLast7daysWorkoutDuration(twoWeekStat);
		
		twoWeekStat = STTwoWeekStat.parse(STJSONUtils.getSafeJSONObject(json, "weightChange"));
		STLast7DaysWeightChange weightChange = new STLast7DaysWeightChange(twoWeekStat);
		
		twoWeekStat = STTwoWeekStat.parse(STJSONUtils.getSafeJSONObject(json, "dailySteps"));
		STLast7DaysDailySteps dailySteps = new STLast7DaysDailySteps(twoWeekStat);
		
		// Only entries with an "activity" object are kept, so the list can be shorter than the
		// array. An element that is not an object makes getJSONObject throw, which ends the whole
		// parse.
		JSONArray activitiesJSON = STJSONUtils.getSafeArray(json, "favoriteActivities");
		List<STLast7DaysActivityDuration> favoriteActivities = new ArrayList<STLast7DaysActivityDuration>();
		for(int i = 0; i < activitiesJSON.length(); i++) {
			JSONObject activityJSON = activitiesJSON.getJSONObject(i).optJSONObject("activity");
			if (activityJSON != null) {
				STActivity activity = STWebResponseActivitiesParser.parseActivity(activityJSON);
				// Duration defaults to 0 when absent, and the cast truncates, so 95.8 becomes 95.
				double duration = STJSONUtils.getSafeDouble(activitiesJSON.getJSONObject(i), "duration", 0.0);
				STLast7DaysActivityDuration lastDuration = new STLast7DaysActivityDuration(activity, (long)duration);
				favoriteActivities.add(lastDuration);
			}
		}
		
		List<String> goalsReachedThisWeek = new ArrayList<String>();
		JSONArray goalsJSONArray = STJSONUtils.getSafeArray(json, "goalsReachedThisWeek");
		// Goal ids are kept in server order, duplicates included.
		for(int i = 0; i < goalsJSONArray.length(); i++) {
			String goalId = goalsJSONArray.getString(i);
			goalsReachedThisWeek.add(goalId);
		}
		
		List<STFriendScore> newFriendsThisWeek = new ArrayList<STFriendScore>();
		JSONArray newFriendsJSON = STJSONUtils.getSafeArray(json, "newFriendsThisWeek");
		for (int i = 0; i < newFriendsJSON.length(); i++) {
			// Entries without a "user" object are skipped without error.
			JSONObject friendJSON = newFriendsJSON.getJSONObject(i).optJSONObject("user");
			
			if (friendJSON != null) {
				// The score is required: getDouble throws JSONException when it is missing or not
				// numeric, which aborts the parse. The cast truncates, so 72.9 becomes 72.
				int score = (int)newFriendsJSON.getJSONObject(i).getDouble("score");
				
				// optString yields an empty string for a missing name field instead of throwing.
				String fName = friendJSON.optString("firstName");
				String lName = friendJSON.optString("lastName");
				String userRef = friendJSON.optString("userRef");
				
				// Drops the entry matching the signed-in account, so the user never appears among
				// their own new friends. The settings lookup runs again for every friend entry.
				if (!STAccountInfoSettings.getInstance(STApplication.getAppContext()).getUserRef().equals(userRef)) {
					STFriendScore friendScore = new STFriendScore(userRef, fName, lName, score);
					newFriendsThisWeek.add(friendScore);
				}
			}
		}
		
		// The result is assembled only after every part has parsed, so a JSONException never
		// leaves a half-filled object behind.
		STWeeklyStats result = new STWeeklyStats();
		result.setDailySteps(dailySteps);
		result.setFavoriteActivities(favoriteActivities);
		result.setGoalsReachedThisWeek(goalsReachedThisWeek);
		result.setNewFriendsThisWeek(newFriendsThisWeek);
		result.setWeightChange(weightChange);
		result.setWorkoutDuration(workoutDuration);
		result.setWorkoutEnergy(workoutEnergy);
		
		return result;
	}

	public STLast7DaysDailySteps getDailySteps() {
		return dailySteps;
	}

	public void setDailySteps(STLast7DaysDailySteps dailySteps) {
		this.dailySteps = dailySteps;
	}

	public STLast7DaysWeightChange getWeightChange() {
		return weightChange;
	}

	public void setWeightChange(STLast7DaysWeightChange weightChange) {
		this.weightChange = weightChange;
	}

	public STLast7daysWorkoutDuration getWorkoutDuration() {
		return workoutDuration;
	}

	public void setWorkoutDuration(STLast7daysWorkoutDuration workoutDuration) {
		this.workoutDuration = workoutDuration;
	}

	public STLast7DaysWorkoutEnergy getWorkoutEnergy() {
		return workoutEnergy;
	}

	public void setWorkoutEnergy(STLast7DaysWorkoutEnergy workoutEnergy) {
		this.workoutEnergy = workoutEnergy;
	}

	/**
	 * The getters return the stored lists themselves, so a caller's changes to them show up here.
	 */
	public List<STLast7DaysActivityDuration> getFavoriteActivities() {
		return favoriteActivities;
	}

	public void setFavoriteActivities(List<STLast7DaysActivityDuration> activities) {
		this.favoriteActivities = activities;
	}

	public List<String> getGoalsReachedThisWeek() {
		return goalsReachedThisWeek;
	}

	public void setGoalsReachedThisWeek(List<String> goalsReachedThisWeek) {
		this.goalsReachedThisWeek = goalsReachedThisWeek;
	}

	public List<STFriendScore> getNewFriendsThisWeek() {
		return newFriendsThisWeek;
	}

	public void setNewFriendsThisWeek(List<STFriendScore> newFriendsThisWeek) {
		this.newFriendsThisWeek = newFriendsThisWeek;
	}
}
