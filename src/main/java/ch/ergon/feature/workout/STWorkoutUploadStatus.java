/*
 * Upload state read by the upload loop; uploadPending keeps it sending segments.
 */
package ch.ergon.feature.workout;

public enum STWorkoutUploadStatus {
	nothingToDo,
	uploadPending
}
