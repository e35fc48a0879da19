/*
 * Turns a JSON array of live map entries into LiveMapUserPositionDTO objects, one per element and
 * in array order. Each element's top-level distance, duration and workoutStart, plus its nested
 * position, user and activity objects, are copied into fresh DTOs. Any JSONException, whether from
 * malformed text or a missing nested object, becomes a plain Exception with the bad server
 * response message, so no partial list is returned.
 */
package ch.ergon.feature.news.communication;

import ch.ergon.STApplication;
import ch.ergon.core.communication.STResponseBodyParser;
import ch.ergon.core.entity.STUserDataDTO;
import ch.ergon.core.utils.STJSONUtils;
import ch.ergon.feature.news.entity.ActivityDTO;
import ch.ergon.feature.news.entity.CoordinateDTO;
import ch.ergon.feature.news.entity.LiveMapUserPositionDTO;

import com.quentiq.tracker.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class STLiveMapParser implements STResponseBodyParser<List<LiveMapUserPositionDTO>> {

	private final static String MAIN_TAG = "main";
	private final static String SUB_TAG = "sub";
	private final static String ACTIVITY_TAG = "activity";
	private final static String COORDINATE_KEY = "position";
	private final static String LAT_KEY = "lat";
	private final static String LNG_KEY = "lng";
	private final static String LAST_NAME_KEY = "lastName";
	private final static String FIRST_NAME_KEY = "firstName";
	private final static String USER_DATA_KEY = "user";
	private final static String LIVE_MAP_DISTANCE_KEY = "distance";
	private final static String LIVE_MAP_DURATION_KEY = "duration";
	private final static String FRIEND_REF_KEY = "userRef";
	private final static String WORKOUT_START_KEY = "workoutStart";

	@Override
	public List<LiveMapUserPositionDTO> parse(final String responseStr) throws Exception {

		// An empty array yields an empty list.
		final List<LiveMapUserPositionDTO> list = new ArrayList<LiveMapUserPositionDTO>();

		try {
			final JSONArray jsonArray = new JSONArray(responseStr);

			for (int i = 0; i < jsonArray.length(); i++) {

				final LiveMapUserPositionDTO liveMap = new LiveMapUserPositionDTO();
				final CoordinateDTO coordinateDTO = new CoordinateDTO();
				final STUserDataDTO userDataDTO = new STUserDataDTO();
				final ActivityDTO activityDTO = new ActivityDTO();

				final JSONObject liveMapJson = jsonArray.getJSONObject(i);

				// Scalar fields are read through STJSONUtils with 0 passed as the fallback for
				// numbers. The nested objects are read with getJSONObject, which throws when the
				// key is absent.
				liveMap.setDistance(STJSONUtils.getSafeDouble(liveMapJson, LIVE_MAP_DISTANCE_KEY, 0));
				liveMap.setDuration(STJSONUtils.getSafeDouble(liveMapJson, LIVE_MAP_DURATION_KEY, 0));

				coordinateDTO.setLat(STJSONUtils.getSafeDouble(liveMapJson.getJSONObject(COORDINATE_KEY), LAT_KEY, 0));
				coordinateDTO.setLng(STJSONUtils.getSafeDouble(liveMapJson.getJSONObject(COORDINATE_KEY), LNG_KEY, 0));
				liveMap.setPosition(coordinateDTO);

				// The user object is looked up again for each field, and its userRef value is
				// stored as the user reference.
				userDataDTO.setLastName(STJSONUtils.getSafeString(liveMapJson.getJSONObject(USER_DATA_KEY), LAST_NAME_KEY));
				userDataDTO.setFirstName(STJSONUtils.getSafeString(liveMapJson.getJSONObject(USER_DATA_KEY), FIRST_NAME_KEY));
				userDataDTO.setUserRef(STJSONUtils.getSafeString(liveMapJson.getJSONObject(USER_DATA_KEY), FRIEND_REF_KEY));
				liveMap.setUser(userDataDTO);

				liveMap.setWorkoutStart(STJSONUtils.getSafeLong(liveMapJson, WORKOUT_START_KEY, 0));

				// Unlike position and user, the activity object is fetched once and reused for
				// both of its fields.
				final JSONObject activityDTOJson = liveMapJson.getJSONObject(ACTIVITY_TAG);
				activityDTO.setMain(STJSONUtils.getSafeString(activityDTOJson, MAIN_TAG));
				activityDTO.setSub(STJSONUtils.getSafeString(activityDTOJson, SUB_TAG));
				liveMap.setActivity(activityDTO);

				list.add(liveMap);
			}

		} catch (final JSONException e) {
			// The JSONException is replaced by a user-facing string from the application context,
			// so its own detail is not passed on.
			throw new Exception(STApplication.getAppContext().getString(R.string.bad_server_response));
		}
		return list;
	}
}
