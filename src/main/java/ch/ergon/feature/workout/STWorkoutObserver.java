/*
 * Callback for workout changes, receiving the kind of event that occurred.
 */
package ch.ergon.feature.workout;

public interface STWorkoutObserver {

    void workoutHasNewData(STWorkoutEvent event);

}
