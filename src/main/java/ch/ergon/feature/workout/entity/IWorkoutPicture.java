/*
 * One workout picture, given as a URL or Base64 data, with upload state and workout start.
 */
package ch.ergon.feature.workout.entity;

public interface IWorkoutPicture {
	 String getPictureUrl();
	 String getImageBase64();
	 boolean isUploaded();
	 long getWorkoutStartDate();
}
