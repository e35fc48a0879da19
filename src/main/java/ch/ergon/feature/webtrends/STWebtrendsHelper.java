/*
 * Turns the app's screen-view and action events into calls to the Webtrends data collector. Static
 * tables, filled when the class loads, give each screen a description and a default
 * slash-separated path, and give each action a default path. The public on* methods read these
 * tables, add a fixed event type ("view" or "click") and call the WebtrendsDataCollector
 * singleton, but only while STSettings.TRENDS_STATISTIC_ENABLED is true. Overloads without a path
 * use the table entry, so an event with no entry is sent with a null path. An
 * IllegalWebtrendsParameterValueException from the collector is printed and not rethrown.
 */
package ch.ergon.feature.webtrends;

import android.content.Context;

import ch.ergon.STSettings;

import com.quentiq.tracker.R;
import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;

import java.util.Hashtable;
import java.util.Map;

/**
 * Has only static state and methods. The static initializers below run in textual order the first
 * time the class is used, so every table is filled before any getter or on* method can read it.
 */
public final class STWebtrendsHelper {

	/**
	 * Used for every action event, search events included; getActionEventType returns it whatever
	 * event it is given.
	 */
	private static final String CLICK_EVENT_TYPE = "click";

	/**
	 * Used for every screen view; getScreenViewEventType ignores its argument and returns this.
	 */
	private static final String VIEW_EVENT_TYPE = "view";

	// mapping to descriptions and element types

	private static final Hashtable<STScreenViewEvent, String> SCREEN_DESCRIPTION = new Hashtable<STScreenViewEvent, String>();

	/**
	 * Holds the location a screen is reached from, not the screen itself. For example,
	 * HEALTH_SCORE maps to the string of HOME_SCREEN alone.
	 */
	private static final Hashtable<STScreenViewEvent, String> DEFAULT_SCREEN_PATH;

	/**
	 * Holds action paths that, unlike screen paths, usually end with the action's own name.
	 */
	private static final Hashtable<STActionEvent, String> DEFAULT_ACTION_PATH;

	static {
		// Only the screens listed here have a description. DEVICE_MANAGER, the NEWSSTREAM entries
		// and the later INBOX_* screens have paths but no entry here, so getScreenDescription
		// returns null for them.
		SCREEN_DESCRIPTION.put(STScreenViewEvent.HOME_SCREEN, "screen home");
		SCREEN_DESCRIPTION.put(STScreenViewEvent.HEALTH_SCORE, "screen health score");
		SCREEN_DESCRIPTION.put(STScreenViewEvent.ACTIVITIES_BREAKDOWN, "my activity breakdown");
		SCREEN_DESCRIPTION.put(STScreenViewEvent.MANUAL_ENTRY, "Screen manual entry");
		SCREEN_DESCRIPTION.put(STScreenViewEvent.WORKOUT_LIST, "Screen workout list");
		SCREEN_DESCRIPTION.put(STScreenViewEvent.COCKPIT, "Workout cockpit screen");
		SCREEN_DESCRIPTION.put(STScreenViewEvent.MAP, "GPS map view");
		SCREEN_DESCRIPTION.put(STScreenViewEvent.INVITE, "Invite screen");
		SCREEN_DESCRIPTION.put(STScreenViewEvent.FAQ, "Frequently Asked Questions");
		SCREEN_DESCRIPTION.put(STScreenViewEvent.MORE, "more screen");
		SCREEN_DESCRIPTION.put(STScreenViewEvent.NEWSFEED, "news overview");
		SCREEN_DESCRIPTION.put(STScreenViewEvent.CUSTOMER_SUPPORT, "screen customer support view");
		SCREEN_DESCRIPTION.put(STScreenViewEvent.SETTINGS, "settings screen");
		SCREEN_DESCRIPTION.put(STScreenViewEvent.FEEDBACK, "Send feedback and Rate app screen");
		SCREEN_DESCRIPTION.put(STScreenViewEvent.TOUR, "Take a tour");
		SCREEN_DESCRIPTION.put(STScreenViewEvent.INBOX, "Inbox overview screen");
		SCREEN_DESCRIPTION.put(STScreenViewEvent.INBOX_ALERT, "Screen inbox detail alert");
		SCREEN_DESCRIPTION.put(STScreenViewEvent.INBOX_NUTRITION, "Screen inbox detail Nutrition");
		SCREEN_DESCRIPTION.put(STScreenViewEvent.INBOX_FRIEND_REQUEST, "Screen inbox detail friend request");
		SCREEN_DESCRIPTION.put(STScreenViewEvent.INBOX_CHALLENGE_INVITATION, "Screen inbox detail challenge invitation");
		SCREEN_DESCRIPTION.put(STScreenViewEvent.INBOX_ANTI_STRESS_PHONE, "Screen inbox detail Anti-Stress Phone");
		SCREEN_DESCRIPTION.put(STScreenViewEvent.INBOX_ANTI_STRESS_QUESTION, "Screen inbox detail Anti-Stress Question");
		SCREEN_DESCRIPTION.put(STScreenViewEvent.INBOX_ANTI_STRESS_HRV, "Screen inbox detail Anti-Stress HRV");
		SCREEN_DESCRIPTION.put(STScreenViewEvent.INBOX_PRIVATE_MSG, "Screen inbox detail Private message");
		SCREEN_DESCRIPTION.put(STScreenViewEvent.ACTIVITY_CHOOSER, "Screen select activity");
		SCREEN_DESCRIPTION.put(STScreenViewEvent.LOGIN, "Screen with log-in information");
	}

