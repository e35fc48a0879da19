/*
 * Turns an inbox message into the display strings and drawable ids the inbox uses, switching on
 * the message's sync entity type. Titles and short texts come from string resources, some
 * formatted with a sender or owner name, or from fields of the message subclass. The detailed text
 * reuses the short text for most types. Icons and detail images are chosen by type, and goal
 * halfway and goal reached messages are further split by goal provider through the four goal
 * helpers. Every method is static and stateless, and each cast assumes the message's type matches
 * its subclass, otherwise a ClassCastException is thrown.
 */
package ch.ergon.feature.inbox.utils;

import android.content.Context;

import ch.ergon.core.communication.syncedEntities.STSyncEntityType;
import ch.ergon.feature.inbox.entity.STChallengeInvitation;
import ch.ergon.feature.inbox.entity.STFitlinxxLowBattery;
import ch.ergon.feature.inbox.entity.STGoalNotification;
import ch.ergon.feature.inbox.entity.STGoalProvider;
import ch.ergon.feature.inbox.entity.STInboxMessage;
import ch.ergon.feature.inbox.entity.STPrivateMessage;
import ch.ergon.feature.inbox.stress.communication.STMeasurementPrompt;

import com.quentiq.tracker.R;

/**
 * Not instantiable; the private constructor leaves only the static lookups below.
 */
public final class STInboxMessageResourceFactory {
    private STInboxMessageResourceFactory() {
    }

    /**
     * Picks one localized title per message type. The three stress types share a single title, and
     * NEWS_COMMENTED uses a fixed string that does not name the commenter. Only GOAL_INVITATION
     * formats an argument into its title.
     */
    public static String getInboxMessageTitle(final Context context, final STInboxMessage inboxMessage) {
        String title;

        // Switching on a null enum throws a NullPointerException, so the message must report a
        // non-null type.
        switch (inboxMessage.getType()) {

            case NUTRITION_QUESTION_SET:
                title = context.getString(R.string.inbox_nutritionquestionset_summary);
                break;
            case STRESS_QUESTION_SET:
                title = context.getString(R.string.inbox_stress_title);
                break;
            case STRESS_HIGH_ALERT:
                title = context.getString(R.string.inbox_stress_title);
                break;
            case STRESS_INACTIVITY:
                title = context.getString(R.string.inbox_stress_title);
                break;
            case FRIEND_REQUEST:
                title = context.getString(R.string.friend_request_message_title);
                break;
            case CHALLENGE_INVITATION:
                title = context.getString(R.string.challenge_invitation_message_title);
                break;
            case ALERT:
                title = context.getString(R.string.alert_message_title);
                break;
            case PRIVATE_MESSAGE:
                title = context.getString(R.string.private_message_title);
                break;
            case FINLINXX_LOW_BATTERY:
                title = context.getString(R.string.low_battery_message_title);
                break;
            case GOAL_INVITATION:
                // The goal owner's full name fills the title's format argument, so owner and name
                // must be present for goal invitations.
                title = context.getString(R.string.goal_invitation_message_title, ((STGoalNotification) inboxMessage).getOwner().getFullName());
                break;
            case GOAL_HALFWAY_THROUGH:
                title = context.getString(R.string.goal_halfway_trought_message_title);
                break;
            case GOAL_REACHED:
                title = context.getString(R.string.goal_reached_message_title);
                break;
            case VOICE_RECORDING_PROMPT:
                title = context.getString(R.string.stress_tracker_voice_recording);
                break;
            case HRV_PROMPT:
                title = context.getString(R.string.stress_tracker_hrv);
                break;
            case NEW_ACHIEVEMENT:
                title = context.getString(R.string.inbox_new_achievement_title);
                break;

            case NEWS_COMMENTED:
                title = context.getString(R.string.news_comment_nameunknown);
                break;
            case ACTIVITY_LEVEL_REACHED:
                title = context.getString(R.string.inbox_activity_level_reached_title);
                break;
            case CHALLENGE_BEGIN:
                title = context.getString(R.string.inbox_challenge_begin_title);
                break;
            case CHALLENGE_ENDING:
                title = context.getString(R.string.inbox_challenge_ending_title);
                break;
            case CHALLENGE_FINISHED:
                title = context.getString(R.string.inbox_challenge_finished_title);
                break;
            case CHALLENGE_RANKING_UPDATE:
                title = context.getString(R.string.inbox_challenge_ranking_update_title);
                break;
            case LEAGUE_SEASON_FINISHED:
                title = context.getString(R.string.inbox_leage_season_finised_title);
                break;
            case CONFIRM_EMAIL:
                title = context.getString(R.string.confirmEmail_title);
                break;
            // Any type without its own case, CONFIRM_EMAIL excepted, gets the generic unknown
            // title instead of an error.
            default:
                title = context.getString(R.string.unknown_message_title);
                break;
        }
        return title;
    }

