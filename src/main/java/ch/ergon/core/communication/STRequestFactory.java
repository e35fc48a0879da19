/*
 * Builds the HTTP requests the app sends to its tracking service, one static method per call:
 * login, sign-up, invitations, entity sync, workout upload and deletion, and several queries. Many
 * bodies are JSON objects that carry the current login token from STLoginManager, and
 * setJsonHeaderParameter attaches them as UTF-8 text with a JSON content type. Sync-style calls
 * collect queries and entities in an STSyncedEntitiesRequest and serialize it, while
 * getWorkoutRequest routes a workout to its GPS or generic form. The class only holds static
 * methods and cannot be instantiated.
 */
package ch.ergon.core.communication;

import android.net.Uri;

import ch.ergon.STApplication;
import ch.ergon.core.communication.syncedEntities.STSyncQuery;
import ch.ergon.core.communication.syncedEntities.STSyncQueryType;
import ch.ergon.core.communication.syncedEntities.STSyncedEntitiesRequest;
import ch.ergon.core.communication.syncedEntities.STSyncedEntity;
import ch.ergon.core.utils.STAssert;
import ch.ergon.core.utils.STConstants;
import ch.ergon.core.utils.STIOUtils;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.inbox.stress.voicerecording.STVoiceRecordResponse;
import ch.ergon.feature.login.STLoginManager;
import ch.ergon.feature.login.entity.STLogin;
import ch.ergon.feature.onboarding.communication.STBaseSignUpRequest;
import ch.ergon.feature.onboarding.communication.STSignUpAction;
import ch.ergon.feature.onboarding.communication.STSimulateHSQuery;
import ch.ergon.feature.onboarding.entity.STActivation;
import ch.ergon.feature.onboarding.entity.STSignUpData;
import ch.ergon.feature.settings.STUserSettings;
import ch.ergon.feature.workout.STWorkoutSegment;
import ch.ergon.feature.workout.entity.STWorkout;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class STRequestFactory {

	private STRequestFactory() {

	}

	/**
	 * Serializes the object with toString into a UTF-8 StringEntity, replacing any earlier body,
	 * and sets the JSON content type. The same request object is returned.
	 */
	private static HttpEntityEnclosingRequestBase setJsonHeaderParameter(HttpEntityEnclosingRequestBase entity, JSONObject object) throws UnsupportedEncodingException {
		StringEntity parameters = new StringEntity(object.toString(), "UTF-8");
		entity.setEntity(parameters);
		entity.setHeader("Content-Type", "application/json");
		return entity;
	}

	/**
	 * Sends email and password as JSON fields; unlike most builders here, it adds no login token.
	 */
	public static HttpPost getLoginRequest(STLogin login) throws Exception {
		String email = login.getEmail();
		String password = login.getPassword();

		HttpPost httppost = new HttpPost("https://www.service.example/track/login");

		JSONObject json = new JSONObject();
		json.put("email", email);
		json.put("password", password);

		setJsonHeaderParameter(httppost, json);
		return httppost;
	}

	public static HttpPost getInviteContactsRequestNew(String email) throws Exception {
		// The user segment of the path is filled with a literal dash, and the token travels in an
		// Authorization header rather than in the body.
		String inviteURL = String.format("https://www.service.example/restapi/users/%1$s/friends/requests/", "-");
		HttpPost httppost = new HttpPost(inviteURL);
		httppost.setHeader("Authorization", "dacadoo token=" + STLoginManager.getInstance().getLoginToken());

		JSONObject json = new JSONObject();

		JSONArray addressList = new JSONArray();

		JSONObject address = new JSONObject();
		address.put("email", email);
		addressList.put(address);

		// The body carries the single address under email, with inviteOnlyMember as the string
		// false.
		json.put("email", email);
		json.put("inviteOnlyMember", "false");

		setJsonHeaderParameter(httppost, json);
		return httppost;
	}

	public static HttpPost getInviteContactsRequest(List<String> emails) throws Exception {
		String emailInviteURL = "https://www.service.example/track/friendrequest";
		HttpPost httppost = new HttpPost(emailInviteURL);

		JSONObject json = new JSONObject();
		// Mode FORCE is sent as given. Each address becomes an object with one email_address
		// field, so two emails give a contacts array of two objects and an empty list gives an
		// empty array.
		json.put("token", STLoginManager.getInstance().getLoginToken());
		json.put("mode", "FORCE");

		JSONArray addressList = new JSONArray();

		for (String email : emails) {
			JSONObject address = new JSONObject();
			address.put("email_address", email);

			addressList.put(address);
		}

		json.put("contacts", addressList);

		setJsonHeaderParameter(httppost, json);
		return httppost;
	}

	public static HttpPost getVoiceSampleUploadRequest(STVoiceRecordResponse response) throws UnsupportedEncodingException {

        // The map is turned into a JSONObject, giving a body with the token and an entities array
        // that holds the one serialized voice record.
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("token", STLoginManager.getInstance().getLoginToken());

        JSONArray ar = new JSONArray();
        ar.put(response.toJSON());

        params.put("entities", ar);

        JSONObject jo = new JSONObject(params);

        HttpPost request = new HttpPost("https://www.service.example/track/sync/entities");
		STLog.d("VoiceSampleUploadRequest to https://www.service.example/track/sync/entities");
		setJsonHeaderParameter(request, jo);
        return request;
    }

	/**
	 * Wraps one entity in a sync request built with the current token and posts it to the same
	 * sync endpoint as the batch variant.
	 */
	public static HttpPost getSyncedEntityRequest(STSyncedEntity entity) throws UnsupportedEncodingException {
		STSyncedEntitiesRequest request = new STSyncedEntitiesRequest(STLoginManager.getInstance().getLoginToken());
		request.addEntity(entity);
		JSONObject jo = request.toJSON();
		HttpPost httppost = new HttpPost("https://www.service.example/track/sync/entities");
		STLog.d("https://www.service.example/track/sync/entities");
		setJsonHeaderParameter(httppost, jo);
		return httppost;
	}

	public static HttpPost getSyncedEntitiesRequest(List<STSyncQuery> queries, List<STSyncedEntity> entities) throws Exception {
		STSyncedEntitiesRequest request = new STSyncedEntitiesRequest(STLoginManager.getInstance().getLoginToken());
		// Null lists are skipped, so a request may carry only queries, only entities, or neither.
		if(queries != null) {
			for (STSyncQuery query : queries) {
				request.addQuery(query);
			}
		}
		if(entities != null) {
			for (STSyncedEntity entity : entities) {
				request.addEntity(entity);
			}
		}
		JSONObject jo = request.toJSON();
		HttpPost httppost = new HttpPost("https://www.service.example/track/sync/entities");
		STLog.d("https://www.service.example/track/sync/entities");
		setJsonHeaderParameter(httppost, jo);
		return httppost;
	}

	/**
	 * The query serializes itself, and this method posts it to the sign-up endpoint.
	 */
	public static HttpPost getSimulateHSHttpRequest(STSimulateHSQuery query) throws JSONException, UnsupportedEncodingException {
		JSONObject jo = query.toJSON();
		HttpPost httppost = new HttpPost("https://www.service.example/track/signup");
		setJsonHeaderParameter(httppost, jo);
		return httppost;
	}

	public static HttpPost getActivityIconsRequest(ArrayList<String> activityIconRequests) throws Exception {
		JSONObject jo = new JSONObject();
		jo.put("token", STLoginManager.getInstance().getLoginToken());

		// The icon names go as a JSON array of strings under activities.
		jo.put("activities", new JSONArray(activityIconRequests));

		HttpPost httppost = new HttpPost("https://www.service.example/track/activities/icon");
		STLog.d("https://www.service.example/track/activities/icon");
		setJsonHeaderParameter(httppost, jo);
		return httppost;
	}

	/**
	 * Posts the token with the given action string to the account endpoint.
	 */
	public static HttpPost getConfirmEmailRequest(String action) throws JSONException, UnsupportedEncodingException {
		JSONObject jo = new JSONObject();
		jo.put("token", STLoginManager.getInstance().getLoginToken());
		jo.put("action", action);

		HttpPost httppost = new HttpPost("https://www.service.example/track/account");
		setJsonHeaderParameter(httppost, jo);
		return httppost;
	}

	public static HttpPost getWorkoutRequest(STWorkout workout, STWorkoutSegment workoutSegment,
																  List<String> photoMarkers) throws Exception {
		// Only workouts that are neither manual entries nor generic take the segment-based GPS
		// form; all others go to the generic endpoint.
		if(!workout.isManualEntry() && !workout.isGenericWorkout())
			return getGPSWorkoutRequest(workout, workoutSegment, photoMarkers);
		else
			return getGenericWorkoutRequest(workout, workoutSegment, photoMarkers);
	}

	private static HttpPost getGenericWorkoutRequest(STWorkout workout, STWorkoutSegment workoutSegment,
													 List<String> photoMarkers) throws Exception {

		HttpPost httppost = new HttpPost("https://www.service.example/track/generic_workout");

		JSONObject json = new JSONObject();

		// An empty upload set leaves trackpoints out of the body entirely.
		JSONArray trackpoints = new JSONArray(workoutSegment.getDataToUpload());
		if(trackpoints.length() > 0) {
			json.put("trackpoints", trackpoints);
		}

		json.put("token", STLoginManager.getInstance().getLoginToken());
		json.put("started_at", workout.getStartedDate());
		json.put("activity", workout.getActivity().getKey());
		json.put("duration", workout.getElapsedTime());

		// Distance is converted from the user's chosen unit to meters: 5.0 in metric becomes 5.0 ×
		// KM_TO_METERS, and in the other system 5.0 × MILE_TO_METER. A zero or negative distance
		// is omitted.
		Double distance = workout.getDistance();
		if (distance > 0) {
			if (STApplication.getUserSettings().getSelectedUnitSystem() == STUserSettings.UnitSystem.metric) {
				distance = distance * STConstants.KM_TO_METERS; // from km to m
			}
			else {
				distance = distance * STConstants.MILE_TO_METER; // from miles to m
			}
			json.put("distance", distance);
		}

		json.put("ascent", workout.getLastAscent());
		json.put("descent", workout.getLastDescent());
		// Heart rate is included only when the workout reports having one.
		if (workout.hasHeartRate()) {
			json.put("hr", workout.getHeartRate());
		}
		// energy is only sent for non-simulated workouts with a positive value
		if (!workout.getSimulate() && workout.getLastEnergy() > 0) {
			Double energy = workout.getLastEnergy();
			json.put("energy", energy);
		}
		json.put("simulate", workout.getSimulate());

		// photoMarkers must not be null; an empty list omits pictures.
		if (photoMarkers.size() > 0) {
			JSONArray photos = getWorkoutPhotosList(photoMarkers);
			json.put("pictures", photos);
		}

		setJsonHeaderParameter(httppost, json);
		return httppost;
	}

	private static HttpPost getGPSWorkoutRequest(STWorkout workout, STWorkoutSegment workoutSegment, List<String> photoMarkers) throws Exception {
		HttpPost httppost = new HttpPost("https://www.service.example/track/workout");

		JSONObject json = new JSONObject();

		// Unlike the generic form, trackpoints are always sent here, even as an empty array.
		JSONArray trackpoints = new JSONArray(workoutSegment.getDataToUpload());
		json.put("trackpoints", trackpoints);

		json.put("token", STLoginManager.getInstance().getLoginToken());
		json.put("started_at", workout.getStartedDate());
		json.put("activity", workout.getActivity().getKey());

		if(photoMarkers.size()>0) {
			JSONArray photos = getWorkoutPhotosList(photoMarkers);
			json.put("pictures", photos);
		}

		// End time is sent only with the last segment of a finished workout, so every earlier
		// segment, and every segment of an unfinished workout, goes without ended_at.
		if(workout.isFinished() && workoutSegment.isLastSegment()) {
			json.put("ended_at", workout.getFinishedDate());
		}

		// Each segment is sent with its number, together with the started_at and activity that all
		// segments of the workout share.
		json.put("segment_no", workoutSegment.getSegmentNumber());

		// The finished JSON is handed to STIOUtils.logTestData under synced.txt before it becomes
		// the body.
		STIOUtils.logTestData("synced.txt", json.toString());

		setJsonHeaderParameter(httppost, json);
		return httppost;
	}

	private static JSONArray getWorkoutPhotosList(List<String> photoMarkers) {
		JSONArray photos= new JSONArray();
		for (String photoTag: photoMarkers) {
			photos.put(photoTag);
		}
		return photos;
	}

	/**
	 * A DELETE that carries a body, identifying the workout by token, start date and activity key,
	 * the same fields the upload sends.
	 */
	public static HttpDeleteWithBody getDeleteWorkoutRequest(STWorkout workout) throws Exception {
		HttpDeleteWithBody httpDelete = new HttpDeleteWithBody("https://www.service.example/track/workout");

		JSONObject json = new JSONObject();
		json.put("token", STLoginManager.getInstance().getLoginToken());
		json.put("started_at", workout.getStartedDate());
		json.put("activity", workout.getActivity().getKey());

		setJsonHeaderParameter(httpDelete, json);
		return httpDelete;
	}

	public static HttpUriRequest getRecentActivitiesRequest() throws Exception {
		// Asserts that a user is logged in first; the GET itself adds no token or header here.
		STAssert.assertTrue(STLoginManager.getInstance().isUserLoggedIn());
		HttpGet recentActivityGet = new HttpGet("https://www.service.example//restapi/users/-/workouts/recentActivities/");
		return recentActivityGet;
	}

	public static HttpUriRequest getHealthScoreRequest() throws Exception {
		STAssert.assertTrue(STLoginManager.getInstance().isUserLoggedIn());
		STSyncedEntitiesRequest request = new STSyncedEntitiesRequest(STLoginManager.getInstance().getLoginToken());
		// A single HEALTHSCOREINFO query is wrapped in a sync request and posted to the sync
		// endpoint, as in getSyncedEntitiesRequest.
		STSyncQuery healthScoreQuery = new STSyncQuery(STSyncQueryType.HEALTHSCOREINFO, 1);
		request.addQuery(healthScoreQuery);
		JSONObject jo = request.toJSON();
		HttpPost httppost = new HttpPost("https://www.service.example/track/sync/entities");
		STLog.d("https://www.service.example/track/sync/entities");
		setJsonHeaderParameter(httppost, jo);
		return httppost;
	}

	public static HttpPost getSignupRequest(STSignUpData signUpData) throws UnsupportedEncodingException, JSONException {
        HttpPost httppost = new HttpPost("https://www.service.example/track/signup");

        // Starts from the base sign-up JSON for the createAccount action and adds the profile
        // fields to it.
        JSONObject json = new STBaseSignUpRequest(STSignUpAction.createAccount).toJSON();

        json.put("firstName", signUpData.getFirstName());
        json.put("lastName", signUpData.getLastName());
        json.put("administrativeDivision", signUpData.getAdministrativeDivision());
        json.put("birthdate", signUpData.getBirthdateFormatted());
        json.put("city", signUpData.getCity());
        json.put("country", signUpData.getCountry());
        json.put("email", signUpData.getEmail());
        json.put("sex", signUpData.getGender());
		// Height and weight are rounded up to two decimals before becoming floats: 1.754 gives
		// 1.76, and 72.301 gives 72.31.
		json.put("height", new BigDecimal(signUpData.getHeightM()).setScale(2, RoundingMode.CEILING).floatValue());
		// Booleans are sent as the strings true or false, not as JSON booleans.
		json.put("marketingAllowed", String.valueOf(signUpData.isMarketingAllowed()));
        json.put("password", signUpData.getPassword());
        json.put("postCode", signUpData.getPostCode());
        json.put("tou", String.valueOf(signUpData.isTou()));
        json.put("weight", new BigDecimal(signUpData.getWeightKg()).setScale(2, RoundingMode.CEILING).floatValue());

        JSONObject units = new JSONObject();
        units.put("weight", signUpData.getWeightUS());
        units.put("general", signUpData.getGeneralUS());
        json.put("units", units);

        // Activation maps each of the four score kinds, keyed by enum name, to the value stored
        // for it in the sign-up data.
        JSONObject activation = new JSONObject();
        activation.put(STActivation.QHSNUTRITION_SCORE.name(), signUpData.getActivation().get(STActivation.QHSNUTRITION_SCORE));
        activation.put(STActivation.QHSWORKOUT_SCORE.name(), signUpData.getActivation().get(STActivation.QHSWORKOUT_SCORE));
        activation.put(STActivation.QHSSLEEP_SCORE.name(), signUpData.getActivation().get(STActivation.QHSSLEEP_SCORE));
        activation.put(STActivation.QHSSTRESS_SCORE.name(), signUpData.getActivation().get(STActivation.QHSSTRESS_SCORE));
        json.put("activation", activation);

        setJsonHeaderParameter(httppost, json);
        return httppost;
    }

	public static HttpGet getWorkoutDetailsRequest(String uuid, String workoutId) {
		Uri.Builder builder = new Uri.Builder();
		// A builder with only query parameters renders as ?details=true&images=true. That text is
		// appended to the path before the user id and workout id are substituted.
		builder.appendQueryParameter("details", "true");
		builder.appendQueryParameter("images", "true");
		HttpGet detailsGet = new HttpGet(String.format("https://www.service.example//restapi/users/%1$s/workouts/%2$s" +
				builder.toString(), uuid, workoutId));
		return detailsGet;
	}

    public static HttpGet getHSCompletionRequest() {
        return null;
    }
}
