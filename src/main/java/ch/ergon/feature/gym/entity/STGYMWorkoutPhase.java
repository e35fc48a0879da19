/*
 * Phase entity over its storage class that appends exercises to its stored list.
 */
package ch.ergon.feature.gym.entity;

import ch.ergon.core.storage.DAO.DBGYMWorkoutPhase;

public class STGYMWorkoutPhase extends DBGYMWorkoutPhase
{	
	/**
	 * 
	 * @param exercise
	 */
	public void addExercise(STGYMWorkoutExercise exercise)
	{
		this.getGymWorkoutExercises().add(exercise);
	}
}
