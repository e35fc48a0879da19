/*
 * Wraps a picture reference from the workout details reply as an IWorkoutPicture. parse prepends a
 * fixed base to the href; optString yields an empty string for a missing href, leaving the base
 * alone. The picture counts as uploaded and carries no image data and a start date of 0.
 */
package ch.ergon.feature.workout.communication;

import ch.ergon.feature.workout.entity.IWorkoutPicture;

import org.json.JSONObject;

public class STImageResponse implements IWorkoutPicture  {

	private static final String KEY_HREF = "href";
	// base URL prepended to the relative image href
	private static final String IMAGE_DOMAIN = "https://www.workout-platform.example/";

	private String href;

	public static final STImageResponse parse(JSONObject aJSON) {
		return new STImageResponse(IMAGE_DOMAIN + aJSON.optString(KEY_HREF));
	}

	public STImageResponse(String aHref) {
		href = aHref;
	}

	@Override
	public String getPictureUrl() {
		return href;
	}

	@Override
	public String getImageBase64() {
		return null;
	}

	@Override
	public boolean isUploaded() {
		return true;
	}

	@Override
	public long getWorkoutStartDate() {
		return 0;
	}

}
