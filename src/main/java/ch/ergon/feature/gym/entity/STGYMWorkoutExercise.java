/*
 * Exercise entity over its storage class, listing the four exercise types.
 */
package ch.ergon.feature.gym.entity;

import ch.ergon.core.storage.DAO.DBGYMWorkoutExercise;

public class STGYMWorkoutExercise extends DBGYMWorkoutExercise
{
	public enum STGYMWorkoutExerciseTypes
	{
		cardio,
		repetitive,
		weight,
		frequency
	}
}
