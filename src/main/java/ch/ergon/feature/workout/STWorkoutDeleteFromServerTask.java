/*
 * Sends a server delete request for each workout queued for server deletion. It then deletes from
 * local storage, and removes from the queue, only those workouts whose request reported no error.
 * The upload-in-progress flag is set for the whole run.
 */
package ch.ergon.feature.workout;

import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.feature.workout.entity.STWorkout;
import ch.ergon.feature.workout.storage.STDAOManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class STWorkoutDeleteFromServerTask {

   private void onPreExecute() {
      STWorkoutManager.getInstance().setUploadInProgress(true);
   }

   protected void doInBackground() {
      onPreExecute();
      List<STWorkout> workoutsSuccessfullyDeleted = new ArrayList<STWorkout>();
      Map<Long, STWorkout> workoutsToDelete = STWorkoutManager.getInstance().getWorkoutToDeleteFromServer();

      // The pending map must be a HashMap for this cast. The loop walks a shallow copy, so the
      // live map can change without breaking iteration.
      Map<Long, STWorkout> workoutsToDeleteCopy = (Map<Long, STWorkout>) ((HashMap<Long, STWorkout>) workoutsToDelete).clone();

      Iterator<STWorkout> iterator = workoutsToDeleteCopy.values().iterator();
      while (iterator.hasNext()) {
         STWorkout workout = iterator.next();
         STCommunicationManager.getInstance().sendDeleteWorkoutRequestIfPossible(workout);
         // A workout whose request set the error flag stays in the queue for a later run.
         if (!STCommunicationManager.getInstance().isError()) {
            workoutsSuccessfullyDeleted.add(workout);
         }
      }

      iterator = workoutsSuccessfullyDeleted.iterator();
      while (iterator.hasNext()) {
         STWorkout workout = iterator.next();
         STDAOManager.getInstance().deleteSTWorkout(workout);
         STWorkoutManager.getInstance().getWorkoutToDeleteFromServer().remove(workout.getStartedDate());
      }
      onPostExecute();
   }

   private void onPostExecute() {
      STWorkoutManager.getInstance().setUploadInProgress(false);
   }
}
