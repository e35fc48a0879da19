/*
 * Lists the wire type strings of synced entities. A static map built at class load turns a string
 * back into its constant, and toString returns the wire string for sending. getAnswerType chooses
 * the answer type that goes with a question set.
 */
package ch.ergon.core.communication.syncedEntities;

import java.util.HashMap;
import java.util.Map;

public enum STSyncEntityType {

	/**
	 * UNKNOWN is both the fallback for unmatched strings and the match for the literal "Unknown".
	 */
	UNKNOWN("Unknown"),
	NEWS("News"),
	NOTFICATIONS("Notifications"),
	ACCOUNTINFO("AccountInfo"),
	PROFILEIMAGE("ProfileImage"),
	HEALTHSCOREINFO("HealthScoreInfo"),
	INBOX_INFO("InboxInfo"),
	FRIEND_REQUEST("FriendRequest"),
	PRIVATE_MESSAGE("PrivateMessage"),
	CHALLENGE_INVITATION("ChallengeInvitation"),
	ALERT("Alert"),
	REGISTER_PUSH("RegisterPush"),
	NUTRITION_ANSWER_SET("NutritionAnswerSet"),
	NUTRITION_QUESTION_SET("NutritionQuestionSet"),
	FINLINXX_LOW_BATTERY("FitLinxxLowBattery"),
	GOAL_INVITATION("GoalInvitation"),
	GOAL_HALFWAY_THROUGH("GoalHalfwayThrough"),
	GOAL_REACHED("GoalReached"),
	CONFIRM_EMAIL("ConfirmEmail"),
	NEW_ACHIEVEMENT("AchievementNew"),
	NEWS_COMMENTED("NewsCommented"),
	ACTIVITY_LEVEL_REACHED("ActivityLevelReached"),

	CHALLENGE_BEGIN("ChallengeBegin"),
	CHALLENGE_ENDING("ChallengeAboutToEnd"),
	CHALLENGE_FINISHED("ChallengeEnd"),
	CHALLENGE_RANKING_UPDATE("ChallengeRankingUpdate"),

	LEAGUE_SEASON_FINISHED("LeagueSeasonFinished"),

	VOICE_RECORDING_PROMPT("VoiceRecordingPrompt"),
	HRV_PROMPT("HeartRateVariabilityPrompt"),
	VOICE_RECORD_RESPONSE("VoiceRecordingResponse"),
	HRV_RESPONSE("HeartRateVariabilityResponse"),
	PHONE_MEASUREMENT("PhoneMeasurement"),

	// news

	NEWS_WORKOUT("WorkoutNews"),
	NEWS_FRIEND("FriendNews"),
	NEWS_ACHIVMENT("AchievementNews"),
	NEWS_CHALLANGE_NEW("NewOpenChallengeNews"),
	NEWS_CHALLANGE_ACCEPTED("ChallengeAcceptedNews"),
	NEWS_CHALLANGE_WON("ChallengeWonNews"),
	NEWS_LEGUE_PROMOTION("LeaguePromotionNews"),

	ALERT_RESPONSE("AlertResponse"),
	NOTIFICATION_RESPONSE("NotificationResponse"),
	NEWS_RESPONSE("NewsResponse"),
	FRIEND_REQUEST_RESPONSE("FriendRequestResponse"),
	CHALLENGE_INVITATION_RESPONSE("ChallengeInvitationResponse"),

	STRESS_HIGH_ALERT("StressHighAlert"),
	STRESS_INACTIVITY("StressInactivity"),
	STRESS_QUESTION_SET("StressQuestionSet"),
	STRESS_ANSWER_SET("StressAnswerSet");

	private static final Map<String, STSyncEntityType> STRING_TO_ENUM = new HashMap<String, STSyncEntityType>();

	private final String name;

	static {
		for (STSyncEntityType set : STSyncEntityType.values()) {
			STRING_TO_ENUM.put(set.name, set);
		}
	}

	@Override
	public String toString() {
		return name;
	}

	private STSyncEntityType(final String name) {
		this.name = name;
	}

	/**
	 * For example, "WorkoutNews" gives NEWS_WORKOUT, while "workoutnews" or null gives UNKNOWN.
	 */
	public static STSyncEntityType fromString(String type) {
		STSyncEntityType rType = STRING_TO_ENUM.get(type);
		if (rType == null) {
			rType = UNKNOWN;
		}
		return rType;
	}

	/**
	 * Only STRESS_QUESTION_SET maps to STRESS_ANSWER_SET. Every other input, including
	 * non-question types and null, gives NUTRITION_ANSWER_SET.
	 */
	public static STSyncEntityType getAnswerType(STSyncEntityType questionType) {
		STSyncEntityType defaultResult = NUTRITION_ANSWER_SET;
		if (questionType == STRESS_QUESTION_SET) {
			defaultResult = STRESS_ANSWER_SET;
		}
		return defaultResult;
	}
}
