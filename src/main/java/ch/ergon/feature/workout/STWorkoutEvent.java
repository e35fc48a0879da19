/*
 * Event kinds that workout observers subscribe to and are notified about.
 */
package ch.ergon.feature.workout;

public enum STWorkoutEvent {
   time, distance, speed, speedOverflow, workoutStatus, errorNotice, serverInfo, accuracy, newWorkoutSplit, newHeartRate, loginStatus, reachability, workoutPhoto
}
