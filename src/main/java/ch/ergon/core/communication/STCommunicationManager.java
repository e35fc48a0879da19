/*
 * Handles the app's HTTP traffic with its backend through one lazily created instance. Each public
 * method builds a request, either directly or through STRequestFactory, and runs it on a client
 * from STHttpClientFactory that shares one user agent and one pair of timeouts. It then turns the
 * status and body into an STBaseWebResponse, a JSON object, or only a change of shared state. The
 * older calls send the status through processHTTPResponseCode, which keeps the shared error flag
 * and message, updates the status bar, notifies workout observers, and can log the user out or
 * force-finish a workout. The calls that put the token in an Authorization header never touch that
 * shared state.
 */
package ch.ergon.core.communication;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import ch.ergon.STApplication;
import ch.ergon.STSettings;
import ch.ergon.core.communication.syncedEntities.STSyncQuery;
import ch.ergon.core.communication.syncedEntities.STSyncQueryType;
import ch.ergon.core.communication.syncedEntities.STSyncResponseBody;
import ch.ergon.core.communication.syncedEntities.STSyncResponseBodyParser;
import ch.ergon.core.communication.syncedEntities.STSyncedEntities;
import ch.ergon.core.communication.syncedEntities.STSyncedEntity;
import ch.ergon.core.entity.STUserDataDTO;
import ch.ergon.core.entity.ScoreDTO;
import ch.ergon.core.services.STErrorManager;
import ch.ergon.core.services.STReachability;
import ch.ergon.core.services.STServices;
import ch.ergon.core.utils.STAssert;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.accountInfo.entity.STAccountInfo;
import ch.ergon.feature.accountInfo.entity.UserDTO;
import ch.ergon.feature.accountInfo.storage.STAccountInfoSettings;
import ch.ergon.feature.achievements.communication.STAchievementCategoriesResponse;
import ch.ergon.feature.achievements.communication.STAchievementStatusResponse;
import ch.ergon.feature.achievements.communication.STAchivementsResponse;
import ch.ergon.feature.activity.STActivity;
import ch.ergon.feature.activity.communication.STWebResponseActivitiesParser;
import ch.ergon.feature.competition.communication.ChallengeRankingParser;
import ch.ergon.feature.competition.communication.STChallengesParser;
import ch.ergon.feature.competition.entity.ChallengeDTO;
import ch.ergon.feature.competition.entity.ChallengeRankingDTO;
import ch.ergon.feature.friends.communication.STFriendHSResponse;
import ch.ergon.feature.friends.communication.STFriendsListResponse;
import ch.ergon.feature.goal.communication.STGoalsParser;
import ch.ergon.feature.goal.entity.STGoal;
import ch.ergon.feature.goal.entity.STGoalState;
import ch.ergon.feature.gym.communication.STGYMWorkoutParser;
import ch.ergon.feature.gym.entity.STGYMWorkout;
import ch.ergon.feature.healthscore.communication.STHealthScoreCompletionParser;
import ch.ergon.feature.healthscore.communication.STHealthScoreParser;
import ch.ergon.feature.healthscore.entity.AchievementDTO;
import ch.ergon.feature.healthscore.entity.STHealthScore;
import ch.ergon.feature.healthscore.entity.STHealthScoreCompletion;
import ch.ergon.feature.healthscore.entity.last7days.STWeeklyStats;
import ch.ergon.feature.healthscore.entity.mybody.STWeightDTO;
import ch.ergon.feature.healthscore.entity.steps.StepsDTO;
import ch.ergon.feature.healthscore.entity.stress.STStressLevel;
import ch.ergon.feature.inbox.questionnaire.entity.STNutritionAnswerSet;
import ch.ergon.feature.inbox.stress.voicerecording.STVoiceRecordResponse;
import ch.ergon.feature.invite.entity.STFriendRequestDTO;
import ch.ergon.feature.login.STLoginManager;
import ch.ergon.feature.login.communication.STLoginParser;
import ch.ergon.feature.login.entity.STLogin;
import ch.ergon.feature.news.communication.STLiveMapParser;
import ch.ergon.feature.news.entity.LiveMapUserPositionDTO;
import ch.ergon.feature.onboarding.communication.CheckEmailExistResponse;
import ch.ergon.feature.onboarding.communication.STCountryCodeResponse;
import ch.ergon.feature.onboarding.communication.STHealthScoreStatisticResponse;
import ch.ergon.feature.onboarding.communication.STSignUpAction;
import ch.ergon.feature.onboarding.communication.STSignupParser;
import ch.ergon.feature.onboarding.communication.STSimulateHSQuery;
import ch.ergon.feature.onboarding.communication.STSimulateHSResponse;
import ch.ergon.feature.onboarding.entity.STSignUpData;
import ch.ergon.feature.onboarding.entity.SignupResponse;
import ch.ergon.feature.workout.STWorkoutEvent;
import ch.ergon.feature.workout.STWorkoutEventManager;
import ch.ergon.feature.workout.STWorkoutManager;
import ch.ergon.feature.workout.STWorkoutSegment;
import ch.ergon.feature.workout.communication.STWorkoutDetailsResponse;
import ch.ergon.feature.workout.entity.IWorkout;
import ch.ergon.feature.workout.entity.STWorkout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.quentiq.tracker.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one instance, reached through getInstance. Its error and errorMessage fields outlive each
 * call, so a caller reads isError and getErrorMessage right after the call it cares about, before
 * another call changes them.
 */
public final class STCommunicationManager {

	/**
	 * These are the status codes that processHTTPResponseCode gives a branch of their own.
	 * HTTP_CODE_500 also stands in when the response object is null. Any other code, including
	 * other 2xx codes, goes to the default branch, which only marks an error.
	 */
	public static final int HTTP_CODE_200 = 200;
	public static final int HTTP_CODE_401 = 401;
	public static final int HTTP_CODE_402 = 402;
	public static final int HTTP_CODE_403 = 403;
	public static final int HTTP_CODE_400 = 400;
	public static final int HTTP_CODE_500 = 500;
	/**
	 * HttpConnectionParams takes milliseconds, so each timeout is 90 seconds. The first limits how
	 * long a connection may take to establish. The second limits how long a read may wait for data
	 * on the socket.
	 */
	public static final int NETWORKING_CONNECTION_TIMEOUT = 90000;
	public static final int NETWORKING_DATA_SOCKET_TIMEOUT = 90000;

	/**
	 * Goes where a user reference belongs in a path. The methods ending in Self and the calls
	 * without a user parameter pass it in place of an explicit reference.
	 */
	private static final String SELF_USER = "-";

	/**
	 * These are the query names that the journal and score reads append, always in the order
	 * before, since, limit. Each is added only when its value is non-empty.
	 */
	private static final String JOURNAL_PARAM_BEFORE = "before";
	private static final String JOURNAL_PARAM_SINCE = "since";
	private static final String JOURNAL_PARAM_LIMIT = "limit";
	/**
	 * The header value is this prefix followed directly by the login token. The prefix already
	 * ends in '=', so no separator goes between them.
	 */
	public static final String AUTH_HEADER_TOKEN_NAME = "dacadoo token=";
	public static final String AUTH_HEADER_NAME = "Authorization";

	/**
	 * Built once with default settings. Only getHsPartByTypeAndUserRef uses it, to map a JSON
	 * array onto a list of ScoreDTO.
	 */
	private Gson gson;
	private static STCommunicationManager singleton;
	/**
	 * Shared outcome flag. serverError sets it to true, and so do the IfPossible methods when the
	 * host is unreachable. Only serverSuccess, on a 200, sets it back to false. Calls that skip
	 * processHTTPResponseCode leave it as an earlier call left it.
	 */
	private boolean error;
	/**
	 * Holds the resolved text of the last failure message. Success never clears it, so it means
	 * something only while error is true. It stays null until some path sets it while a context is
	 * available.
	 */
	private String errorMessage;
	private final HttpParams httpParameters;
	/**
	 * Threshold on a 0 to 100 scale used by the simulator branch of processHTTPResponseCode. Draws
	 * above it force a 500, so about 20 percent of responses are turned into errors.
	 */
	private static final int RANDOM_ERROR_PERCENTAGE = 80;

	private STCommunicationManager() {
		// The parameters are built once and passed to STHttpClientFactory on every call. Every
		// request therefore carries the same user agent and timeouts.
		httpParameters = new BasicHttpParams();
		// The user agent is computed once here. getInstance never builds a second instance, so the
		// agent keeps whatever app version was installed when the first call happened.
		String userAgent = getUserAgentString();
		httpParameters.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
		HttpConnectionParams.setConnectionTimeout(httpParameters, NETWORKING_CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, NETWORKING_DATA_SOCKET_TIMEOUT);

		gson = new GsonBuilder().create();

	}

	/**
	 * Builds the instance on the first call and returns the same object on every later call.
	 */
	public static STCommunicationManager getInstance() {
		if (singleton == null) {
			singleton = new STCommunicationManager();
		}
		return singleton;
	}
	
	/**
	 * Builds the user agent from the platform's default agent plus an app suffix. The suffix is a
	 * product token, the version name and, in parentheses, the app name.
	 */
	private static String getUserAgentString() {
		Context context = STServices.getInstance().getContext();
		PackageManager manager = context.getPackageManager();
		String version = "";

		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			// Parentheses are rewritten so that the names cannot break the parenthesised part of
			// the agent. '(' becomes '-' and ')' is dropped. For example, app name "Tracker
			// (Beta)" becomes "Tracker -Beta".
			String appName = context.getString(R.string.app_name).replace("(", "-").replace(")", "");
			// The same rewrite applies to the version: "2.1 (37)" first becomes "2.1 -37)" and
			// then "2.1 -37". The suffix then reads " <token>/2.1 -37 (Tracker -Beta)".
			String verName = info.versionName.replace("(", "-").replace(")", "");
			version = " dacadoo/" + verName + " (" + appName + ")";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// The suffix goes after the system property http.agent. If the package lookup failed,
		// version is still empty and the agent is the platform default alone.
		return System.getProperty("http.agent") + version;
	}

	/**
	 * Resolves a string resource into errorMessage. Without a context the assignment is skipped
	 * and the earlier message stays, so serverError may then show an older text.
	 */
	private void setErrorMessage(int stringID) {
		Context context = STServices.getInstance().getContext();
		if (context != null) {
			errorMessage = context.getString(stringID);
		}
	}

	/**
	 * Sends the invitation request if the host is reachable.
	 */
	public void sendInvitationRequestIfPossible(List<String> contacts) {
		// When the host is unreachable, no request is made. The flag and message are set directly,
		// without serverError, so on this path neither the status bar nor the workout observers
		// are told.
		if (STReachability.isHostReachable()) {
			sendInvitationRequest(contacts);
		} else {
			error = true;
			setErrorMessage(R.string.any_serverUnreachable);
		}
	}

