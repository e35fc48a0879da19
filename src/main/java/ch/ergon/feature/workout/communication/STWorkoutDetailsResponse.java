/*
 * Turns the JSON body of a workout details reply into an IWorkout value. parse reads the activity,
 * ascent, descent, distance, duration and end time, then the images, the optional measures, the
 * start time, the optional track, the update time and the velocity, handing nested objects to the
 * activity parser, STImageResponse, STWorkoutMeasureResponse and STTrackDetailsResponse. Missing
 * numbers become 0 through the STJSONUtils getters. The instance is filled only through setters
 * and read through the IWorkout getters.
 */
package ch.ergon.feature.workout.communication;

import ch.ergon.core.utils.STIOUtils;
import ch.ergon.core.utils.STJSONUtils;
import ch.ergon.feature.activity.STActivity;
import ch.ergon.feature.activity.communication.STWebResponseActivitiesParser;
import ch.ergon.feature.news.entity.STWorkoutDetail;
import ch.ergon.feature.workout.STWorkoutSplit;
import ch.ergon.feature.workout.entity.IMeasure;
import ch.ergon.feature.workout.entity.ITrackDetails;
import ch.ergon.feature.workout.entity.IWorkout;
import ch.ergon.feature.workout.entity.IWorkoutPicture;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class STWorkoutDetailsResponse implements IWorkout {
	
	private static final String KEY_ACTIVITY = "activity";
	private static final String KEY_ASCENT = "ascent";
	private static final String KEY_DESCENT = "descent";
	private static final String KEY_DISTANCE = "distance";
	private static final String KEY_DURATION = "duration";
	private static final String KEY_ENDED_AT = "endedAt";
	private static final String KEY_IMAGES = "images";
	private static final String KEY_MEASURES = "measures";
	private static final String KEY_TIME = "time";
	private static final String KEY_TRACK = "track";
	private static final String KEY_UPDATED_AT = "updatedAt";
	private static final String KEY_VELOCITY = "velocity";

	/**
	 * Builds a fresh instance per call and shares no state between calls.
	 */
	public static STWorkoutDetailsResponse parse(JSONObject json) {
		STWorkoutDetailsResponse result = new STWorkoutDetailsResponse();

		// The raw JSON text is handed to STIOUtils.logTestData under the workout_news label before
		// any field is read.
		STIOUtils.logTestData("workout_news", json.toString());


		// optJSONObject yields null when activity is missing or not an object, and that null goes
		// straight to the activity parser.
		STActivity sportType = STWebResponseActivitiesParser.parseActivity(json.optJSONObject(KEY_ACTIVITY));
		result.setSportType(sportType);
		
		result.setAscent(STJSONUtils.getSafeDouble(json, KEY_ASCENT, 0));
		result.setDescent(STJSONUtils.getSafeDouble(json, KEY_DESCENT, 0));
		result.setDistance(STJSONUtils.getSafeDouble(json, KEY_DISTANCE, 0));
		result.setDuration(STJSONUtils.getSafeDouble(json, KEY_DURATION, 0));
		result.setEndedAt(STJSONUtils.getSafeLong(json, KEY_ENDED_AT, 0));

		// images is always set to a list, empty when the key is absent, so getImages returns a
		// list after parse.
		List<IWorkoutPicture> images = new ArrayList<IWorkoutPicture>();
		JSONArray imagesJSON = json.optJSONArray(KEY_IMAGES);
		if (imagesJSON != null) {
			for (int i = 0; i < imagesJSON.length(); ++i) {
				 JSONObject imageISON = imagesJSON.optJSONObject(i);
				 STImageResponse image = STImageResponse.parse(imageISON);
				 images.add(image);
			}
		}
		result.setImages(images);
		
		// Unlike images, a missing measures or track object leaves that field null.
		JSONObject measuresJSON = json.optJSONObject(KEY_MEASURES);
		if (measuresJSON != null) {
			STWorkoutMeasureResponse measure = STWorkoutMeasureResponse.parse(measuresJSON);
			result.setMeasures(measure);
		}
		// The start time comes from the time key; no startedAt key is read.
		result.setStartedAt(STJSONUtils.getSafeLong(json, KEY_TIME, 0));
		JSONObject trackJSON = json.optJSONObject(KEY_TRACK);
		if (trackJSON != null) {
			result.setTrack(STTrackDetailsResponse.parse(trackJSON));
		}
		result.setUpdatedAt(STJSONUtils.getSafeLong(json, KEY_UPDATED_AT, 0));
		result.setVelocity(STJSONUtils.getSafeDouble(json, KEY_VELOCITY, 0));
		
		
		return result;
	}
	
	private STActivity sportType;
	private double ascent;
	private double descent;
	private double distance;
	private double duration;
	private long endedAt;
	private List<IWorkoutPicture> images;
	private IMeasure measures;
	private long startedAt;
	private ITrackDetails track;
	private long updatedAt;
	/**
	 * Boxed, unlike the other numbers; getVelocityMpS unboxes it to a double.
	 */
	private Double velocity;

	public void setSportType(STActivity sportType) {
		this.sportType = sportType;
	}

	public void setAscent(double ascent) {
		this.ascent = ascent;
	}

	public void setDescent(double descent) {
		this.descent = descent;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setDuration(double duration) {
		this.duration = duration;
	}

	public void setEndedAt(long endedAt) {
		this.endedAt = endedAt;
	}

	public void setImages(List<IWorkoutPicture> images) {
		this.images = images;
	}

	public void setMeasures(IMeasure measures) {
		this.measures = measures;
	}

	public void setStartedAt(long startedAt) {
		this.startedAt = startedAt;
	}

	public void setTrack(ITrackDetails track) {
		this.track = track;
	}

	public void setUpdatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}

	public void setVelocity(Double velocity) {
		this.velocity = velocity;
	}

    @Override
    public List<STWorkoutDetail> getWorkoutDetails() {
        return null;
    }

    @Override
	public STActivity getSportType() {
		return sportType;
	}

	@Override
	public double getAscentM() {
		return ascent;
	}

	@Override
	public double getDescentM() {
		return descent;
	}

	@Override
	public double getDistanceM() {
		return distance;
	}

	/**
	 * Duration is kept as the parsed double, with no unit conversion.
	 */
	@Override
	public double getDurationS() {
		return duration;
	}

	@Override
	public long getEndetAt() {
		return endedAt;
	}

	@Override
	public List<IWorkoutPicture> getImages() {
		return images;
	}

	@Override
	public IMeasure getMeasures() {
		return measures;
	}

	@Override
	public long getStartedAt() {
		return startedAt;
	}

	@Override
	public ITrackDetails getTrackDetails() {
		return track;
	}

	@Override
	public long getUpdatedAt() {
		return updatedAt;
	}

	@Override
	public double getVelocityMpS() {
		return velocity;
	}
	
	@Override
	public List<STWorkoutSplit> getSplits() {
		return null;
	}

}
