/*
 * Fetches the user's recent activities from the server in a background task. It fails with a
 * localized message when the host is unreachable and with a detailed error for a non-OK response.
 * Otherwise the response body becomes the task result handed to the success listener.
 */
package ch.ergon.feature.activity.communication;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;
import ch.ergon.core.services.STReachability;
import ch.ergon.feature.activity.STActivity;

import com.quentiq.tracker.R;

import java.util.List;

public class STGetRecentActivitiesTask extends STWebServiceTask<List<STActivity>> {

	public STGetRecentActivitiesTask(Context context, STObservableAsyncTask.TaskSuccessListener<List<STActivity>> successListener, STObservableAsyncTask.TaskFailureListener failureListener) {
		super(context, null, false, successListener, failureListener, null);
	}

	@Override
	protected STObservableAsyncTaskResult<List<STActivity>> process(Object... params) throws Exception {
		// Checked before sending the request, so an offline device fails at once with the
		// localized unreachable text instead of a network error.
		if (!STReachability.isHostReachable()) {
			throw new Exception(getContext().getString(R.string.any_serverUnreachable));
		}

		STBaseWebResponse<List<STActivity>> response = STCommunicationManager.getInstance().getRecentActivities();
		if (!response.isOk()) {
			// The code and reason from the response are folded into one message, which is the
			// Throwable the failure listener receives.
			throw new Exception(getDetailedErrorMessage(response.getCode(), response.getReason()));
		}

		// The body is passed through unchanged; STSportTypeActivity's addRecentActivities copes
		// with a null or empty list.
		return new STObservableAsyncTaskResult<List<STActivity>>(response.getBody());
	}
}
