/*
 * Turns one sync JSON object into an entity object. It reads the "type" string, maps it through
 * STSyncEntityType.fromString and switches on the constant to pick the class whose constructor
 * parses the rest of the JSON. Several wire types share one class. Any type without its own case
 * is logged and falls back to a generic inbox message.
 */
package ch.ergon.core.communication.syncedEntities;

import ch.ergon.core.utils.STJSONUtils;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.accountInfo.entity.STAccountInfo;
import ch.ergon.feature.inbox.achievement.entity.STAchievement;
import ch.ergon.feature.inbox.entity.STChallengeInvitation;
import ch.ergon.feature.inbox.entity.STChallengeRelatedInbox;
import ch.ergon.feature.inbox.entity.STFitlinxxLowBattery;
import ch.ergon.feature.inbox.entity.STFriendRequest;
import ch.ergon.feature.inbox.entity.STGoalNotification;
import ch.ergon.feature.inbox.entity.STInboxMessage;
import ch.ergon.feature.inbox.entity.STNewsCommentedInbox;
import ch.ergon.feature.inbox.entity.STNotifications;
import ch.ergon.feature.inbox.entity.STPrivateMessage;
import ch.ergon.feature.inbox.questionnaire.entity.STNutritionQuestionSet;
import ch.ergon.feature.inbox.stress.communication.STHRVMeasurementPrompt;
import ch.ergon.feature.inbox.stress.communication.STVoiceRecordingPrompt;
import ch.ergon.feature.news.entity.STNewsItem;
import ch.ergon.feature.news.entity.STNewsItemWorkout;
import ch.ergon.feature.profileimage.entity.STProfileImage;

import org.json.JSONObject;

public class STSyncEntityParser {

	private static final String KEY_ENTITY_TYPE = "type";

	public STSyncedEntity parse(JSONObject json) throws RuntimeException {

		String typeStr = STJSONUtils.getSafeString(json, KEY_ENTITY_TYPE);

		STSyncedEntity entity;

		// fromString maps unknown and null strings to UNKNOWN rather than null, so the switch
		// always receives a constant.
		switch (STSyncEntityType.fromString(typeStr)) {
			case ACCOUNTINFO:
				entity = new STAccountInfo(json);
				break;
			case PROFILEIMAGE:
				entity = new STProfileImage(json);
				break;
			// Nutrition and stress question sets both parse into the same class;
			// STSyncEntityType.getAnswerType is what maps STRESS_QUESTION_SET to its own answer
			// type.
			case NUTRITION_QUESTION_SET:
			case STRESS_QUESTION_SET:
				entity = new STNutritionQuestionSet(json);
				break;
			case FRIEND_REQUEST:
				entity = new STFriendRequest(json);
				break;
			case CHALLENGE_INVITATION:
				entity = new STChallengeInvitation(json);
				break;
			// All four challenge lifecycle notices (begin, about to end, end and ranking update)
			// share one inbox class.
			case CHALLENGE_BEGIN:
			case CHALLENGE_ENDING:
			case CHALLENGE_FINISHED:
			case CHALLENGE_RANKING_UPDATE:
				entity = new STChallengeRelatedInbox(json);
				break;
			case PRIVATE_MESSAGE:
				entity = new STPrivateMessage(json);
				break;
			case NEWS_COMMENTED:
				entity = new STNewsCommentedInbox(json);
				break;
			case NEWS_WORKOUT:
				entity = new STNewsItemWorkout(json);
				break;
			// Friend, achievement, new-challenge, accepted, won and league-promotion news all
			// become the plain news item; only workout news has its own class.
			case NEWS_FRIEND:
				entity = new STNewsItem(json);
				break;
			case NEWS_ACHIVMENT:
				entity = new STNewsItem(json);
				break;
			case NEWS_CHALLANGE_NEW:
				entity = new STNewsItem(json);
				break;
			case NEWS_CHALLANGE_ACCEPTED:
				entity = new STNewsItem(json);
				break;
			case NEWS_CHALLANGE_WON:
				entity = new STNewsItem(json);
				break;
			case NEWS_LEGUE_PROMOTION:
				entity = new STNewsItem(json);
				break;
			case VOICE_RECORDING_PROMPT:
				entity = new STVoiceRecordingPrompt(json);
				break;
			case HRV_PROMPT:
				entity = new STHRVMeasurementPrompt(json);
				break;
			case NOTFICATIONS:
				entity = new STNotifications(json);
				break;
			case FINLINXX_LOW_BATTERY:
				entity = new STFitlinxxLowBattery(json);
				break;
			// The three goal notices (invitation, halfway and reached) share one class.
			case GOAL_INVITATION:
				entity = new STGoalNotification(json);
				break;
			case GOAL_HALFWAY_THROUGH:
				entity = new STGoalNotification(json);
				break;
			case GOAL_REACHED:
				entity = new STGoalNotification(json);
				break;
			case NEW_ACHIEVEMENT:
				entity = new STAchievement(json);
				break;
			// Catches UNKNOWN and every constant without a case. For example, "Alert" maps to
			// ALERT, reaches this branch and becomes a generic STInboxMessage.
			default:
				STLog.d("Unknown entity: " + typeStr);
				entity = new STInboxMessage(json);
				break;
		}

		return entity;
	}
}
