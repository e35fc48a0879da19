/*
 * Fetches the details of one workout from the server for a given user reference and workout id,
 * showing the default progress message. The host reachability check runs first, so an offline
 * device fails at once with the localized unreachable message. A response that is not ok becomes
 * an exception whose message is built from the response code and reason, and an ok response yields
 * its body as the result.
 */
package ch.ergon.feature.workout.communication;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;
import ch.ergon.core.services.STReachability;
import ch.ergon.feature.workout.entity.IWorkout;

import com.quentiq.tracker.R;

public class STGetWorkoutDetailsTask extends STWebServiceTask<IWorkout> {

	private String userRef;
	private String workoutId;

	public STGetWorkoutDetailsTask(Context aContext, String aUserRef, String aWorkoutId, 
			STObservableAsyncTask.TaskSuccessListener<IWorkout> aTaskSuccessListener,  
			STObservableAsyncTask.TaskFailureListener aTaskFailureListener,
			STObservableAsyncTask.TaskCancelListener aTaskCancelListener) {
		super(aContext, aContext.getString(R.string.progress_default_message), true, aTaskSuccessListener, aTaskFailureListener, aTaskCancelListener);
		userRef = aUserRef;
		workoutId = aWorkoutId;
	}

	@Override
	protected STObservableAsyncTaskResult<IWorkout> process(Object... params) throws Exception {
		if (!STReachability.isHostReachable()) {
			throw new Exception(getContext().getString(R.string.any_serverUnreachable));
		}
		
		STBaseWebResponse<IWorkout> response = STCommunicationManager.getInstance().getWorkoutDetails(userRef, workoutId);
		
		if (response.isOk()) {
			return new STObservableAsyncTaskResult<IWorkout>(response.getBody());
		} else { 
			throw new Exception(getDetailedErrorMessage(response.getCode(), response.getReason()));
		}
	}

}
