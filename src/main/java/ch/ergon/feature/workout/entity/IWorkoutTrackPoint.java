/*
 * One recorded route point: position, time, segment number, altitude, energy, heart rate and
 * distance covered.
 */
package ch.ergon.feature.workout.entity;

import ch.ergon.feature.news.entity.STCoord;

public interface IWorkoutTrackPoint {
	STCoord getPosition();
	long getTime();
	int getSegmentNumber();
	double getAltitudeM();
	double getEnergyJoules();
	int getHeartRate();
	double getDistanceM();
}
