/*
 * Deletes every workout queued for local deletion from storage and removes it from the queue, but
 * does nothing while a workout is running. The upload-in-progress flag is set around the run.
 */
package ch.ergon.feature.workout;

import ch.ergon.feature.workout.entity.STWorkout;
import ch.ergon.feature.workout.storage.STDAOManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class STWorkoutDeleteTask {

	private void onPreExecute() {
		STWorkoutManager.getInstance().setUploadInProgress(true);
	}

	protected void doInBackground() {
		onPreExecute();
		List<STWorkout> workoutsSuccessfullyDeleted = new ArrayList<STWorkout>();
		Map<Long, STWorkout> workoutsToDelete = STWorkoutManager.getInstance()
				.getWorkoutToDelete();

		Map<Long, STWorkout> workoutsToDeleteCopy = (Map<Long, STWorkout>) ((HashMap<Long, STWorkout>) workoutsToDelete)
				.clone();
		// While a workout is running, the queue is left untouched, and onPostExecute still resets
		// the flag.
		if (!STWorkoutManager.getInstance().thereIsWorkoutRunning()) {
			Iterator<STWorkout> iterator = workoutsToDeleteCopy.values()
					.iterator();
			while (iterator.hasNext()) {
				STWorkout workout = iterator.next();
				workoutsSuccessfullyDeleted.add(workout);
			}

			iterator = workoutsSuccessfullyDeleted.iterator();
			while (iterator.hasNext()) {
				STWorkout workout = iterator.next();
				STDAOManager.getInstance().deleteSTWorkout(workout);
				// The queue is keyed by start date, so removal uses each deleted workout's
				// getStartedDate.
				STWorkoutManager.getInstance().getWorkoutToDelete()
						.remove(workout.getStartedDate());
			}
		}
		onPostExecute();
	}

	private void onPostExecute() {
		STWorkoutManager.getInstance().setUploadInProgress(false);
	}
}