	/**
	 * Throws nothing to the caller. An exception from building, executing or processing sets the
	 * loading error and calls serverError, so the outcome is known only through isError and
	 * getErrorMessage.
	 */
	private void sendInvitationRequest(List<String> contacts) {
		HttpClient httpClient = STHttpClientFactory.getHttpClient(httpParameters);
		try {
			HttpPost httppost = STRequestFactory.getInviteContactsRequest(contacts);

			HttpResponse response = executeRequest(httpClient, httppost);
			// No workout is passed, so a 400, 403 or 500 here only marks the error. There is no
			// force-finish or delete.
			processHTTPResponseCode(response);
			// error was just updated from this response's status, so the body is read only after a
			// 200. It is only logged.
			if (!error) {
				String result = getResponseString(response);
				STLog.d("Login Request sent finished response=" + result);
			}
		} catch (Exception e) {
			STLog.i("Login Response with error: " + e.getMessage());
			setErrorMessage(R.string.any_error_loadingError);
			serverError();
			STLog.e(e.getMessage());
		}
	}

	/**
	 * Sends workout data to server if it is reachable.
	 * 
	 * @param workout
	 *            Workout to send.
	 * @param lastSegment
	 *            Segment that contains last locations.
	 * @param allImages
	 *            Photos attached to the workout.
	 */
	public void sendWorkoutRequestIfPossible(STWorkout workout, STWorkoutSegment lastSegment, List<String> allImages) {
		// Same reachability gate as the invitation sender. If the host is unreachable, the workout
		// is not sent and observers are not notified.
		if (STReachability.isHostReachable()) {
			sendWorkoutRequest(workout, lastSegment, allImages);
		} else {
			error = true;
			setErrorMessage(R.string.any_serverUnreachable);
		}
	}

	/**
	 * Uploads the workout together with its last segment and image list. The server's JSON reply
	 * then updates the workout's server info. Failures are recorded in the shared state and never
	 * thrown.
	 */
	private void sendWorkoutRequest(STWorkout workout, STWorkoutSegment lastSegment, List<String> allImages) {
		HttpClient httpclient = STHttpClientFactory.getHttpClient(httpParameters);

		try {
			HttpResponse response = httpclient.execute(STRequestFactory.getWorkoutRequest(workout, lastSegment, allImages));
			// Passing the workout lets processHTTPResponseCode act on it, keyed by its start date.
			// A 400 or 403 force-finishes it, and a 500 also force-deletes it if needed.
			processHTTPResponseCode(response, workout);

			if (!error) {
				String result = getResponseString(response);
				STLog.d("Upload response " + result);
				// A body that is not a JSON object throws here and lands in the catch block. Even
				// a 200 then ends with error set to true and the loading message in the status
				// bar.
				STWorkoutManager.getInstance().updateSelectedWorkoutServerInfo(workout, new JSONObject(result));
				STLog.i("SERVER INFO UPDATED " + result);
			}

		} catch (Exception e) {
			setErrorMessage(R.string.any_error_loadingError);
			e.printStackTrace();
			serverError();
		}

	}

	/**
	 * Same reachability gate as the other IfPossible methods. When the host is unreachable, no
	 * delete request is sent.
	 */
	public void sendDeleteWorkoutRequestIfPossible(STWorkout workout) {
		if (STReachability.isHostReachable()) {
			sendDeleteWorkoutRequest(workout);
		} else {
			error = true;
			setErrorMessage(R.string.any_serverUnreachable);
		}
	}

	private void sendDeleteWorkoutRequest(STWorkout workout) {
		HttpClient httpclient = STHttpClientFactory.getHttpClient(httpParameters);

		try {
			// The response body is never read. Only the status matters, and
			// processHTTPResponseCode gets the workout, so the same force-finish and delete rules
			// as for an upload apply.
			HttpResponse response = httpclient.execute(STRequestFactory.getDeleteWorkoutRequest(workout));
			processHTTPResponseCode(response, workout);
		} catch (Exception e) {
			// Exceptions are caught, not thrown. The caller sees a failure only as error true
			// together with the loading message.
			setErrorMessage(R.string.any_error_loadingError);
			e.printStackTrace();
			serverError();

		}
	}

