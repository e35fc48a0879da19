/*
 * Workout entity over DBGYMWorkout. One constructor builds a new workout from a name, template id
 * and template flag, the other copies a stored row, and addPhase appends to the stored phase list.
 */
package ch.ergon.feature.gym.entity;

import ch.ergon.core.storage.DAO.DBGYMWorkout;

public class STGYMWorkout extends DBGYMWorkout
{	
	/**
	 * 
	 * @param name
	 * @param templateID
	 * @param isTemplate
	 */
	public STGYMWorkout(String name, String templateID, boolean isTemplate)
	{
		super();
		this.setName(name);
		this.setTemplateId(templateID);
		this.setIsTemplate(isTemplate);
	}

	/**
	 * 
	 * @param workout
	 */
	public STGYMWorkout (DBGYMWorkout workout)
	{
		super (workout.getId(), workout.getTemplateId(), workout.getName(), workout.getIsTemplate());
	}
	
	/**
	 * 
	 * @param gymWorkoutPhase
	 */
	public void addPhase(STGYMWorkoutPhase gymWorkoutPhase)
	{
		this.getGymWorkoutPhases().add(gymWorkoutPhase);
	}
}
