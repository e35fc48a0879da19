/*
 * Route data of a workout: track points, coordinate preview, bounding box and city name.
 */
package ch.ergon.feature.workout.entity;

import ch.ergon.feature.news.entity.STCoord;

public interface ITrackDetails {
	IWorkoutTrackPoint[] getTrackPoints();
	STCoord[] getPreview();
	IBoundingBox getBoundingBox();
	String getCityName();
}
