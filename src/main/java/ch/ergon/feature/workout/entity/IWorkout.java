/*
 * Read-only view of one workout: activity, details, timing, distance, elevation, measures,
 * velocity, route, pictures and splits. STNewsWorkoutWrapper is one implementation, backed by a
 * news item.
 */
package ch.ergon.feature.workout.entity;

import ch.ergon.feature.activity.STActivity;
import ch.ergon.feature.news.entity.STWorkoutDetail;
import ch.ergon.feature.workout.STWorkoutSplit;

import java.util.List;

public interface IWorkout {
	STActivity getSportType();
	List<STWorkoutDetail> getWorkoutDetails();
	double getDurationS();
	long getStartedAt();
	long getEndetAt();
	long getUpdatedAt();
	double getDistanceM();
	double getAscentM();
	double getDescentM();
	IMeasure getMeasures();
	
	double getVelocityMpS();
	
	ITrackDetails getTrackDetails();
	List<IWorkoutPicture> getImages();
	List<STWorkoutSplit> getSplits();
	
}
