/*
 * Builds the track part of a workout details reply from JSON: an optional bounding box, the city
 * name, a preview line of coordinates and the full list of track points. parse fills a new
 * instance through its setters, and the getters then serve it through ITrackDetails. Absent
 * objects and arrays leave their fields null rather than empty.
 */
package ch.ergon.feature.workout.communication;

import ch.ergon.core.utils.STJSONUtils;
import ch.ergon.feature.news.entity.STCoord;
import ch.ergon.feature.workout.entity.IBoundingBox;
import ch.ergon.feature.workout.entity.ITrackDetails;
import ch.ergon.feature.workout.entity.IWorkoutTrackPoint;

import org.json.JSONArray;
import org.json.JSONObject;

public class STTrackDetailsResponse implements ITrackDetails {

	private static final String KEY_BOUNDING_BOX = "boundingBox";
	private static final String KEY_MIN_BOX = "min";
	private static final String KEY_MAX_BOX = "max";
	private static final String KEY_CITY_NAME = "cityName";
	private static final String KEY_PREVIEW = "preview";
	private static final String KEY_TRACKPOINTS = "trackpoints";
	
	public static STTrackDetailsResponse parse(JSONObject json) {
		STTrackDetailsResponse result = new STTrackDetailsResponse();
		
		JSONObject bbJSON = json.optJSONObject(KEY_BOUNDING_BOX);
		if (bbJSON != null) {
			STCoord min = new STCoord(STJSONUtils.getSafeJSONObject(bbJSON , KEY_MIN_BOX));
			STCoord max = new STCoord(STJSONUtils.getSafeJSONObject(bbJSON , KEY_MAX_BOX));
			BoundingBox bbox = new BoundingBox(min, max);
			result.setBoundingBox(bbox);
		}
		
		// optString returns an empty string, not null, when cityName is missing.
		result.setCityName(json.optString(KEY_CITY_NAME));
		
		JSONArray previewJSON = json.optJSONArray(KEY_PREVIEW);
		if (previewJSON != null) {
			int length = previewJSON.length();
			STCoord[] preview = new STCoord[length];
			// Entries are parsed by index, so preview[i] matches the i-th JSON element;
			// optJSONObject gives null for an entry that is not an object.
			for (int i = 0; i < length; ++i) {
				JSONObject coordJSON = previewJSON.optJSONObject(i);
				preview[i] = new STCoord(coordJSON);
			}
			result.setPreview(preview);
		}
		
		JSONArray trackJSON = json.optJSONArray(KEY_TRACKPOINTS);
		if (trackJSON != null) {
			int length = trackJSON.length();
			// The array is created as STTrackPointResponse[] and stored as IWorkoutTrackPoint[];
			// putting any other IWorkoutTrackPoint type into it would throw ArrayStoreException.
			STTrackPointResponse[] trackpoints = new STTrackPointResponse[length];
			for (int i = 0; i < length; ++i) {
				JSONObject pointJSON = trackJSON.optJSONObject(i);
				trackpoints[i] = STTrackPointResponse.parse(pointJSON);
			}
			result.setTrackPoints(trackpoints);
		}
		
		return result;
	}
	
	/**
	 * Pair of corner coordinates set once in the constructor; min and max are kept as parsed
	 * without checking their order.
	 */
	private static class BoundingBox implements IBoundingBox {
		private STCoord min;
		private STCoord max;
		
		BoundingBox(STCoord aMin, STCoord aMax) {
			min = aMin;
			max = aMax;
		}

		@Override
		public STCoord getMax() {
			return max;
		}

		@Override
		public STCoord getMin() {
			return min;
		}
	}
	
	private IBoundingBox boundingBox;
	private String cityName;
	private STCoord[] preview;
	private IWorkoutTrackPoint[] trackPoints;

	public STTrackDetailsResponse() {		
	}

	public void setBoundingBox(IBoundingBox boundingBox) {
		this.boundingBox = boundingBox;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setPreview(STCoord[] preview) {
		this.preview = preview;
	}

	public void setTrackPoints(IWorkoutTrackPoint[] trackPoints) {
		this.trackPoints = trackPoints;
	}

	@Override
	public IBoundingBox getBoundingBox() {
		return boundingBox;
	}

	@Override
	public String getCityName() {
		return cityName;
	}

	@Override
	public STCoord[] getPreview() {
		return preview;
	}

	@Override
	public IWorkoutTrackPoint[] getTrackPoints() {
		return trackPoints;
	}

}