	static {
		DEFAULT_SCREEN_PATH = new Hashtable<STScreenViewEvent, String>();

		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.HOME_SCREEN, STScreenViewEvent.HOME_SCREEN
				.toString());
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.HEALTH_SCORE, STScreenViewEvent.HOME_SCREEN
				.toString());
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.ACTIVITIES_BREAKDOWN,
				STScreenViewEvent.HOME_SCREEN.toString());
		// The %1$s and %2$s specifiers call toString on each enum constant, so this value equals
		// HOME_SCREEN's string, a "/", then WORKOUT_LIST's string.
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.MANUAL_ENTRY, String.format(
				"%1$s/%2$s", STScreenViewEvent.HOME_SCREEN,
				STScreenViewEvent.WORKOUT_LIST));
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.WORKOUT_LIST,
				STScreenViewEvent.HOME_SCREEN.toString());
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.COCKPIT, String.format(
				"%1$s/%2$s", STScreenViewEvent.HOME_SCREEN,
				STScreenViewEvent.WORKOUT_LIST));
		// Three levels deep: the map is reached through the workout list and then the cockpit,
		// joined as HOME_SCREEN/WORKOUT_LIST/COCKPIT.
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.MAP, String.format(
				"%1$s/%2$s/%3$s", STScreenViewEvent.HOME_SCREEN,
				STScreenViewEvent.WORKOUT_LIST, STScreenViewEvent.COCKPIT));
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.INVITE, STScreenViewEvent.HOME_SCREEN
				.toString());
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.FAQ, STScreenViewEvent.HOME_SCREEN
				.toString());
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.MORE, STScreenViewEvent.HOME_SCREEN
				.toString());
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.NEWSFEED, STScreenViewEvent.HOME_SCREEN
				.toString());
		// Customer support is placed under FEEDBACK, which matches SEND_CUSTOMER_SUPPORT's action
		// path starting at FEEDBACK.
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.CUSTOMER_SUPPORT, String
				.format("%1$s/%2$s", STScreenViewEvent.HOME_SCREEN,
						STScreenViewEvent.FEEDBACK));
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.SETTINGS, STScreenViewEvent.HOME_SCREEN
				.toString());
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.FEEDBACK, STScreenViewEvent.HOME_SCREEN
				.toString());
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.TOUR, STScreenViewEvent.HOME_SCREEN
				.toString());
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.INBOX, STScreenViewEvent.HOME_SCREEN
				.toString());
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.INBOX_ALERT, STScreenViewEvent.INBOX
				.toString());
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.INBOX_NUTRITION, STScreenViewEvent.INBOX
				.toString());
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.INBOX_FRIEND_REQUEST,
				STScreenViewEvent.INBOX.toString());
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.INBOX_CHALLENGE_INVITATION,
				STScreenViewEvent.INBOX.toString());
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.INBOX_ANTI_STRESS_PHONE,
				STScreenViewEvent.INBOX.toString());
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.INBOX_ANTI_STRESS_QUESTION,
				STScreenViewEvent.INBOX.toString());
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.INBOX_ANTI_STRESS_HRV,
				STScreenViewEvent.INBOX.toString());
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.INBOX_PRIVATE_MSG,
				STScreenViewEvent.INBOX.toString());
		// A single "%1$s" with one argument yields just that constant's toString, the same result
		// as the plain toString entries above.
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.ACTIVITY_CHOOSER, String
				.format("%1$s", STScreenViewEvent.HOME_SCREEN));
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.LOGIN, String.format("%1$s",
				STScreenViewEvent.HOME_SCREEN));
		// Device manager sits under SETTINGS, the same prefix the DEVICE_* action paths use.
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.DEVICE_MANAGER, String.format("%1$s", STScreenViewEvent.SETTINGS));
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.NEWSSTREAM_OVERVIEW, STScreenViewEvent.HOME_SCREEN.toString());
		// News-stream detail screens nest under the overview, whose own path is HOME_SCREEN, so
		// the levels go home, then overview, then detail.
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.NEWSSTREAM_GENERIC, STScreenViewEvent.NEWSSTREAM_OVERVIEW.toString());
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.NEWSSTREAM_WORKOUT, STScreenViewEvent.NEWSSTREAM_OVERVIEW.toString());
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.INBOX_UNKNOWN_MSG, STScreenViewEvent.INBOX.toString());
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.INBOX_FITLINXX_LOW_BATTERY, STScreenViewEvent.INBOX.toString());
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.INBOX_GOAL_INVITATION, STScreenViewEvent.INBOX.toString());
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.INBOX_GOAL_HALFWAY_THROUGH, STScreenViewEvent.INBOX.toString());
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.INBOX_GOAL_REACHED, STScreenViewEvent.INBOX.toString());
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.INBOX_STRESS_HIGHT_ALERT, STScreenViewEvent.INBOX.toString());
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.INBOX_STRESS_INACTIVITY, STScreenViewEvent.INBOX.toString());
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.INBOX_VOICE_PROMPT, STScreenViewEvent.INBOX.toString());
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.INBOX_HRV_PROMPT, STScreenViewEvent.INBOX.toString());
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.INBOX_STRESS, STScreenViewEvent.INBOX.toString());
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.INBOX_ACHIEVEMNT_NEW, STScreenViewEvent.INBOX.toString());
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.INBOX_NEWS_COMMENTED, STScreenViewEvent.INBOX.toString());
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.INBOX_ACTIVITY_LEVEL_REACHED, STScreenViewEvent.INBOX.toString());
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.INBOX_CHALLENGE_BEGIN, STScreenViewEvent.INBOX.toString());
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.INBOX_CHALLENGE_ABOUT_TO_END, STScreenViewEvent.INBOX.toString());
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.INBOX_CHALLENGE_END, STScreenViewEvent.INBOX.toString());
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.INBOX_CHALLENGE_RANKING_UPDATE, STScreenViewEvent.INBOX.toString());
		DEFAULT_SCREEN_PATH.put(STScreenViewEvent.INBOX_LEAGE_SEASON_FINISHED, STScreenViewEvent.INBOX.toString());
	}

	static {
		DEFAULT_ACTION_PATH = new Hashtable<STActionEvent, String>();

		// For example, WORKOUT_START becomes WORKOUT_LIST/COCKPIT/WORKOUT_START, with each part
		// the toString of its constant.
		DEFAULT_ACTION_PATH.put(STActionEvent.WORKOUT_START, String.format(
				"%1$s/%2$s/%3$s", STScreenViewEvent.WORKOUT_LIST,
				STScreenViewEvent.COCKPIT, STActionEvent.WORKOUT_START));
		DEFAULT_ACTION_PATH.put(STActionEvent.WORKOUT_STOP, String.format(
				"%1$s/%2$s/%3$s", STScreenViewEvent.WORKOUT_LIST,
				STScreenViewEvent.COCKPIT, STActionEvent.WORKOUT_STOP));
		DEFAULT_ACTION_PATH.put(STActionEvent.WORKOUT_PAUSE, String.format(
				"%1$s/%2$s/%3$s", STScreenViewEvent.WORKOUT_LIST,
				STScreenViewEvent.COCKPIT, STActionEvent.WORKOUT_PAUSE));
		DEFAULT_ACTION_PATH.put(STActionEvent.WORKOUT_RESUME, String.format(
				"%1$s/%2$s/%3$s", STScreenViewEvent.WORKOUT_LIST,
				STScreenViewEvent.COCKPIT, STActionEvent.WORKOUT_RESUME));
		DEFAULT_ACTION_PATH.put(STActionEvent.ADD_WORKOUT, String.format("%1$s/%2$s",
				STScreenViewEvent.HOME_SCREEN, STActionEvent.ADD_WORKOUT));
		// Login is the one action that repeats the screen name as a middle level:
		// HOME_SCREEN/LOGIN/LOGIN, the two LOGIN values coming from the screen and the action
		// enums.
		DEFAULT_ACTION_PATH.put(STActionEvent.LOGIN, String.format(
				"%1$s/%2$s/%3$s", STScreenViewEvent.HOME_SCREEN,
				STScreenViewEvent.LOGIN, STActionEvent.LOGIN));
		DEFAULT_ACTION_PATH.put(STActionEvent.LOGOUT, String.format("%1$s/%2$s",
				STScreenViewEvent.HOME_SCREEN, STActionEvent.LOGOUT));
		DEFAULT_ACTION_PATH.put(STActionEvent.ADD_PHOTO, String.format("%1$s/%2$s",
				STScreenViewEvent.COCKPIT, STActionEvent.ADD_PHOTO));
		DEFAULT_ACTION_PATH.put(STActionEvent.MANUAL_ENTRY_SEND, String.format(
				"%1$s/%2$s", STScreenViewEvent.MANUAL_ENTRY,
				STActionEvent.MANUAL_ENTRY_SEND));
		DEFAULT_ACTION_PATH.put(STActionEvent.SEARCH_ACTIVITY, String.format(
				"%1$s/%2$s", STScreenViewEvent.ACTIVITY_CHOOSER,
				STActionEvent.SEARCH_ACTIVITY));
		DEFAULT_ACTION_PATH.put(STActionEvent.SEND_INVITATIONS, String.format(
				"%1$s/%2$s", STScreenViewEvent.INVITE,
				STActionEvent.SEND_INVITATIONS));
		DEFAULT_ACTION_PATH.put(STActionEvent.SEND_CUSTOMER_SUPPORT, String.format(
				"%1$s/%2$s", STScreenViewEvent.FEEDBACK,
				STActionEvent.SEND_CUSTOMER_SUPPORT));
		DEFAULT_ACTION_PATH.put(STActionEvent.RATE_THIS_APP, String.format(
				"%1$s/%2$s", STScreenViewEvent.FEEDBACK,
				STActionEvent.RATE_THIS_APP));
		DEFAULT_ACTION_PATH.put(STActionEvent.DEVICE_60BEAT, String.format(
				"%1$s/%2$s/%3$s", STScreenViewEvent.SETTINGS,
				STScreenViewEvent.DEVICE_MANAGER,
				STActionEvent.DEVICE_60BEAT));
		DEFAULT_ACTION_PATH.put(STActionEvent.DEVICE_POLAR, String.format("%1$s/%2$s/%3$s",
				STScreenViewEvent.SETTINGS,
				STScreenViewEvent.DEVICE_MANAGER,
				STActionEvent.DEVICE_POLAR));
		DEFAULT_ACTION_PATH.put(STActionEvent.DEVICE_ZEPHYR, String.format("%1$s/%2$s/%3$s",
				STScreenViewEvent.SETTINGS,
				STScreenViewEvent.DEVICE_MANAGER,
				STActionEvent.DEVICE_ZEPHYR));
		DEFAULT_ACTION_PATH.put(STActionEvent.DEVICE_NONE, String.format("%1$s/%2$s/%3$s",
				STScreenViewEvent.SETTINGS,
				STScreenViewEvent.DEVICE_MANAGER,
				STActionEvent.DEVICE_NONE));
		// FORGOT_PASSWORD's path is only LOGIN's string, without the action name appended.
		DEFAULT_ACTION_PATH.put(STActionEvent.FORGOT_PASSWORD, STScreenViewEvent.LOGIN
				.toString());
	}

	/**
	 * Returns null for screens without a description. Hashtable.get throws NullPointerException on
	 * a null key, so a null event throws here.
	 */
	public static String getScreenDescription(STScreenViewEvent event) {
		return SCREEN_DESCRIPTION.get(event);
	}

	public static String getScreenViewEventType(STScreenViewEvent event) {
		return VIEW_EVENT_TYPE;
	}

	/**
	 * Returns null for every action, so click and search events are always sent with a null
	 * description.
	 */
	public static String getActionDescription(STActionEvent event) {
		return null;
	}

	public static String getActionEventType(STActionEvent event) {
		return CLICK_EVENT_TYPE;
	}

	// getters
	public static String getDefaultScreenPath(STScreenViewEvent event) {
		// Returns null when the screen has no entry; that null is then passed on as the path. A
		// null event throws NullPointerException from Hashtable.get.
		return DEFAULT_SCREEN_PATH.get(event);
	}

	public static String getDefaultActionPath(STActionEvent event) {
		// Returns null for any action without an entry in DEFAULT_ACTION_PATH.
		return DEFAULT_ACTION_PATH.get(event);
	}

	public static void onSearchEvent(STActionEvent event, String searchPhrase) {
		// The table lookup happens even when tracking is disabled, so a null event throws before
		// the flag is checked.
		onSearchEvent(event, getDefaultActionPath(event), searchPhrase);
	}

	public static void onSearchEvent(STActionEvent event, String path, String searchPhrase) {
		// When the flag is false nothing is looked up or sent, and the collector singleton is not
		// requested.
		if (STSettings.TRENDS_STATISTIC_ENABLED) {
			try {
				// Arguments in order: path, description (null from getActionDescription), type
				// "click", null custom data, the search phrase, and a final null.
				WebtrendsDataCollector.getInstance().onSearchEvent(path, getActionDescription(event), getActionEventType(event), null, searchPhrase, null);
			} catch (IllegalWebtrendsParameterValueException e) {
				// The exception is printed and swallowed, so the caller goes on as if the event
				// had been sent.
				e.printStackTrace();
			}
		}
	}

	public static void onButtonClick(STActionEvent event) {
		// Uses the table path; an action with no entry is sent with a null path.
		onButtonClick(event, getDefaultActionPath(event));
	}

	public static void onButtonClick(STActionEvent event, String path) {
		if (STSettings.TRENDS_STATISTIC_ENABLED) {
			try {
				// No custom data is sent for clicks; the final argument is always null.
				WebtrendsDataCollector.getInstance().onButtonClick(path, getActionDescription(event), getActionEventType(event), null);
			} catch (IllegalWebtrendsParameterValueException e) {
				e.printStackTrace();
			}
		}
	}

	public static void onScreenView(STScreenViewEvent viewEvent, Map<String, String> customData,
			String contentGroup) {
		// The path comes from DEFAULT_SCREEN_PATH; customData and contentGroup are passed on
		// unchanged.
		onScreenView(viewEvent, getDefaultScreenPath(viewEvent), customData, contentGroup);
	}

	public static void onScreenView(STScreenViewEvent viewEvent, String path,
			Map<String, String> customData, String contentGroup) {
		if (STSettings.TRENDS_STATISTIC_ENABLED) {
			try {
				// The description may be null for screens missing from SCREEN_DESCRIPTION; the
				// event type is always "view".
				WebtrendsDataCollector.getInstance().onScreenView(path, getScreenDescription(viewEvent), getScreenViewEventType(viewEvent), customData, contentGroup);
			} catch (IllegalWebtrendsParameterValueException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Compares deviceName with each localized device string in turn, and the first match sends its
	 * device click. If nothing matches, nothing is sent. A null ctx throws NullPointerException.
	 */
	public static void onHRDeviceSelected(Context ctx, String deviceName) {
		// Calling equals on the resource string, not on deviceName, means a null deviceName
		// matches nothing and does not throw.
		if (ctx.getString(R.string.hrm_none).equals(deviceName)) {
			onButtonClick(STActionEvent.DEVICE_NONE);
		} else
		if (ctx.getString(R.string.heart_rate_monitor_polar).equals(deviceName)) {
			onButtonClick(STActionEvent.DEVICE_POLAR);
		} else
		if (ctx.getString(R.string.heart_rate_monitor_sixty_beat).equals(deviceName)) {
			onButtonClick(STActionEvent.DEVICE_60BEAT);
		} else
		if (ctx.getString(R.string.heart_rate_monitor_zephyr).equals(deviceName)) {
			onButtonClick(STActionEvent.DEVICE_ZEPHYR);
		}
	}

	/**
	 * Pairs each string resource id with the same device action that onHRDeviceSelected picks for
	 * that string. The Integer keys are the R.string ids, not the text they resolve to.
	 */
	private static final Hashtable<Integer, STActionEvent> HR_DEVICES_ACTIONS = new Hashtable<Integer, STActionEvent>();
	static {
		HR_DEVICES_ACTIONS.put(R.string.hrm_none, STActionEvent.DEVICE_NONE);
		HR_DEVICES_ACTIONS.put(R.string.heart_rate_monitor_polar, STActionEvent.DEVICE_POLAR);
		HR_DEVICES_ACTIONS.put(R.string.heart_rate_monitor_sixty_beat, STActionEvent.DEVICE_60BEAT);
		HR_DEVICES_ACTIONS.put(R.string.heart_rate_monitor_zephyr, STActionEvent.DEVICE_ZEPHYR);
	}

}