    /**
     * Builds the one-line text shown under the title. Question sets, challenge invitations and
     * goal invitations use fixed resource strings. Private messages, low battery notices and
     * measurement prompts read their text from the message subclass.
     */
    public static String getInboxMessageShortInformation(final Context context, final STInboxMessage inboxMessage) {
        String information;

        switch (inboxMessage.getType()) {
            case NUTRITION_QUESTION_SET:
                information = context.getString(R.string.nutrition_tracker_information);
                break;
            case STRESS_QUESTION_SET:
                information = context.getString(R.string.stress_tracker_information);
                break;
            case FRIEND_REQUEST:
                // The sender's full name is formatted into the string, so a friend request always
                // names who sent it.
                information = context.getString(R.string.friend_request_message_information, inboxMessage.getSenderFullName());
                break;
            case CHALLENGE_INVITATION:
                information = context.getString(R.string.challenge_invitation_message_information);
                break;
            case PRIVATE_MESSAGE:
                information = ((STPrivateMessage) inboxMessage).getSubject();
                break;
            case FINLINXX_LOW_BATTERY:
                // The cast needs the message to be an STFitlinxxLowBattery, and the result is the
                // comma-joined list of device names that message reports.
                final STFitlinxxLowBattery lowBatteryMsg = (STFitlinxxLowBattery) inboxMessage;
                information = lowBatteryMsg.getDeviceNamesCommaSeparated();
                break;
            case GOAL_INVITATION:
                information = context.getString(R.string.goal_invitation_message_information);
                break;
            case VOICE_RECORDING_PROMPT:
                // Voice recording and HRV prompts both read the prompt's localized text, so they
                // share the STMeasurementPrompt cast.
                information = ((STMeasurementPrompt) inboxMessage).getPromptTextLocalized();
                break;
            case HRV_PROMPT:
                information = ((STMeasurementPrompt) inboxMessage).getPromptTextLocalized();
                break;
            default:
                // Every other type, including the stress alerts, ALERT, NEW_ACHIEVEMENT and
                // CONFIRM_EMAIL, reads the server summary through three chained getters, so each
                // of those messages needs a summary with translated text.
                information = inboxMessage.getSummary().getTranslatedText().getText();
                break;
        }
        return information;
    }

