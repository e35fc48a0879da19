/*
 * Uploads stored workout data to the server in one synchronous pass, raising the manager's
 * upload-in-progress flag before and clearing it after. With no workout running it takes the
 * pending workout from the table and sends segments one at a time until none is pending or the
 * communication manager reports an error, then notifies observers of the workout status. While a
 * workout runs it sends only one segment of the active workout. Each send marks photos, posts the
 * request, and on success records the segment and saves the workout.
 */
package ch.ergon.feature.workout;

import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.login.STLoginManager;
import ch.ergon.feature.workout.entity.STWorkout;

import java.util.List;

class STWorkoutUploadTask  {
	
	private void onPreExecute() {
		STWorkoutManager.getInstance().setUploadInProgress(true);
	}
	
	public void doInBackground() {
		onPreExecute();

        if(!STWorkoutManager.getInstance().thereIsWorkoutRunning()) {
            STWorkout workout = STWorkoutManager.getInstance().getPendingWorkoutFromTable();

            if(workout != null) {
                uploadWorkoutIfNeeded(workout);

                STWorkoutEventManager.notifyWorkoutObservers(STWorkoutEvent.workoutStatus);
            }
        } else {
            STLog.d("Upload once");
            STWorkout workout = STWorkoutManager.getInstance().getActiveWorkout();

            if(workout != null) {
                uploadWorkout(workout);
            }
        }
		onPostExecute();
	}

	private void onPostExecute() {
		STWorkoutManager.getInstance().setUploadInProgress(false);
	}

	// TODO: uses the persistence and does business logic
	private void uploadWorkoutIfNeeded(STWorkout workout) {
		if (STLoginManager.getInstance().isUserLoggedIn()) {
			// keep uploading segments until nothing is pending or an error occurs
			boolean bFirst = true;
			boolean bError = false;

			// Each pass sends one segment; the error flag read at its end stops the loop on the
			// next pass, so a failed send is not retried here.
			while (bFirst == true) {
				if (false == bError) {
					if (workout.getUploadStatus() == STWorkoutUploadStatus.uploadPending) {
						this.uploadWorkout(workout);
					} else {
						// Once nothing is pending, a finished workout's local copy is removed; an
						// unfinished one is kept.
						if (workout.isFinished()) {
							STWorkoutManager.getInstance().deleteLocalWorkout(workout);
						}
						bFirst = false;
					}
					bError = STCommunicationManager.getInstance().isError();

				} else {
					bFirst = false;
				}
			}				
		}
	}
	
	private void uploadWorkout(STWorkout workout) {

		STWorkoutSegment rWorkoutSegment = workout.getNextSegmentToUpload();
		List<String> photosToDelete = workout.getWorkoutPhotosToUpload();
		// Photos are marked uploaded before the request, and the error branch below reverts that
		// mark.
		workout.setPhotosUploaded(photosToDelete);
		STCommunicationManager.getInstance().sendWorkoutRequestIfPossible(workout, rWorkoutSegment, photosToDelete);

		if (!STCommunicationManager.getInstance().isError()) {
			workout.setSegmentUploaded(rWorkoutSegment);
			workout.setLastUploadTime();
			workout.updateWorkoutInDB();
            if (shouldNotifyObserversOfServerInfo(workout, rWorkoutSegment)) {
                STWorkoutEventManager.notifyWorkoutObservers(STWorkoutEvent.serverInfo);
            }

		} else {
			STLog.d(STCommunicationManager.getInstance().getErrorMessage());
			workout.setPhotosNotUploaded(photosToDelete);
		}
	}

    private static boolean shouldNotifyObserversOfServerInfo(STWorkout workout, STWorkoutSegment workoutSegment) {
        boolean shouldNotifyObservers = false;

        if(workout.isFinished() && workoutSegment.isLastSegment()) {
            shouldNotifyObservers = true;
        }

        if(workout.isRunning()) {
            shouldNotifyObservers = true;
        }

        // Workouts are matched by start date, so a workout whose start date equals the active
        // workout's also triggers the server info event.
        if( STWorkoutManager.getInstance().getActiveWorkout() != null
                && STWorkoutManager.getInstance().getActiveWorkout().getStartedDate() != null
                && STWorkoutManager.getInstance().getActiveWorkout().getStartedDate()
                .equals(workout.getStartedDate()) ) {

            shouldNotifyObservers = true;

        }

        return shouldNotifyObservers;
    }
	
	

}
