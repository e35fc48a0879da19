/*
 * Workouts keyed by string, kept in the natural sort order of their keys.
 */
package ch.ergon.feature.gym.gui;

import ch.ergon.feature.gym.entity.STGYMWorkout;

import java.util.TreeMap;

public class STGYMWorkoutTable extends TreeMap<String, STGYMWorkout>
{
    
    private static final long serialVersionUID = 1L;
    
}