    /**
     * Builds the longer text for the detail view. Only CHALLENGE_INVITATION and GOAL_INVITATION
     * produce text that differs from the short information. The two question sets return the same
     * strings as the short version, and all other cases delegate to it, so editing the short text
     * also changes the detail text for those types.
     */
    public static String getInboxMessageDetailedInformation(final Context context, final STInboxMessage inboxMessage) {
        String information;

        switch (inboxMessage.getType()) {

            // These two strings are identical to what getInboxMessageShortInformation returns for
            // the same types.
            case NUTRITION_QUESTION_SET:
                information = context.getString(R.string.nutrition_tracker_information);
                break;
            case STRESS_QUESTION_SET:
                information = context.getString(R.string.stress_tracker_information);
                break;
            case STRESS_HIGH_ALERT:
                information = getInboxMessageShortInformation(context, inboxMessage);
                break;
            case STRESS_INACTIVITY:
                information = getInboxMessageShortInformation(context, inboxMessage);
                break;
            case FRIEND_REQUEST:
                information = getInboxMessageShortInformation(context, inboxMessage);
                break;
            case CHALLENGE_INVITATION:
                // Needs an STChallengeInvitation so that both the sender's name and the challenge
                // name can be formatted into the action text, in that order.
                final STChallengeInvitation challengeMessage = (STChallengeInvitation) inboxMessage;
                information = context.getString(R.string.challenge_invitation_message_action, challengeMessage.getSenderFullName(),
                        challengeMessage.getChallengeName());
                break;
            case ALERT:
                information = getInboxMessageShortInformation(context, inboxMessage);
                break;
            case PRIVATE_MESSAGE:
                information = getInboxMessageShortInformation(context, inboxMessage);
                break;
            case FINLINXX_LOW_BATTERY:
                information = getInboxMessageShortInformation(context, inboxMessage);
                break;
            case GOAL_INVITATION:
                // Same owner lookup as the title, but formatted into the action string instead of
                // the title string.
                information = context.getString(R.string.goal_invitation_message_action, ((STGoalNotification) inboxMessage).getOwner().getFullName());
                break;
            case NEW_ACHIEVEMENT:
                information = getInboxMessageShortInformation(context, inboxMessage);
                break;
            case CONFIRM_EMAIL:
                information = getInboxMessageShortInformation(context, inboxMessage);
                break;
            // Any type without its own case falls through to the short information, which in turn
            // usually reads the message summary.
            default:
                information = getInboxMessageShortInformation(context, inboxMessage);
                break;
        }
        return information;
    }

    /**
     * Returns the drawable id for the small list icon. Several types share an icon: the stress
     * types and prompts share the stress tracker icon, the challenge types share the challenge
     * icon, and alerts, private messages and low battery share the alert icon.
     */
    public static int getInboxIconResource(final STInboxMessage message) {
        final STSyncEntityType inboxType = message.getType();

        switch (inboxType) {
            case NUTRITION_QUESTION_SET:
                return R.drawable.nutrition_inbox_icon;
            case STRESS_QUESTION_SET:
                return R.drawable.stress_tracker_inbox_icon;
            case STRESS_HIGH_ALERT:
                return R.drawable.stress_tracker_inbox_icon;
            case STRESS_INACTIVITY:
                return R.drawable.stress_tracker_inbox_icon;
            case FRIEND_REQUEST:
                return R.drawable.friend_request_inbox_icon;
            case CHALLENGE_INVITATION:
                return R.drawable.challenge_inbox_icon;
            case ALERT:
                return R.drawable.alert_inbox_icon;
            case PRIVATE_MESSAGE:
                return R.drawable.alert_inbox_icon;
            case FINLINXX_LOW_BATTERY:
                return R.drawable.alert_inbox_icon;
            case GOAL_INVITATION:
                return R.drawable.goal_inbox_icon;
            case GOAL_HALFWAY_THROUGH:
                // Goal progress icons are delegated to provider-aware helpers, which need the
                // message to be an STGoalNotification.
                return getGoalHalfwayInboxIconResource((STGoalNotification) message);
            case GOAL_REACHED:
                return getGoalReachedInboxIconResource((STGoalNotification) message);
            case VOICE_RECORDING_PROMPT:
                return R.drawable.stress_tracker_inbox_icon;
            case HRV_PROMPT:
                return R.drawable.stress_tracker_inbox_icon;
            case NEW_ACHIEVEMENT:
                return R.drawable.achievement_inbox_icon;
            case NEWS_COMMENTED:
                return R.drawable.comment_inbox_icon_kopie;
            case ACTIVITY_LEVEL_REACHED:
                return R.drawable.activity_level_reached_inbox_icon;
            case CHALLENGE_BEGIN:
                return R.drawable.challenge_inbox_icon;
            case CHALLENGE_ENDING:
                return R.drawable.challenge_inbox_icon;
            case CHALLENGE_FINISHED:
                return R.drawable.challenge_inbox_icon;
            case CHALLENGE_RANKING_UPDATE:
                return R.drawable.challenge_inbox_icon;
            case LEAGUE_SEASON_FINISHED:
                return R.drawable.league_inbox_icon;
            // Types without a case, CONFIRM_EMAIL among them, get the same icon as NEWS_COMMENTED.
            default:
                return R.drawable.comment_inbox_icon_kopie;
        }

    }

