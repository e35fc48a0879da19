/*
 * Background web task that tells the server the user discarded an inbox message. The constructor
 * keeps the message, and process wraps it in a sync response with the DISCARD action and posts it
 * through the communication manager singleton. An OK reply's synced entities become the task
 * result. Any other reply becomes an exception carrying the server's code and reason.
 */
package ch.ergon.feature.inbox.communication;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;
import ch.ergon.core.communication.syncedEntities.STSyncEntityResponseAction;
import ch.ergon.core.communication.syncedEntities.STSyncedEntities;
import ch.ergon.core.communication.syncedEntities.STSyncedEntityResponse;
import ch.ergon.feature.inbox.entity.STInboxMessage;

public class STDiscardMessageTask extends STWebServiceTask<STSyncedEntities> {

	private STInboxMessage message;

	/**
	 * The progress text, cancel flag and all three listeners go straight to the base task. Only
	 * the message is kept here, for use in process.
	 */
	public STDiscardMessageTask(final Context context, final STInboxMessage message, final String progressDialogMessage, boolean isCancellable, final STObservableAsyncTask.TaskSuccessListener<STSyncedEntities> successListener,
			final STObservableAsyncTask.TaskFailureListener failureListener, final STObservableAsyncTask.TaskCancelListener cancelListener) {

		super(context, progressDialogMessage, isCancellable, successListener, failureListener, cancelListener);

		this.message = message;
	}

	@Override
	protected STObservableAsyncTaskResult<STSyncedEntities> process(final Object... params) throws Exception {
		// The base class's process runs before the request is built.
		super.process(params);

		// gets response
		STSyncedEntityResponse response = STSyncedEntityResponse.getResponse(message, STSyncEntityResponseAction.DISCARD);

		// posts to server
		STBaseWebResponse<STSyncedEntities> inboxMessagesResponse;
		// The discard response is posted on its own. The server's reply body is already the
		// synced-entities type this task returns.
		inboxMessagesResponse = STCommunicationManager.getInstance().getSyncedEntityResponse(response);
		// Only isOk decides success. On failure, getDetailedErrorMessage turns the code and reason
		// into the exception text the failure listener receives.
		if (inboxMessagesResponse.isOk()) {
			return new STObservableAsyncTaskResult<STSyncedEntities>(inboxMessagesResponse.getBody());
		} else {
			throw new Exception(getDetailedErrorMessage(inboxMessagesResponse.getCode(), inboxMessagesResponse.getReason()));
		}
	}

}
