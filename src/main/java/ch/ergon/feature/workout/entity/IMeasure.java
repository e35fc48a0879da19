/*
 * Read-only energy, heart-rate and power figures of a workout, units named in each getter.
 */
package ch.ergon.feature.workout.entity;

public interface IMeasure {
	double getEnergyJoules();
	double getAvgHeartRate();
	double getPowerJoulesPerS();
	double getNormPowerJoulesPerKgPerS();
	double getNormEnergyJoulesPerKg();
}
