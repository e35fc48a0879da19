/*
 * Lifecycle states of a workout, which is stored as an integer and read back here.
 */
package ch.ergon.feature.workout.entity;

import ch.ergon.core.utils.STAssert;

public enum STWorkoutState {
	created, paused, running, finished;

	private static final int PAUSED_INDEX = 1;

	private static final int RUNNING_INDEX = 2;

	private static final int FINISHED_INDEX = 3;

	private static final int CREATED_INDEX = 0;

	/**
	 * Maps a stored integer to its state; the index constants follow declaration order, so
	 * ordinal() values round-trip, and an unknown value fails an assertion and falls back to
	 * created.
	 */
	public static STWorkoutState getStatusFromIndex(int workoutStatus) {
		STWorkoutState state;
		switch (workoutStatus) {
		case CREATED_INDEX:
			state = created;
			break;
		case PAUSED_INDEX:
			state = paused;
			break;
		case RUNNING_INDEX:
			state = running;
			break;
		case FINISHED_INDEX:
			state = finished;
			break;
		default:
			STAssert.fail();
			state = created;
			break;
		}
		return state;
	}

}