	/**
	 * Requires a logged-in user and asserts that first. Unlike the void senders, exceptions from
	 * building, executing or parsing reach the caller, after the finally block has shut the client
	 * down.
	 */
	public STBaseWebResponse<STSyncedEntities> getNutritionAnswerSetResponse(STNutritionAnswerSet nutritionAnswerSet) throws Exception {
		STAssert.assertTrue(STLoginManager.getInstance().isUserLoggedIn());

		HttpClient httpClient = STHttpClientFactory.getHttpClient(httpParameters);

		HttpResponse response;
		STBaseWebResponse<STSyncedEntities> baseWebResponse;
		try {
			HttpPost httpPost = STRequestFactory.getSyncedEntityRequest(nutritionAnswerSet);
			response = httpClient.execute(httpPost);
			// Runs before the wrapper is built. By the time the caller sees the status, a 401 or
			// 402 has already logged the user out and the shared flag reflects this call.
			processHTTPResponseCode(response);
			int statusCode = response.getStatusLine().getStatusCode();
			String reasonPhrase = response.getStatusLine().getReasonPhrase();
			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			String responseString = null;
			// The entity is read whatever the status, so failure bodies are logged too. If there
			// is no entity, responseString stays null, and that null is what the parser receives
			// when the status is accepted.
			HttpEntity responseEntity = response.getEntity();
			if (responseEntity != null) {
				responseString = EntityUtils.toString(responseEntity, "UTF-8");
				STLog.d(String.format("Response string: %1$s", responseString));
			}

			// The synced entities are parsed only when the wrapper accepts the status. Otherwise
			// the caller gets the status and reason with no body.
			baseWebResponse = new STBaseWebResponse<STSyncedEntities>(statusCode, reasonPhrase);
			if (baseWebResponse.isOk()) {
				STSyncedEntitiesResponse syncedEntityResponse = new STSyncedEntitiesResponse(responseString);
				STSyncedEntities body = syncedEntityResponse.getEntities();
				baseWebResponse.setBody(body);
			}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		// baseWebResponse is assigned only inside try. If anything there throws, the exception
		// propagates and this return is never reached, so the method never returns an unassigned
		// wrapper.
		return baseWebResponse;
	}

	/**
	 * Follows the same flow as the questionnaire upload, but with the voice sample request. The
	 * reply is parsed into synced entities and the request uses the shared status handling.
	 */
	public STBaseWebResponse<STSyncedEntities> uploadVoiceSample(STVoiceRecordResponse voiceRecordResponse) throws Exception {
		STAssert.assertTrue(STLoginManager.getInstance().isUserLoggedIn());

		HttpClient httpClient = STHttpClientFactory.getHttpClient(httpParameters);

		HttpResponse response;
		STBaseWebResponse<STSyncedEntities> baseWebResponse;
		try {
			HttpPost httpPost = STRequestFactory.getVoiceSampleUploadRequest(voiceRecordResponse);
			response = httpClient.execute(httpPost);
			processHTTPResponseCode(response);
			int statusCode = response.getStatusLine().getStatusCode();
			String reasonPhrase = response.getStatusLine().getReasonPhrase();
			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			String responseString = null;
			HttpEntity responseEntity = response.getEntity();
			if (responseEntity != null) {
				responseString = EntityUtils.toString(responseEntity, "UTF-8");
				STLog.d(String.format("Voice upload response string: %1$s", responseString));
			}

			baseWebResponse = new STBaseWebResponse<STSyncedEntities>(statusCode, reasonPhrase);
			if (baseWebResponse.isOk()) {
				STSyncedEntitiesResponse syncedEntityResponse = new STSyncedEntitiesResponse(responseString);
				STSyncedEntities body = syncedEntityResponse.getEntities();
				baseWebResponse.setBody(body);
			}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return baseWebResponse;
	}

	/**
	 * Sends a single synced entity and parses the server's reply into synced entities. The shared
	 * status handling runs first, so a 401 or 402 logs out before the wrapper is returned.
	 */
	public STBaseWebResponse<STSyncedEntities> getSyncedEntityResponse(STSyncedEntity syncedEntity) throws Exception {
		STAssert.assertTrue(STLoginManager.getInstance().isUserLoggedIn());

		HttpClient httpClient = STHttpClientFactory.getHttpClient(httpParameters);

		HttpResponse response;
		STBaseWebResponse<STSyncedEntities> baseWebResponse;
		try {
			HttpPost httpPost = STRequestFactory.getSyncedEntityRequest(syncedEntity);
			response = httpClient.execute(httpPost);
			processHTTPResponseCode(response);
			int statusCode = response.getStatusLine().getStatusCode();
			String reasonPhrase = response.getStatusLine().getReasonPhrase();
			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			String responseString = null;
			HttpEntity responseEntity = response.getEntity();
			if (responseEntity != null) {
				responseString = EntityUtils.toString(responseEntity, "UTF-8");
				STLog.d(String.format("Response string: %1$s", responseString));
			}

			baseWebResponse = new STBaseWebResponse<STSyncedEntities>(statusCode, reasonPhrase);
			if (baseWebResponse.isOk()) {
				STSyncedEntitiesResponse syncedEntityResponse = new STSyncedEntitiesResponse(responseString);
				STSyncedEntities body = syncedEntityResponse.getEntities();
				baseWebResponse.setBody(body);
			}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return baseWebResponse;
	}

	/**
	 * Batch form of the single-entity upload. Both the status and the reply parsing behave the
	 * same way.
	 */
	public STBaseWebResponse<STSyncedEntities> getSyncedEntitiesResponse(List<STSyncedEntity> syncedEntities) throws Exception {
		STAssert.assertTrue(STLoginManager.getInstance().isUserLoggedIn());

		HttpClient httpClient = STHttpClientFactory.getHttpClient(httpParameters);

		HttpResponse response;
		STBaseWebResponse<STSyncedEntities> baseWebResponse;
		try {
			// Passes null for the query list, so only the given entities are sent. The overload
			// that takes queries returns an STSyncResponseBody instead.
			HttpPost httpPost = STRequestFactory.getSyncedEntitiesRequest(null, syncedEntities);
			response = httpClient.execute(httpPost);
			processHTTPResponseCode(response);
			int statusCode = response.getStatusLine().getStatusCode();
			String reasonPhrase = response.getStatusLine().getReasonPhrase();
			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			String responseString = null;
			HttpEntity responseEntity = response.getEntity();
			if (responseEntity != null) {
				responseString = EntityUtils.toString(responseEntity, "UTF-8");
				STLog.d(String.format("Response string: %1$s", responseString));
			}

			baseWebResponse = new STBaseWebResponse<STSyncedEntities>(statusCode, reasonPhrase);
			if (baseWebResponse.isOk()) {
				STSyncedEntitiesResponse syncedEntityResponse = new STSyncedEntitiesResponse(responseString);
				STSyncedEntities body = syncedEntityResponse.getEntities();
				baseWebResponse.setBody(body);
			}

		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return baseWebResponse;
	}

	/**
	 * Fetches notifications by sending a single NOTIFICATION query and no entities through the
	 * synced-entities request.
	 */
	public STBaseWebResponse<STSyncedEntities> getInboxMessagesResponse(String key, boolean isBefore) throws Exception {
		STAssert.assertTrue(STLoginManager.getInstance().isUserLoggedIn());

		List<STSyncQuery> syncQueries = new ArrayList<>();
		syncQueries.add(new STSyncQuery(STSyncQueryType.NOTIFICATION));

		// The request is built before the client is obtained and outside the try block, so a
		// failure in the factory throws before any client exists.
		HttpPost httpPost =  STRequestFactory.getSyncedEntitiesRequest(syncQueries, null);
		
		HttpClient httpClient = STHttpClientFactory.getHttpClient(httpParameters);

		HttpResponse response;
		STBaseWebResponse<STSyncedEntities> baseWebResponse;
		
		STSyncedEntitiesResponse syncedEntityResponse;

		try {
			response = httpClient.execute(httpPost);
			processHTTPResponseCode(response);

			int statusCode = response.getStatusLine().getStatusCode();
			String reasonPhrase = response.getStatusLine().getReasonPhrase();
			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			
			baseWebResponse = new STBaseWebResponse<STSyncedEntities>(statusCode, reasonPhrase);
			if (baseWebResponse.isOk()) {
				
				// Reading through getResponseString means a missing entity or a read failure gives
				// the parser an empty string, not null.
				String responseString = getResponseString(response);
				STLog.d(String.format("Status code: %1$d Reason: %2$s and reponse %3$s", statusCode, reasonPhrase, responseString));
				
				syncedEntityResponse  = new STSyncedEntitiesResponse(responseString);
				STSyncedEntities body = syncedEntityResponse.getEntities();
				baseWebResponse.setBody(body);
			}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return baseWebResponse;
	}

	/**
	 * Sends queries and entities together. The reply is parsed by STSyncResponseBodyParser into
	 * one STSyncResponseBody.
	 */
	public STBaseWebResponse<STSyncResponseBody> getSyncedEntitiesResponse(List<STSyncQuery> syncQueries, List<STSyncedEntity> syncedEntities) throws Exception {
		STAssert.assertTrue(STLoginManager.getInstance().isUserLoggedIn());

		HttpClient httpClient = STHttpClientFactory.getHttpClient(httpParameters);

		HttpResponse response;
		STBaseWebResponse<STSyncResponseBody> baseWebResponse;
		try {
			HttpPost httpPost = STRequestFactory.getSyncedEntitiesRequest(syncQueries, syncedEntities);
			response = httpClient.execute(httpPost);
			processHTTPResponseCode(response);
			int statusCode = response.getStatusLine().getStatusCode();
			String reasonPhrase = response.getStatusLine().getReasonPhrase();
			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			baseWebResponse = new STBaseWebResponse<STSyncResponseBody>(statusCode, reasonPhrase);
			if (baseWebResponse.isOk()) {
				String responseString = getResponseString(response);
				STLog.d(String.format("Response string: %1$s", responseString));
	
				// The parser's type argument is STAccountInfo, but the result is used only as a
				// plain STSyncResponseBody.
				STSyncResponseBodyParser<STAccountInfo> syncedEntityResponse = new STSyncResponseBodyParser<STAccountInfo>();
				STSyncResponseBody body = syncedEntityResponse.parse(responseString);
				baseWebResponse.setBody(body);
			}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return baseWebResponse;
	}

	/**
	 * Has no login assertion, no token and no processHTTPResponseCode. The shared error state
	 * stays untouched, and a 401 here logs no one out.
	 */
	public STBaseWebResponse<STHealthScoreStatisticResponse> getHealthScoreStatistics() throws Exception {
		HttpClient httpClient = STHttpClientFactory.getHttpClient(httpParameters);
		HttpGet getRequest = new HttpGet("https://api.tracker.example/track/stat");

		HttpResponse response;
		STBaseWebResponse<STHealthScoreStatisticResponse> baseWebResponse;
		try {
			response = httpClient.execute(getRequest);

			int statusCode = response.getStatusLine().getStatusCode();
			String reasonPhrase = response.getStatusLine().getReasonPhrase();

			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			baseWebResponse = new STBaseWebResponse<STHealthScoreStatisticResponse>(statusCode, reasonPhrase);
			if (baseWebResponse.isOk()) {
				String responseString = getResponseString(response);
				// The body is parsed as a single JSON object, so a reply that is not valid JSON
				// throws JSONException to the caller.
				STHealthScoreStatisticResponse body = STHealthScoreStatisticResponse.parse(new JSONObject(responseString));
				baseWebResponse.setBody(body);
			}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return baseWebResponse;
	}

	/**
	 * Posts the simulation query built by STRequestFactory. Like the statistics call, it needs no
	 * login and leaves the shared error state alone.
	 */
	public STBaseWebResponse<STSimulateHSResponse> getSimulatedHSResponse(STSimulateHSQuery query) throws Exception {
		HttpClient httpClient = STHttpClientFactory.getHttpClient(httpParameters);

		HttpResponse response;
		STBaseWebResponse<STSimulateHSResponse> baseWebResponse;
		try {
			HttpPost postRequest = STRequestFactory.getSimulateHSHttpRequest(query);
			response = httpClient.execute(postRequest);

			int statusCode = response.getStatusLine().getStatusCode();
			String reasonPhrase = response.getStatusLine().getReasonPhrase();
			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			baseWebResponse = new STBaseWebResponse<STSimulateHSResponse>(statusCode, reasonPhrase);
			if (baseWebResponse.isOk()) {
				String responseString = getResponseString(response);
				// Parsed only when the wrapper accepts the status. Other statuses return with no
				// body.
				baseWebResponse.setBody(STSimulateHSResponse.parse(new JSONObject(responseString)));
			}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return baseWebResponse;
	}
	
	/**
	 * Maps one response status onto the shared error state and its side effects. A null response
	 * counts as 500. A caller that passes no workout hands over an empty varargs array, so the
	 * workout branches run only when a workout is given, and then only the first one is used.
	 */
	public void processHTTPResponseCode(HttpResponse response, STWorkout... selectedWorkout) {
		int responseCode = (response != null) ? response.getStatusLine().getStatusCode() : HTTP_CODE_500;

		// simulated random server errors while testing with the location simulator
		if (STSettings.USE_LOCATION_SIMULATOR && STSettings.USE_LOCATION_SIMULATOR_WITH_ERROR) {
			// Math.random returns a value in [0, 1), so random lies in [0, 100). It exceeds 80
			// about one time in five, and a draw such as 85.3 turns even a real 200 into a 500.
			double random = Math.random() * 100d;
			if (random > RANDOM_ERROR_PERCENTAGE) {
				responseCode = STCommunicationManager.HTTP_CODE_500;
			}
		}

		// Sets the default message before the switch, and 401 and 402 replace it. serverError
		// shows whatever message is current when it is called, so the order of the two calls in
		// each case decides what the status bar shows.
		setErrorMessage(R.string.any_error_loadingError);
		switch (responseCode) {
		case HTTP_CODE_200:
			STLog.d("Received 200");
			// Only a 200 clears the flag. Every other status leaves error true until a later 200
			// arrives.
			serverSuccess();
			break;
		case HTTP_CODE_400:
			STLog.d("Received 400");
			serverError();
			if (selectedWorkout != null && selectedWorkout.length > 0) {
				// A 400 force-finishes the given workout, keyed by its start date, and does not
				// delete it.
				STWorkoutManager.getInstance().forceFinished(selectedWorkout[0].getStartedDate());
			}
			break;
		case HTTP_CODE_401:
			STLog.d("Received 401");
			// serverError runs before the message is replaced. The status bar gets the generic
			// loading text, while getErrorMessage afterwards returns the unauthorized text. The
			// user is then logged out.
			serverError();
			setErrorMessage(R.string.login_unauthorized);
			STLoginManager.getInstance().logout();
			break;
		case HTTP_CODE_402:
			STLog.d("Received 402");
			// Here the expired-account message is set first, so both the status bar and
			// getErrorMessage carry it. The user is logged out after that.
			setErrorMessage(R.string.user_account_expired);
			serverError();
			STLoginManager.getInstance().logout();
			break;
		case HTTP_CODE_403:
			STLog.d("Received 403");
			serverError();
			if (selectedWorkout != null && selectedWorkout.length > 0) {
				STWorkoutManager.getInstance().forceFinished(selectedWorkout[0].getStartedDate());
			}
			break;
		case HTTP_CODE_500:
			STLog.d("Received 500");
			serverError();
			if (selectedWorkout != null && selectedWorkout.length > 0) {
				// Finishing comes before the delete check. forceDeleteIfNeeded then works on a
				// workout that is already finished, found by the same start date.
				STWorkoutManager.getInstance().forceFinished(selectedWorkout[0].getStartedDate());
				STWorkoutManager.getInstance().forceDeleteIfNeeded(selectedWorkout[0].getStartedDate());
			}
			break;
		default:
			STLog.d("Received " + responseCode);
			// Any status not listed, for example 201, 204 or 404, is treated as an error with the
			// generic loading message.
			serverError();
		}
	}

	/**
	 * Sets the flag, pushes the current errorMessage to the status bar and sends errorNotice to
	 * the workout observers. The message has to be set before this call for the new text to
	 * appear.
	 */
	private void serverError() {
		STLog.d("SERVER ERROR");
		error = true;
		STErrorManager.getInstance().setStatsBarMessage(errorMessage);
		STWorkoutEventManager.notifyWorkoutObservers(STWorkoutEvent.errorNotice);
	}

	/**
	 * Clears the flag and the status bar text but leaves errorMessage as it was. Observers get the
	 * same errorNotice event as on failure, so they must read isError to tell the two apart.
	 */
	private void serverSuccess() {
		error = false;
		STErrorManager.getInstance().setStatsBarMessage("");
		STWorkoutEventManager.notifyWorkoutObservers(STWorkoutEvent.errorNotice);
	}

	/**
	 * Gets workout activity list from server.
	 * 
	 * @return Workout activity list.
	 */
	@SuppressWarnings("deprecation")
	public JSONObject getActivities() {
		STAssert.assertTrue(STLoginManager.getInstance().isUserLoggedIn());
		HttpClient httpclient = STHttpClientFactory.getHttpClient(httpParameters);
		// The login token travels here as a query parameter, not as the Authorization header that
		// the header-based calls use.
		String url = "https://api.tracker.example/track/activities?token=" + STLoginManager.getInstance().getLoginToken();

		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse response;
			httpGet.setHeader("Content-Type", "application/json");
			// The status code is never examined. An error response whose body is a JSON object is
			// returned just like a success.
			response = httpclient.execute(httpGet);
			if (response == null) {
				return null;
			}
			return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}

	@SuppressWarnings("deprecation")
	public JSONObject getActivityIcons(ArrayList<String> contents) {
		STAssert.assertTrue(STLoginManager.getInstance().isUserLoggedIn());
		HttpClient httpclient = STHttpClientFactory.getHttpClient(httpParameters);
		HttpPost httppost;

		try {
			httppost = STRequestFactory.getActivityIconsRequest(contents);
			HttpResponse response;
			response = httpclient.execute(httppost);
			if (response == null) {
				return null;
			}
			return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Thin pass-through to the client. Only sendInvitationRequest uses it, and IOException
	 * propagates to that method's catch block.
	 */
	private HttpResponse executeRequest(HttpClient httpClient, HttpPost httppost) throws IOException {
		return httpClient.execute(httppost);
	}

	/**
	 * Returns the message from the most recent failure path. Because the field is shared, any call
	 * made in between may have replaced it.
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Reflects the outcome of the most recent call that went through processHTTPResponseCode or an
	 * IfPossible gate. Calls that bypass both leave it unchanged.
	 */
	public boolean isError() {
		return error;
	}

	/**
	 * Sends one invitation and returns only the status and reason. There is no login assertion and
	 * no shared status handling, and the wrapper's body is never set.
	 */
	public STBaseWebResponse<STFriendRequestDTO> sendInvitationRequestNew(String contact) throws Exception {
		HttpClient httpclient = STHttpClientFactory.getHttpClient(httpParameters);
		HttpPost httppost;
		STBaseWebResponse<STFriendRequestDTO> baseWebResponse = null;

		HttpResponse httpResponse;
		try {
			httppost = STRequestFactory.getInviteContactsRequestNew(contact);
			httpResponse = httpclient.execute(httppost);

			int statusCode = httpResponse.getStatusLine().getStatusCode();
			String reasonPhrase = httpResponse.getStatusLine().getReasonPhrase();
			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			baseWebResponse = new STBaseWebResponse<STFriendRequestDTO>(statusCode, reasonPhrase);
			if (baseWebResponse.isOk()) {
				getResponseString(httpResponse);
			}
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return baseWebResponse;
	}

	/**
	 * Has no shared status handling, so a 401 on login leaves the user logged in and the flag
	 * unchanged. Exceptions propagate after the client is shut down.
	 */
	public STBaseWebResponse<STLogin> getLoginResponse(STLogin login) throws Exception {
		HttpClient httpclient = STHttpClientFactory.getHttpClient(httpParameters);
		HttpPost httppost;
		STBaseWebResponse<STLogin> baseWebResponse = null;

		HttpResponse httpResponse;
		try {
			httppost = STRequestFactory.getLoginRequest(login);
			httpResponse = httpclient.execute(httppost);

			int statusCode = httpResponse.getStatusLine().getStatusCode();
			String reasonPhrase = httpResponse.getStatusLine().getReasonPhrase();
			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			baseWebResponse = new STBaseWebResponse<STLogin>(statusCode, reasonPhrase);
			if (baseWebResponse.isOk()) {
				String responseString = getResponseString(httpResponse);
				STLoginParser loginParser = new STLoginParser();
				STLogin loginReturn = loginParser.parse(responseString);
				// Only the token is taken from the parsed reply. It is written into the caller's
				// own login object, and that same object becomes the body, so the caller's
				// instance changes.
				login.setToken(loginReturn.getToken());

				baseWebResponse.setBody(login);
			}
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return baseWebResponse;
	}

	/**
	 * Posts the signup data and, on an accepted status, parses the reply with STSignupParser.
	 * There is no login assertion and no shared status handling.
	 */
	public STBaseWebResponse<SignupResponse> getSignupResponse(STSignUpData signupData) throws Exception {
		HttpClient httpClient = STHttpClientFactory.getHttpClient(httpParameters);

		HttpResponse httpResponse;
		STBaseWebResponse<SignupResponse> baseWebResponse = null;
		try {
			HttpPost httpPost = STRequestFactory.getSignupRequest(signupData);
			httpResponse = httpClient.execute(httpPost);

			int statusCode = httpResponse.getStatusLine().getStatusCode();
			String reasonPhrase = httpResponse.getStatusLine().getReasonPhrase();
			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			baseWebResponse = new STBaseWebResponse<SignupResponse>(statusCode, reasonPhrase);
			if (baseWebResponse.isOk()) {
				String responseString = getResponseString(httpResponse);

				STSignupParser signupParser = new STSignupParser();
				SignupResponse signupResponse = signupParser.parse(responseString);
				baseWebResponse.setBody(signupResponse);
			}

		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return baseWebResponse;
	}

	/**
	 * Requires login, runs the shared status handling, and on an accepted status parses the reply
	 * into STGYMWorkout templates.
	 */
	public STBaseWebResponse<List<STGYMWorkout>> getGymWorkoutTemplatesResponse() throws Exception {
		STAssert.assertTrue(STLoginManager.getInstance().isUserLoggedIn());
		HttpClient httpclient = STHttpClientFactory.getHttpClient(httpParameters);
		HttpGet httpGet;
		HttpResponse httpResponse;
		STBaseWebResponse<List<STGYMWorkout>> baseWebResponse = null;

		Uri.Builder builder = new Uri.Builder();
		String url = "https://api.tracker.example/track/inbox/messages" + builder.toString();

		httpGet = new HttpGet(url);

		try {
			httpResponse = httpclient.execute(httpGet);
			processHTTPResponseCode(httpResponse);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			String reasonPhrase = httpResponse.getStatusLine().getReasonPhrase();
			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			baseWebResponse = new STBaseWebResponse<List<STGYMWorkout>>(statusCode, reasonPhrase);

			if (baseWebResponse.isOk()) {
				String responseString = getResponseString(httpResponse);

				STGYMWorkoutParser workoutParser = new STGYMWorkoutParser();
				List<STGYMWorkout> templatesWrapper = workoutParser.parse(responseString);
				baseWebResponse.setBody(templatesWrapper);
			}
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return baseWebResponse;
	}

	public STBaseWebResponse<List<STActivity>> getRecentActivities() throws Exception {
		STAssert.assertTrue(STLoginManager.getInstance().isUserLoggedIn());

		// The factory builds the request, and the Authorization header is added here afterwards
		// with the current login token.
		HttpUriRequest request = STRequestFactory.getRecentActivitiesRequest();
		
        request.setHeader(AUTH_HEADER_NAME, AUTH_HEADER_TOKEN_NAME + STLoginManager.getInstance().getLoginToken());

		HttpClient httpClient = STHttpClientFactory.getHttpClient(httpParameters);

		HttpResponse response;
		STBaseWebResponse<List<STActivity>> baseWebResponse;
		try {
			response = httpClient.execute(request);

			// Unlike the calls that set the header themselves, this one also runs the shared
			// status handling, so a 401 logs the user out.
			processHTTPResponseCode(response);

			int statusCode = response.getStatusLine().getStatusCode();
			String reasonPhrase = response.getStatusLine().getReasonPhrase();
			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			baseWebResponse = new STBaseWebResponse<List<STActivity>>(statusCode, reasonPhrase);
			if (baseWebResponse.isOk()) {
				String responseString = getResponseString(response);
				
				STLog.d(String.format("Status code: %1$d Reason: %2$s and reponse %3$s", statusCode, reasonPhrase, responseString));
				
				// The reply is expected to be a JSON array. A body of any other shape throws
				// JSONException to the caller.
				JSONArray json = new JSONArray(responseString);
				List<STActivity> recentActivities = STWebResponseActivitiesParser.parse(json);
		
				baseWebResponse.setBody(recentActivities);
			}
			
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return baseWebResponse;
	}

	/**
	 * Fetches one workout by owner and id, with the token header and the shared status handling.
	 * The reply is parsed as a JSON object into an IWorkout.
	 */
	public STBaseWebResponse<IWorkout> getWorkoutDetails(String owner, String workoutId) throws Exception {
		STAssert.assertTrue(STLoginManager.getInstance().isUserLoggedIn());

		HttpUriRequest request = STRequestFactory.getWorkoutDetailsRequest(owner, workoutId);
		
        request.setHeader(AUTH_HEADER_NAME, AUTH_HEADER_TOKEN_NAME + STLoginManager.getInstance().getLoginToken());

		HttpClient httpClient = STHttpClientFactory.getHttpClient(httpParameters);

		HttpResponse response;
		STBaseWebResponse<IWorkout> baseWebResponse;
		try {
			response = httpClient.execute(request);

			processHTTPResponseCode(response);

			int statusCode = response.getStatusLine().getStatusCode();
			String reasonPhrase = response.getStatusLine().getReasonPhrase();
			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			baseWebResponse = new STBaseWebResponse<IWorkout>(statusCode, reasonPhrase);
			if (baseWebResponse.isOk()) {
				String responseString = getResponseString(response);
								
				STLog.d(String.format("Status code: %1$d Reason: %2$s and reponse %3$s", statusCode, reasonPhrase, responseString));
				
				JSONObject json = new JSONObject(responseString);
				IWorkout workoutDetails = STWorkoutDetailsResponse.parse(json);
			
				baseWebResponse.setBody(workoutDetails);
			}
			
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return baseWebResponse;
	}
	
	/**
	 * Requires login and runs the shared status handling. On an accepted status,
	 * STHealthScoreParser turns the reply into the score.
	 */
	public STBaseWebResponse<STHealthScore> getHealthScoreResponse() throws Exception {
		STAssert.assertTrue(STLoginManager.getInstance().isUserLoggedIn());
		HttpClient httpClient = STHttpClientFactory.getHttpClient(httpParameters);
				
		HttpResponse httpResponse;
		STBaseWebResponse<STHealthScore> baseWebResponse = null;

		try {
			HttpUriRequest request = STRequestFactory.getHealthScoreRequest();
			httpResponse = httpClient.execute(request);
			processHTTPResponseCode(httpResponse);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			String reasonPhrase = httpResponse.getStatusLine().getReasonPhrase();
			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			baseWebResponse = new STBaseWebResponse<STHealthScore>(statusCode, reasonPhrase);

			if (baseWebResponse.isOk()) {
				String responseString = getResponseString(httpResponse);
				
				STLog.d(String.format("Status code: %1$d Reason: %2$s and reponse %3$s", statusCode, reasonPhrase, responseString));
				
				STHealthScoreParser healthScoreParser = new STHealthScoreParser();
				STHealthScore healthScore = healthScoreParser.parse(responseString);
				
				baseWebResponse.setBody(healthScore);
			}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return baseWebResponse;
	}
	
	/**
	 * Returns an empty string for a null response, a missing entity or an IOException while
	 * reading. Reading consumes the entity's content, so call this at most once per response.
	 */
	private static String getResponseString(HttpResponse httpResponse) {
		String result = "";
		if (httpResponse != null) {
			HttpEntity entity = httpResponse.getEntity();
			if (entity != null) {
				try {
					result = EntityUtils.toString(entity, "UTF-8");
				} catch (IOException e) {
					e.printStackTrace();
				} 

			}
		}
		return result;
	}

	/**
	 * Public lookup without login or token. The reply is parsed as one JSON object only on an
	 * accepted status.
	 */
	public STBaseWebResponse<STCountryCodeResponse> getCountryCode() throws IOException, JSONException {
		HttpClient client = STHttpClientFactory.getHttpClient(httpParameters);

		HttpResponse response;
		STBaseWebResponse<STCountryCodeResponse> baseWebResponse;

		HttpGet httpGet = new HttpGet("https://api.tracker.example/track/country");
		try {
			response = client.execute(httpGet);

			int statusCode = response.getStatusLine().getStatusCode();
			String reasonPhrase = response.getStatusLine().getReasonPhrase();
			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			baseWebResponse = new STBaseWebResponse<STCountryCodeResponse>(statusCode, reasonPhrase);
			if (baseWebResponse.isOk()) {
				String responseString = getResponseString(response);
				baseWebResponse.setBody(STCountryCodeResponse.parse(new JSONObject(responseString)));
			}
		} finally {
			client.getConnectionManager().shutdown();
		}
		return baseWebResponse;
	}

	public STBaseWebResponse<CheckEmailExistResponse> checkEmailExists(String email) throws IOException,
			JSONException {
		HttpClient client = STHttpClientFactory.getHttpClient(httpParameters);
		HttpResponse response;
		STBaseWebResponse<CheckEmailExistResponse> baseWebResponse;
		// Action and email are form-encoded by getEncodedUrlWithParams. An email containing '+' is
		// therefore sent as %2B and does not turn into a space on the server side.
		HttpGet httpGet = new HttpGet(getEncodedUrlWithParams("https://api.tracker.example/track/signup", "action", STSignUpAction.accountExists.name(), "email", email));

		try {
			response = client.execute(httpGet);

			int statusCode = response.getStatusLine().getStatusCode();
			String reasonPhrase = response.getStatusLine().getReasonPhrase();
			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			baseWebResponse = new STBaseWebResponse<CheckEmailExistResponse>(statusCode, reasonPhrase);
			if (baseWebResponse.isOk()) {
				String responseString = getResponseString(response);
				baseWebResponse.setBody(CheckEmailExistResponse.parse(new JSONObject(responseString)));
			}
		} finally {
			client.getConnectionManager().shutdown();
		}
		return baseWebResponse;
	}

	/**
	 * Appends query pairs to a URL that may already carry a query. Steps URL plus (before, X)
	 * gives ".../steps/?before=X". Calling again with (since, Y) finds '?' not at the end, adds
	 * '&', and gives "...?before=X&since=Y".
	 */
	public String getEncodedUrlWithParams(String baseUrl, String... params) {
		// With no query yet, '?' is added. A URL that already ends in '?' or '&' is left alone, so
		// a chained call on a URL ending in '?' adds no second separator.
		if (!baseUrl.contains("?")) {
			baseUrl += "?";
		} else if (!baseUrl.endsWith("?") && !baseUrl.endsWith("&")) {
			// the url already carries a query, so further parameters are appended to it
			baseUrl += "&";
		}

		List<NameValuePair> paramsPairs = new LinkedList<NameValuePair>();
		// Names and values alternate, so an odd count would leave a name without a value, and so
		// does null. No arguments at all gives an empty array, which passes, and the result is the
		// base URL with just its separator.
		if (params == null || params.length % 2 != 0) {
			throw new IllegalArgumentException("number of params array should always be even!");
		}

		for (int i = 0; i < params.length; i = i + 2) {
			paramsPairs.add(new BasicNameValuePair(params[i], params[i + 1]));
		}

		// Each name and value is form-encoded as UTF-8, and the pairs are joined with '&'. For
		// example, (filter, "a b") becomes "filter=a+b".
		String paramString = URLEncodedUtils.format(paramsPairs, "utf-8");
		return baseUrl + paramString;
	}

	/**
	 * Posts the confirmation request and returns only the status and reason. No body is read or
	 * set.
	 */
	public STBaseWebResponse<Void> resendConfirmEmail(String email) throws IOException, JSONException {
		HttpClient client = STHttpClientFactory.getHttpClient(httpParameters);
		HttpResponse response;
		STBaseWebResponse<Void> baseWebResponse;
		HttpPost httpPost = STRequestFactory.getConfirmEmailRequest(email);

		try {
			response = client.execute(httpPost);

			int statusCode = response.getStatusLine().getStatusCode();
			String reasonPhrase = response.getStatusLine().getReasonPhrase();
			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			baseWebResponse = new STBaseWebResponse<Void>(statusCode, reasonPhrase);

		} finally {
			client.getConnectionManager().shutdown();
		}
		return baseWebResponse;
	}
	
	//##################################################################
	// NEW API
	//##################################################################
	public STBaseWebResponse<STHealthScoreCompletion> getHealthScoreCompletionResponse() throws Exception {
		// Reads the current user's health score completion with the token header. There is no
		// shared status handling, so status problems reach the caller only through the wrapper.
		HttpClient client = STHttpClientFactory.getHttpClient(httpParameters);
		
		HttpResponse response;
		STBaseWebResponse<STHealthScoreCompletion> baseWebResponse;
		HttpGet httpGet = new HttpGet(String.format("https://api.tracker.example//restapi/users/%1$s/healthscore/completion", SELF_USER));
		httpGet.setHeader(AUTH_HEADER_NAME, AUTH_HEADER_TOKEN_NAME + STLoginManager.getInstance().getLoginToken());
		
		try {
			response = client.execute(httpGet);

			int statusCode = response.getStatusLine().getStatusCode();
			String reasonPhrase = response.getStatusLine().getReasonPhrase();
			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			baseWebResponse = new STBaseWebResponse<STHealthScoreCompletion>(statusCode, reasonPhrase);
			// There is no status check. The parser runs on whatever body came back, so an error
			// reply's text, or an empty string, reaches it, and anything it throws propagates.
			STHealthScoreCompletionParser healthScoreCompletionParser = new STHealthScoreCompletionParser();
			String responseString = getResponseString(response);
			STHealthScoreCompletion healthScoreCompletion = healthScoreCompletionParser.parse(responseString);
			baseWebResponse.setBody(healthScoreCompletion);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return baseWebResponse;
	}

	/**
	 * Reads the current user's friends' live map positions. Like the completion call, the body is
	 * parsed whatever the status.
	 */
	public STBaseWebResponse<List<LiveMapUserPositionDTO>> getLiveMapResponse() throws Exception {
		HttpClient client = STHttpClientFactory.getHttpClient(httpParameters);
		
		HttpResponse response;
		STBaseWebResponse<List<LiveMapUserPositionDTO>> baseWebResponse;
		HttpGet httpGet = new HttpGet(String.format("https://api.tracker.example//restapi/users/%1$s/friends/livemap", SELF_USER));
		httpGet.setHeader(AUTH_HEADER_NAME, AUTH_HEADER_TOKEN_NAME + STLoginManager.getInstance().getLoginToken());
		
		try {
			response = client.execute(httpGet);

			int statusCode = response.getStatusLine().getStatusCode();
			String reasonPhrase = response.getStatusLine().getReasonPhrase();
			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			baseWebResponse = new STBaseWebResponse<List<LiveMapUserPositionDTO>>(statusCode, reasonPhrase);
			STLiveMapParser liveMapParser = new STLiveMapParser();
			String responseString = getResponseString(response);
			List<LiveMapUserPositionDTO> list = liveMapParser.parse(responseString);
			baseWebResponse.setBody(list);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return baseWebResponse;
	}
	
	public STBaseWebResponse<List<ChallengeDTO>> getChallengesResponse(String filter) throws Exception {
		// Delegates with no scope list, so only the filter parameter is sent.
		return getChallengesResponse(filter, null);
	}
	
	public STBaseWebResponse<List<ChallengeDTO>> getChallengesResponse(String filter, String[] filterScope) throws Exception {
		HttpClient client = STHttpClientFactory.getHttpClient(httpParameters);
		
		HttpResponse response;
		STBaseWebResponse<List<ChallengeDTO>> baseWebResponse;
				
		HttpGet httpGet;
		
		// Without scopes only filter is appended. With scopes, both filter and scopes go into the
		// query.
		if (filterScope == null) { 
			httpGet = new HttpGet(getEncodedUrlWithParams(String.format("https://api.tracker.example//restapi/users/%1$s/challenges/", SELF_USER), "filter", filter));
		} else {
			String paramsScope = "";
			// Each scope is followed by a comma, so {A, B} gives "A,B," with a trailing comma,
			// which is then encoded as A%2CB%2C. An empty array gives an empty scopes value.
			for (String s : filterScope) {
				paramsScope += s + ",";
			}
			
			httpGet = new HttpGet(getEncodedUrlWithParams(String.format("https://api.tracker.example//restapi/users/%1$s/challenges/", SELF_USER), "filter", filter, "scopes", paramsScope));
		}
		
		httpGet.setHeader(AUTH_HEADER_NAME, AUTH_HEADER_TOKEN_NAME + STLoginManager.getInstance().getLoginToken());
		
		try {
			response = client.execute(httpGet);

			int statusCode = response.getStatusLine().getStatusCode();
			String reasonPhrase = response.getStatusLine().getReasonPhrase();
			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			baseWebResponse = new STBaseWebResponse<List<ChallengeDTO>>(statusCode, reasonPhrase);
			STChallengesParser challengesParser = new STChallengesParser();
			String responseString = getResponseString(response);
			List<ChallengeDTO> list = challengesParser.parse(responseString);
			baseWebResponse.setBody(list);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return baseWebResponse;
	}
	
	/**
	 * Requests the current user's profile with preset PROFILE. The body goes to the parse method
	 * of the STAccountInfoSettings instance, and whatever that returns becomes the wrapper body.
	 */
	public STBaseWebResponse<STAccountInfoSettings> getAccountInfoNewApi() throws Exception {
		HttpClient client = STHttpClientFactory.getHttpClient(httpParameters);
		
		HttpResponse response;
		STBaseWebResponse<STAccountInfoSettings> baseWebResponse;
		HttpGet httpGet = new HttpGet(getEncodedUrlWithParams(String.format("https://api.tracker.example//restapi/users/%1$s/profile", SELF_USER), "preset", "PROFILE"));
		httpGet.setHeader(AUTH_HEADER_NAME, AUTH_HEADER_TOKEN_NAME + STLoginManager.getInstance().getLoginToken());
		
		try {
			response = client.execute(httpGet);

			int statusCode = response.getStatusLine().getStatusCode();
			String reasonPhrase = response.getStatusLine().getReasonPhrase();
			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			baseWebResponse = new STBaseWebResponse<STAccountInfoSettings>(statusCode, reasonPhrase);
			String responseString = getResponseString(response);
			STAccountInfoSettings accountSettings = STAccountInfoSettings.getInstance(STApplication.getAppContext()).parse(responseString);
			baseWebResponse.setBody(accountSettings);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return baseWebResponse;
	}
	
	/**
	 * Requests the profile of the given user reference with only the listed fields.
	 * UserDTO.parseUserDTO parses the body whatever the status.
	 */
	public STBaseWebResponse<UserDTO> getUserInfoNewApiGivenFields(String fields, String userRef) throws Exception {
		HttpClient client = STHttpClientFactory.getHttpClient(httpParameters);
		
		HttpResponse response;
		STBaseWebResponse<UserDTO> baseWebResponse;
		HttpGet httpGet = new HttpGet(getEncodedUrlWithParams(String.format("https://api.tracker.example//restapi/users/%1$s/profile", userRef), "fields", fields));
		httpGet.setHeader(AUTH_HEADER_NAME, AUTH_HEADER_TOKEN_NAME + STLoginManager.getInstance().getLoginToken());
		
		try {
			response = client.execute(httpGet);

			int statusCode = response.getStatusLine().getStatusCode();
			String reasonPhrase = response.getStatusLine().getReasonPhrase();
			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			baseWebResponse = new STBaseWebResponse<UserDTO>(statusCode, reasonPhrase);
			String responseString = getResponseString(response);
			UserDTO userDTO = UserDTO.parseUserDTO(responseString);
			baseWebResponse.setBody(userDTO);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return baseWebResponse;
	}

	public STBaseWebResponse<UserDTO> getUserInfoNewApiPresetProfile() throws Exception {
		// Delegates with SELF_USER, so the request targets the current user's PROFILE preset.
		return getUserInfoNewApiPresetProfile(SELF_USER);
	}
	
	/**
	 * Same request as the self variant but for any user reference. The body is parsed whatever the
	 * status.
	 */
	public STBaseWebResponse<UserDTO> getUserInfoNewApiPresetProfile(String userRef) throws Exception {
		HttpClient client = STHttpClientFactory.getHttpClient(httpParameters);
		
		HttpResponse response;
		STBaseWebResponse<UserDTO> baseWebResponse;
		HttpGet httpGet = new HttpGet(getEncodedUrlWithParams(String.format("https://api.tracker.example//restapi/users/%1$s/profile", userRef), "preset", "PROFILE"));
		httpGet.setHeader(AUTH_HEADER_NAME, AUTH_HEADER_TOKEN_NAME + STLoginManager.getInstance().getLoginToken());
		
		try {
			response = client.execute(httpGet);

			int statusCode = response.getStatusLine().getStatusCode();
			String reasonPhrase = response.getStatusLine().getReasonPhrase();
			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			baseWebResponse = new STBaseWebResponse<UserDTO>(statusCode, reasonPhrase);
			String responseString = getResponseString(response);
			UserDTO userDTO = UserDTO.parseUserDTO(responseString);
			baseWebResponse.setBody(userDTO);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return baseWebResponse;
	}

	public STBaseWebResponse<ChallengeRankingDTO> getRankingChallengesResponse(String selfUser, String selectedChallangeId) throws Exception {
		HttpClient client = STHttpClientFactory.getHttpClient(httpParameters);
		
		HttpResponse response;
		STBaseWebResponse<ChallengeRankingDTO> baseWebResponse;
				
		HttpGet httpGet;

		// No query pairs are passed, so getEncodedUrlWithParams only adds its separator and the
		// ranking URL ends in a bare '?'.
		httpGet = new HttpGet(getEncodedUrlWithParams(String.format("https://api.tracker.example//restapi/users/%1$s/challenges/%2$s/ranking", selfUser, selectedChallangeId)));
		httpGet.setHeader(AUTH_HEADER_NAME, AUTH_HEADER_TOKEN_NAME + STLoginManager.getInstance().getLoginToken());
		
		try {
			response = client.execute(httpGet);

			int statusCode = response.getStatusLine().getStatusCode();
			String reasonPhrase = response.getStatusLine().getReasonPhrase();
			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			baseWebResponse = new STBaseWebResponse<ChallengeRankingDTO>(statusCode, reasonPhrase);
			ChallengeRankingParser rankingParser = new ChallengeRankingParser();
			String responseString = getResponseString(response);
			ChallengeRankingDTO obj = rankingParser.parse(responseString);
			baseWebResponse.setBody(obj);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return baseWebResponse;
	}
	
	public STBaseWebResponse<Void> getChallengeJoinResponse(String selfUser, String selectedChallangeId, String userRef, String teamIndex) throws IOException {
		HttpClient client = STHttpClientFactory.getHttpClient(httpParameters);

		HttpResponse response;
		STBaseWebResponse<Void> baseWebResponse;

		// Without query pairs the URL ends in '?'. With teamIndex "2", the second call sees the
		// trailing '?', adds nothing, and gives "...?teamIndex=2". Without a team index the PUT
		// goes to the URL with the bare '?'.
		String url = getEncodedUrlWithParams(String.format("https://api.tracker.example//restapi/users/%1$s/challenges/%2$s/participants/%3$s", selfUser, selectedChallangeId, userRef));
		if (teamIndex != null) {
			url = getEncodedUrlWithParams(url, "teamIndex", teamIndex);
		}
		// The PUT carries no entity. The participant and team are expressed entirely in the path
		// and query.
		HttpPut httpPut = new HttpPut(url);
		httpPut.setHeader(AUTH_HEADER_NAME, AUTH_HEADER_TOKEN_NAME + STLoginManager.getInstance().getLoginToken());
		
		try {
			response = client.execute(httpPut);

			int statusCode = response.getStatusLine().getStatusCode();
			String reasonPhrase = response.getStatusLine().getReasonPhrase();
			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			baseWebResponse = new STBaseWebResponse<Void>(statusCode, reasonPhrase);
			
			// Joining returns no content, so only the status and reason tell the caller the
			// outcome.
			baseWebResponse.setBody(null);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return baseWebResponse;
	}

	/**
	 * Fetches one challenge by id. STChallengesParser's single-challenge parser reads the body
	 * whatever the status.
	 */
	public STBaseWebResponse<ChallengeDTO> getSelectedChallengeResponse(String selfUser, String selectedChallengeId) throws IOException, JSONException {
		HttpClient client = STHttpClientFactory.getHttpClient(httpParameters);

		HttpResponse response;
		STBaseWebResponse<ChallengeDTO> baseWebResponse;

		HttpGet httpGet = new HttpGet(String.format("https://api.tracker.example//restapi/users/%1$s/challenges/%2$s", selfUser, selectedChallengeId));
		httpGet.setHeader(AUTH_HEADER_NAME, AUTH_HEADER_TOKEN_NAME + STLoginManager.getInstance().getLoginToken());

		try {
			response = client.execute(httpGet);

			int statusCode = response.getStatusLine().getStatusCode();
			String reasonPhrase = response.getStatusLine().getReasonPhrase();
			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			baseWebResponse = new STBaseWebResponse<ChallengeDTO>(statusCode, reasonPhrase);
			String responseString = getResponseString(response);
			ChallengeDTO selectedChallenge = new STChallengesParser().parseSelectedChallenge(responseString);
			baseWebResponse.setBody(selectedChallenge);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return baseWebResponse;
	}
	
	public STBaseWebResponse<Void> getChallengeLeaveResponse(String selfUser, String selectedChallangeId, String userRef) throws IOException {
		HttpClient client = STHttpClientFactory.getHttpClient(httpParameters);
		
		HttpResponse response;
		STBaseWebResponse<Void> baseWebResponse;
			
		String url = String.format("https://api.tracker.example//restapi/users/%1$s/challenges/%2$s/participants/%3$s", selfUser, selectedChallangeId, userRef);
		
		// Leaving sends a DELETE on the participant path, even though the variable is named after
		// a PUT. No body is read, and the wrapper carries only the status.
		HttpDelete httpPut = new HttpDelete(url);
		httpPut.setHeader(AUTH_HEADER_NAME, AUTH_HEADER_TOKEN_NAME + STLoginManager.getInstance().getLoginToken());
		
		try {
			response = client.execute(httpPut);

			int statusCode = response.getStatusLine().getStatusCode();
			String reasonPhrase = response.getStatusLine().getReasonPhrase();
			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			baseWebResponse = new STBaseWebResponse<Void>(statusCode, reasonPhrase);
			
			baseWebResponse.setBody(null);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return baseWebResponse;
	}
	
	public STBaseWebResponse<List<AchievementDTO>> getUserRewardsByUserRef(String userRef) throws IOException, JSONException {
		HttpClient client = STHttpClientFactory.getHttpClient(httpParameters);
		
		HttpResponse response;
		STBaseWebResponse<List<AchievementDTO>> baseWebResponse;
		String url = getEncodedUrlWithParams(String.format("https://api.tracker.example/restapi/users/%1$s/achievements/rewards/", userRef), "reward", "PIN");
		// Requests the user's rewards filtered to reward=PIN. AchievementDTO turns the body into a
		// list whatever the status.
		HttpGet httpGet = new HttpGet(getEncodedUrlWithParams(String.format("https://api.tracker.example/restapi/users/%1$s/achievements/rewards/", userRef), "reward", "PIN"));
		httpGet.setHeader(AUTH_HEADER_NAME, AUTH_HEADER_TOKEN_NAME + STLoginManager.getInstance().getLoginToken());
		
		try {
			response = client.execute(httpGet);

			int statusCode = response.getStatusLine().getStatusCode();
			String reasonPhrase = response.getStatusLine().getReasonPhrase();
			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			baseWebResponse = new STBaseWebResponse<List<AchievementDTO>>(statusCode, reasonPhrase);
			String responseString = getResponseString(response);

			List<AchievementDTO> rewards = AchievementDTO.parseAchiements(responseString);
			baseWebResponse.setBody(rewards);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return baseWebResponse;
	}

	/**
	 * Reads weekly stats for a user reference. The body has to be a JSON object, otherwise
	 * JSONException propagates after the client is shut down.
	 */
	public STBaseWebResponse<STWeeklyStats> getLast7DaysStats(String userRef) throws JSONException, ClientProtocolException, IOException {
		HttpClient client = STHttpClientFactory.getHttpClient(httpParameters);
		
		HttpResponse response;
		STBaseWebResponse<STWeeklyStats> baseWebResponse;
		HttpGet httpGet = new HttpGet(String.format("https://api.tracker.example//restapi/users/%1$s/stats/weekly", userRef));
		httpGet.setHeader(AUTH_HEADER_NAME, AUTH_HEADER_TOKEN_NAME + STLoginManager.getInstance().getLoginToken());

		try {
			response = client.execute(httpGet);

			int statusCode = response.getStatusLine().getStatusCode();
			String reasonPhrase = response.getStatusLine().getReasonPhrase();
			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			baseWebResponse = new STBaseWebResponse<STWeeklyStats>(statusCode, reasonPhrase);
			STWeeklyStats stats = STWeeklyStats.parse(new JSONObject(getResponseString(response)));
			baseWebResponse.setBody(stats);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return baseWebResponse;
	}

	public STBaseWebResponse<List<STGoal>> getGoals(String userRef, STGoalState[] states) throws Exception {
		HttpClient client = STHttpClientFactory.getHttpClient(httpParameters);
		HttpResponse response;
		STBaseWebResponse<List<STGoal>> baseWebResponse;
		String url = String.format("https://api.tracker.example/restapi/users/%1$s/goals/", userRef);
		
		// Null or empty states add no filter. Otherwise the enum names are joined with commas and
		// no trailing comma, so two states A and B give "?states=A,B".
		if (states != null && states.length > 0) {
			StringBuilder statesQuery = new StringBuilder();
			for (int i = 0; i < states.length; i++) {
				if (statesQuery.length() > 0) {
					statesQuery.append(',');
				}
				statesQuery.append(states[i].name());
			} 
			// The states are appended as they are, not through getEncodedUrlWithParams, so they
			// are not form-encoded. The base path has no query, so '?' is the right separator.
			url += ("?states=" + statesQuery.toString()); 
		}
		
		HttpGet httpGet = new HttpGet(url);
		httpGet.setHeader(AUTH_HEADER_NAME, AUTH_HEADER_TOKEN_NAME + STLoginManager.getInstance().getLoginToken());
		
		try {
			response = client.execute(httpGet);

			int statusCode = response.getStatusLine().getStatusCode();
			String reasonPhrase = response.getStatusLine().getReasonPhrase();
			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			baseWebResponse = new STBaseWebResponse<List<STGoal>>(statusCode, reasonPhrase);
			String jsonGoals = getResponseString(response);
			List<STGoal> goals = STGoalsParser.parseGoals(jsonGoals);
			baseWebResponse.setBody(goals);
		} finally {
			client.getConnectionManager().shutdown();
		}
		
		return baseWebResponse;
	}
	
	public STBaseWebResponse<List<STUserDataDTO>> searchUserDirectory(String query) throws Exception {

		HttpClient httpClient = STHttpClientFactory.getHttpClient(httpParameters);
		
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("query", query));
		// The search text is form-encoded by hand here rather than through
		// getEncodedUrlWithParams. Both give the same "query=..." form.
		String paramString = URLEncodedUtils.format(params, "utf-8");

		String url = "https://api.tracker.example/restapi/users/?" + paramString;
		HttpUriRequest request = new HttpGet(url);
		request.setHeader(AUTH_HEADER_NAME, AUTH_HEADER_TOKEN_NAME + STLoginManager.getInstance().getLoginToken());
		
		HttpResponse response;
		STBaseWebResponse<List<STUserDataDTO>> baseWebResponse;
		try {
			response = httpClient.execute(request);

			int statusCode = response.getStatusLine().getStatusCode();
			String reasonPhrase = response.getStatusLine().getReasonPhrase();

			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			baseWebResponse = new STBaseWebResponse<List<STUserDataDTO>>(statusCode, reasonPhrase);
			// Results are parsed only on an accepted status. Other statuses return the wrapper
			// with no body.
			if (baseWebResponse.isOk()) {
				List<STUserDataDTO> body = new ArrayList<STUserDataDTO>();
				JSONArray jsonArrayBody = new JSONArray(getResponseString(response));
				
				for (int i = 0; i < jsonArrayBody.length(); i++) {
					// optJSONObject gives null for an array entry that is not an object. Any entry
					// that STUserDataDTO.parse returns as null is dropped, so the list can be
					// shorter than the array.
					STUserDataDTO parse = STUserDataDTO.parse(jsonArrayBody.optJSONObject(i));
					if (parse != null) {
						body.add(parse);
					}
				}
				baseWebResponse.setBody(body);
			}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return baseWebResponse;
	}

	public STBaseWebResponse<Void> addFriendByUserRef(String userRef) throws IOException, JSONException {
		HttpClient client = STHttpClientFactory.getHttpClient(httpParameters);
		
		HttpResponse response;
		STBaseWebResponse<Void> baseWebResponse;
		// Posts a friend request to the target user's request collection with no entity. The
		// caller learns the outcome only from the status.
		HttpPost httpPost = new HttpPost(String.format("https://api.tracker.example/restapi/users/%1$s/friends/requests/", userRef));
		httpPost.setHeader(AUTH_HEADER_NAME, AUTH_HEADER_TOKEN_NAME + STLoginManager.getInstance().getLoginToken());
		
		try {
			response = client.execute(httpPost);

			int statusCode = response.getStatusLine().getStatusCode();
			String reasonPhrase = response.getStatusLine().getReasonPhrase();
			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			baseWebResponse = new STBaseWebResponse<Void>(statusCode, reasonPhrase);
			
			// Sets the wrapper's own current body back onto itself, so the body stays as the
			// constructor left it.
			baseWebResponse.setBody(baseWebResponse.getBody());
		} finally {
			client.getConnectionManager().shutdown();
		}
		return baseWebResponse;
	}
	
	public STBaseWebResponse<List<StepsDTO>> getStepsSelf(String before, String since, String limit) throws IOException, JSONException {
		// Delegates with SELF_USER, so the current user's steps journal is read with the same
		// before, since and limit rules.
		return getStepsByUserRef(SELF_USER, before, since, limit) ;
	}

	public STBaseWebResponse<List<StepsDTO>> getStepsByUserRef(String userRef, String before, String since, String limit) throws IOException, JSONException {
		HttpClient client = STHttpClientFactory.getHttpClient(httpParameters);

		String url = String.format("https://api.tracker.example/restapi/users/%1$s/journals/steps/", userRef);
		
		// Each journal parameter is added only when non-empty, in the fixed order before, since,
		// limit. before "", since S and limit "10" give "?since=S&limit=10".
		if (!TextUtils.isEmpty(before)) {
			url = getEncodedUrlWithParams(url, JOURNAL_PARAM_BEFORE, before);
		}
		
		if (!TextUtils.isEmpty(since)) {
			url = getEncodedUrlWithParams(url, JOURNAL_PARAM_SINCE, since);
		}
		
		if (!TextUtils.isEmpty(limit)) {
			url = getEncodedUrlWithParams(url, JOURNAL_PARAM_LIMIT, limit);
		}

		HttpGet httpGet = new HttpGet(url);
		httpGet.setHeader(AUTH_HEADER_NAME, AUTH_HEADER_TOKEN_NAME + STLoginManager.getInstance().getLoginToken());
		HttpResponse response;
		STBaseWebResponse<List<StepsDTO>> baseWebResponse;
		try {
			response = client.execute(httpGet);

			int statusCode = response.getStatusLine().getStatusCode();
			String reasonPhrase = response.getStatusLine().getReasonPhrase();
			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			baseWebResponse = new STBaseWebResponse<List<StepsDTO>>(statusCode, reasonPhrase);
			String responseString = getResponseString(response);

			// StepsDTO parses the raw body whatever the status, so error bodies reach the parser.
			List<StepsDTO> steps = StepsDTO.parseSteps(responseString);
			baseWebResponse.setBody(steps);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return baseWebResponse;
	}

	/**
	 * Same URL building as the steps read, but on the stress journal. The body has to be a JSON
	 * array, otherwise JSONException propagates.
	 */
	public STBaseWebResponse<List<STStressLevel>> getStressLevelByUserRef(String userRef, String before, String since, String limit) throws IOException, JSONException {
		HttpClient client = STHttpClientFactory.getHttpClient(httpParameters);
		String url = String.format("https://api.tracker.example/restapi/users/%1$s/journals/stress/", userRef);
		
		if (!TextUtils.isEmpty(before)) {
			url = getEncodedUrlWithParams(url, JOURNAL_PARAM_BEFORE, before);
		}
		
		if (!TextUtils.isEmpty(since)) {
			url = getEncodedUrlWithParams(url, JOURNAL_PARAM_SINCE, since);
		}
		
		if (!TextUtils.isEmpty(limit)) {
			url = getEncodedUrlWithParams(url, JOURNAL_PARAM_LIMIT, limit);
		}
		
		HttpGet httpGet = new HttpGet(url);
		httpGet.setHeader(AUTH_HEADER_NAME, AUTH_HEADER_TOKEN_NAME + STLoginManager.getInstance().getLoginToken());
		
		HttpResponse response;
		STBaseWebResponse<List<STStressLevel>> baseWebResponse;
		try {
			response = client.execute(httpGet);

			int statusCode = response.getStatusLine().getStatusCode();
			String reasonPhrase = response.getStatusLine().getReasonPhrase();
			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			baseWebResponse = new STBaseWebResponse<List<STStressLevel>>(statusCode, reasonPhrase);
			String responseString = getResponseString(response);
			baseWebResponse.setBody(STStressLevel.parseStressLevelValues(new JSONArray(responseString)));
		} finally {
			client.getConnectionManager().shutdown();
		}
		return baseWebResponse;
	}

	public STBaseWebResponse<List<STStressLevel>> getStressLevelSelf(String before, String since, String limit) throws IOException, JSONException {
		// Delegates with SELF_USER for the current user's stress journal.
		return getStressLevelByUserRef(SELF_USER, before, since, limit);
	}
	
	/**
	 * Same URL building as the steps read, but on the weight journal. The body is parsed as a JSON
	 * array into STWeightDTO entries.
	 */
	public STBaseWebResponse<List<STWeightDTO>> getWeightByUserRef(String userRef, String before, String since, String limit) throws IOException, JSONException {
		HttpClient client = STHttpClientFactory.getHttpClient(httpParameters);
		String url = String.format("https://api.tracker.example/restapi/users/%1$s/journals/weight/", userRef);
		
		if (!TextUtils.isEmpty(before)) {
			url = getEncodedUrlWithParams(url, JOURNAL_PARAM_BEFORE, before);
		}
		
		if (!TextUtils.isEmpty(since)) {
			url = getEncodedUrlWithParams(url, JOURNAL_PARAM_SINCE, since);
		}
		
		if (!TextUtils.isEmpty(limit)) {
			url = getEncodedUrlWithParams(url, JOURNAL_PARAM_LIMIT, limit);
		}
		
		HttpGet httpGet = new HttpGet(url);
		httpGet.setHeader(AUTH_HEADER_NAME, AUTH_HEADER_TOKEN_NAME + STLoginManager.getInstance().getLoginToken());
		
		HttpResponse response;
		STBaseWebResponse<List<STWeightDTO>> baseWebResponse;
		try {
			response = client.execute(httpGet);

			int statusCode = response.getStatusLine().getStatusCode();
			String reasonPhrase = response.getStatusLine().getReasonPhrase();
			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			baseWebResponse = new STBaseWebResponse<List<STWeightDTO>>(statusCode, reasonPhrase);
			String responseString = getResponseString(response);
			baseWebResponse.setBody(STWeightDTO.parseWeights(new JSONArray(responseString)));
		} finally {
			client.getConnectionManager().shutdown();
		}
		return baseWebResponse;
	}

	public STBaseWebResponse<Void> unFriendByUserRef(String userRef) throws IOException, JSONException {
		HttpClient client = STHttpClientFactory.getHttpClient(httpParameters);
		
		HttpResponse response;
		STBaseWebResponse<Void> baseWebResponse;
		
		// Removes the given user from the current user's friends with a DELETE. Only the status is
		// returned.
		HttpDelete httpdelete = new HttpDelete(String.format("https://api.tracker.example/restapi/users/%1$s/friends/%2$s", SELF_USER, userRef));
		
		httpdelete.setHeader(AUTH_HEADER_NAME, AUTH_HEADER_TOKEN_NAME + STLoginManager.getInstance().getLoginToken());
		
		try {
			response = client.execute(httpdelete);

			int statusCode = response.getStatusLine().getStatusCode();
			String reasonPhrase = response.getStatusLine().getReasonPhrase();
			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			baseWebResponse = new STBaseWebResponse<Void>(statusCode, reasonPhrase);
			
			baseWebResponse.setBody(baseWebResponse.getBody());
		} finally {
			client.getConnectionManager().shutdown();
		}
		return baseWebResponse;
	}

	public STBaseWebResponse<STFriendHSResponse> getFriendHS(String userRef) throws Exception {
		HttpClient httpClient = STHttpClientFactory.getHttpClient(httpParameters);
		// The query is fixed: one score with boundaries off. The body is read as a JSON array only
		// on an accepted status.
		String url = String.format("https://api.tracker.example/restapi/users/%1$s/healthscore/scores/HEALTHSCORE/?limit=1&withBoundaries=false", userRef);
		HttpUriRequest request = new HttpGet(url);
		request.setHeader(AUTH_HEADER_NAME, AUTH_HEADER_TOKEN_NAME + STLoginManager.getInstance().getLoginToken());
		HttpResponse response;
		STBaseWebResponse<STFriendHSResponse> baseWebResponse;
		try {
		    response = httpClient.execute(request);
	
		    int statusCode = response.getStatusLine().getStatusCode();
		    String reasonPhrase = response.getStatusLine().getReasonPhrase();
		    STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));
	
		    baseWebResponse = new STBaseWebResponse<STFriendHSResponse>(statusCode, reasonPhrase);
		    if (baseWebResponse.isOk()) {
		    	String responseString = getResponseString(response);
		    	baseWebResponse.setBody(STFriendHSResponse.parse(new JSONArray(responseString)));
		    }
		} finally {
		    httpClient.getConnectionManager().shutdown();
		}
		return baseWebResponse;
	}

	public STBaseWebResponse<STFriendsListResponse> getFriendsList(String userRef) throws Exception {
		HttpClient httpClient = STHttpClientFactory.getHttpClient(httpParameters);
		// Reads the friends list together with health scores for the given user reference. The
		// JSON array is parsed only on an accepted status.
		String url = String.format("https://api.tracker.example/restapi/users/%1$s/friends/healthscore", userRef);
		HttpUriRequest request = new HttpGet(url);
		request.setHeader(AUTH_HEADER_NAME, AUTH_HEADER_TOKEN_NAME + STLoginManager.getInstance().getLoginToken());
		HttpResponse response;
		STBaseWebResponse<STFriendsListResponse> baseWebResponse;
		try {
		    response = httpClient.execute(request);
	
		    int statusCode = response.getStatusLine().getStatusCode();
		    String reasonPhrase = response.getStatusLine().getReasonPhrase();
		    STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));
	
		    baseWebResponse = new STBaseWebResponse<STFriendsListResponse>(statusCode, reasonPhrase);
		    if (baseWebResponse.isOk()) {
		    	String responseString = getResponseString(response);
		    	
		    	baseWebResponse.setBody(STFriendsListResponse.parse(new JSONArray(responseString)));
		    }
		} finally {
		    httpClient.getConnectionManager().shutdown();
		}
		return baseWebResponse;
	}

	public STBaseWebResponse<STAchievementStatusResponse> getAchivementsStatus() throws Exception {
		HttpClient httpClient = STHttpClientFactory.getHttpClient(httpParameters);
		// The user reference comes from the stored account settings, not from a parameter, so this
		// reads the status of whoever those settings hold.
		String userRef = STAccountInfoSettings.getInstance(STApplication.getAppContext()).getUserRef();
		String url = String.format("https://api.tracker.example/restapi/users/%1$s/achievements/status/", userRef);
		HttpUriRequest request = new HttpGet(url);
		request.setHeader(AUTH_HEADER_NAME, AUTH_HEADER_TOKEN_NAME + STLoginManager.getInstance().getLoginToken());
		HttpResponse response;
		STBaseWebResponse<STAchievementStatusResponse> baseWebResponse;
		try {
		    response = httpClient.execute(request);
	
		    int statusCode = response.getStatusLine().getStatusCode();
		    String reasonPhrase = response.getStatusLine().getReasonPhrase();
		    STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));
	
		    baseWebResponse = new STBaseWebResponse<STAchievementStatusResponse>(statusCode, reasonPhrase);
		    if (baseWebResponse.isOk()) {
		    	String responseString = getResponseString(response);
		    	baseWebResponse.setBody(STAchievementStatusResponse.parse(new JSONArray(responseString)));
		    }
		} finally {
		    httpClient.getConnectionManager().shutdown();
		}
		return baseWebResponse;
	}
	
	public STBaseWebResponse<STAchievementCategoriesResponse> getAchivementCategories() throws Exception {
		HttpClient httpClient = STHttpClientFactory.getHttpClient(httpParameters);
		
		// The category list is global, so the path has no user segment, but the token header is
		// still sent.
		String url = "https://api.tracker.example/restapi/achievements/categories/";
		HttpUriRequest request = new HttpGet(url);
		request.setHeader(AUTH_HEADER_NAME, AUTH_HEADER_TOKEN_NAME + STLoginManager.getInstance().getLoginToken());
		HttpResponse response;
		STBaseWebResponse<STAchievementCategoriesResponse> baseWebResponse;
		try {
		    response = httpClient.execute(request);
	
		    int statusCode = response.getStatusLine().getStatusCode();
		    String reasonPhrase = response.getStatusLine().getReasonPhrase();
		    STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));
	
		    baseWebResponse = new STBaseWebResponse<STAchievementCategoriesResponse>(statusCode, reasonPhrase);
		    if (baseWebResponse.isOk()) {
		    	String responseString = getResponseString(response);
		    	baseWebResponse.setBody(STAchievementCategoriesResponse.parse(new JSONArray(responseString)));
		    }
		} finally {
		    httpClient.getConnectionManager().shutdown();
		}
		return baseWebResponse;
	}

	public STBaseWebResponse<STAchivementsResponse> getMyAchivements() throws Exception {
		HttpClient httpClient = STHttpClientFactory.getHttpClient(httpParameters);
		// Like the status call, it takes the user reference from the stored account settings. The
		// summaries are parsed from a JSON array only on an accepted status.
		String userRef = STAccountInfoSettings.getInstance(STApplication.getAppContext()).getUserRef();
		
		String url = String.format("https://api.tracker.example/restapi/users/%1$s/achievements/summaries/", userRef);
		HttpUriRequest request = new HttpGet(url);
		request.setHeader(AUTH_HEADER_NAME, AUTH_HEADER_TOKEN_NAME + STLoginManager.getInstance().getLoginToken());
		HttpResponse response;
		STBaseWebResponse<STAchivementsResponse> baseWebResponse;
		try {
		    response = httpClient.execute(request);
	
		    int statusCode = response.getStatusLine().getStatusCode();
		    String reasonPhrase = response.getStatusLine().getReasonPhrase();
		    STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));
	
		    baseWebResponse = new STBaseWebResponse<STAchivementsResponse>(statusCode, reasonPhrase);
		    if (baseWebResponse.isOk()) {
		    	String responseString = getResponseString(response);
		    	baseWebResponse.setBody(STAchivementsResponse.parse(new JSONArray(responseString)));
		    }
		} finally {
		    httpClient.getConnectionManager().shutdown();
		}
		return baseWebResponse;
	}

	public STBaseWebResponse<List<ScoreDTO>> getHsPartByTypeSelf(String hsType, String before, String since, String limit) throws IOException, JSONException {
		// Delegates with SELF_USER for the current user's scores of the given type.
		return getHsPartByTypeAndUserRef(hsType, SELF_USER, before, since, limit) ;
	}

	public STBaseWebResponse<List<ScoreDTO>> getHsPartByTypeAndUserRef(String hsType, String userRef, String before, String since, String limit) throws IOException, JSONException {
		HttpClient client = STHttpClientFactory.getHttpClient(httpParameters);

		// The score type fills the path segment after scores. The journal parameters are then
		// added with the same non-empty rule and order as the steps read.
		String url = String.format("https://api.tracker.example/restapi/users/%1$s/healthscore/scores/%2$s/", userRef, hsType);
		
		if (!TextUtils.isEmpty(before)) {
			url = getEncodedUrlWithParams(url, JOURNAL_PARAM_BEFORE, before);
		}
		
		if (!TextUtils.isEmpty(since)) {
			url = getEncodedUrlWithParams(url, JOURNAL_PARAM_SINCE, since);
		}
		
		if (!TextUtils.isEmpty(limit)) {
			url = getEncodedUrlWithParams(url, JOURNAL_PARAM_LIMIT, limit);
		}

		HttpGet httpGet = new HttpGet(url);
		httpGet.setHeader(AUTH_HEADER_NAME, AUTH_HEADER_TOKEN_NAME + STLoginManager.getInstance().getLoginToken());
		HttpResponse response;
		STBaseWebResponse<List<ScoreDTO>> baseWebResponse;
		try {
			response = client.execute(httpGet);

			int statusCode = response.getStatusLine().getStatusCode();
			String reasonPhrase = response.getStatusLine().getReasonPhrase();
			STLog.d(String.format("Status code: %1$d Reason: %2$s", statusCode, reasonPhrase));

			baseWebResponse = new STBaseWebResponse<List<ScoreDTO>>(statusCode, reasonPhrase);
			String responseString = getResponseString(response);
			// The anonymous TypeToken subclass keeps the element type ScoreDTO at runtime, which a
			// plain List class literal would lose through erasure. Without it, Gson could not
			// build ScoreDTO elements.
			List<ScoreDTO> healthScores = gson.fromJson(responseString, new TypeToken<List<ScoreDTO>>() {}.getType());
			baseWebResponse.setBody(healthScores);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return baseWebResponse;
	}
}
