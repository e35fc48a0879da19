/*
 * Six workout figures by lowercase name: duration, distance, ascent, descent, heart rate, energy.
 */
package ch.ergon.feature.workout.entity;

public enum STSupportedWorkoutFields {
	duration,
	distance,
	ascent,
	descent,
	heart_rate,
	energy
}