    /**
     * Returns the drawable id for the large image on the detail screen. This switch has no case
     * for the question sets, private messages or the voice and HRV prompts, so those fall to the
     * unknown notification image.
     */
    public static int getInboxDetailsImageResource(final STInboxMessage message) {
        final STSyncEntityType inboxType = message.getType();

        switch (inboxType) {

            case STRESS_HIGH_ALERT:
                return R.drawable.stress_icon;
            case STRESS_INACTIVITY:
                return R.drawable.stress_icon;
            case FRIEND_REQUEST:
                return R.drawable.friend_request_details_icon;
            case CHALLENGE_INVITATION:
                return R.drawable.challenge_icon;
            case ALERT:
                return R.drawable.alert_icon;
            case FINLINXX_LOW_BATTERY:
                return R.drawable.lowbattery;
            case GOAL_INVITATION:
                return R.drawable.goal_invitation;
            case GOAL_HALFWAY_THROUGH:
                // Like the list icon, the goal progress images depend on the goal provider and are
                // resolved by the helpers below.
                return getGoalHalfwayDetailedImageResource((STGoalNotification) message);
            case GOAL_REACHED:
                return getGoalReachedDetailedImageResource((STGoalNotification) message);
            case NEW_ACHIEVEMENT:
                return R.drawable.new_achievement_notification;
            case NEWS_COMMENTED:
                return R.drawable.news_commented_notification;
            case ACTIVITY_LEVEL_REACHED:
                return R.drawable.activity_level_reached_notification;
            case CHALLENGE_BEGIN:
                return R.drawable.challenge_begin_notification;
            case CHALLENGE_ENDING:
                return R.drawable.challenge_ending_notification;
            case CHALLENGE_FINISHED:
                return R.drawable.challenge_end_notification;
            case CHALLENGE_RANKING_UPDATE:
                return R.drawable.challenge_ranking_update_notification;
            case LEAGUE_SEASON_FINISHED:
                return R.drawable.league_season_finished_notification;
            case CONFIRM_EMAIL:
                return R.drawable.confirm_email_details_icon;
            default:
                return R.drawable.unknown_notification;
        }

    }

    /**
     * The switch has only a default, so every provider gets the general goal icon, the same one
     * used for goal invitations. The provider is still read, and a null provider throws a
     * NullPointerException on the switch.
     */
    public static int getGoalHalfwayInboxIconResource(final STGoalNotification goalNotification) {
        final STGoalProvider provider = goalNotification.getProvider();

        switch (provider) {
            default:
                return R.drawable.goal_inbox_icon;
        }
    }

    /**
     * Same shape as the halfway variant: each provider currently maps to the general goal icon,
     * and a null provider fails on the switch.
     */
    public static int getGoalReachedInboxIconResource(final STGoalNotification goalNotification) {
        final STGoalProvider provider = goalNotification.getProvider();

        switch (provider) {
            default:
                return R.drawable.goal_inbox_icon;
        }
    }

    /**
     * Weight and workout journal goals get dedicated halfway images, and any other provider gets
     * the general halfway image.
     */
    public static int getGoalHalfwayDetailedImageResource(final STGoalNotification goalNotification) {
        final STGoalProvider provider = goalNotification.getProvider();

        switch (provider) {
            case JOURNAL_WEIGHT:
                return R.drawable.goal_halfway_trough_weight;
            case JOURNAL_WORKOUT:
                return R.drawable.goal_halfway_trough_workout;
            default:
                return R.drawable.goal_halfway_trough_general;
        }
    }

    /**
     * Mirrors the halfway image choice. Weight and workout journal goals get their own reached
     * images, and every other provider gets the general one.
     */
    public static int getGoalReachedDetailedImageResource(final STGoalNotification goalNotification) {
        final STGoalProvider provider = goalNotification.getProvider();

        switch (provider) {
            case JOURNAL_WEIGHT:
                return R.drawable.goal_reached_weight;
            case JOURNAL_WORKOUT:
                return R.drawable.goal_reached_workout;
            default:
                return R.drawable.goal_reached_general;
        }
    }

}
