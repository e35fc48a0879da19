/*
 * Background task that requests the current live map positions from STCommunicationManager. It
 * hands the returned list to the success listener, or throws a detailed error when the response is
 * not ok.
 */
package ch.ergon.feature.news.communication;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;
import ch.ergon.feature.news.entity.LiveMapUserPositionDTO;

import java.util.List;

public class STLiveMapTask extends STWebServiceTask<List<LiveMapUserPositionDTO>> {

	public STLiveMapTask(final Context context, final STObservableAsyncTask.TaskSuccessListener<List<LiveMapUserPositionDTO>> successListener,
			final STObservableAsyncTask.TaskFailureListener failureListener) {
		// No progress message is shown, and false is passed for cancellation, the argument that
		// STNewsCommentTask fills from allowCancel.
		super(context, null, false, successListener, failureListener, null);
	}

	@Override
	protected STObservableAsyncTaskResult<List<LiveMapUserPositionDTO>> process(final Object... params) throws Exception {
		super.process(params);
		final STBaseWebResponse<List<LiveMapUserPositionDTO>> messagesResponse = STCommunicationManager.getInstance().getLiveMapResponse();

		if (!messagesResponse.isOk()) {
			throw new Exception(getDetailedErrorMessage(messagesResponse.getCode(), messagesResponse.getReason()));
		} else {
			// The response body is passed through unchanged as the task's payload.
			return new STObservableAsyncTaskResult<List<LiveMapUserPositionDTO>>(messagesResponse.getBody());
		}
	}
}
