/*
 * Posts a comment on a news item. process wraps the item id and text in an STNewsResponse of kind
 * Post, sends it through STCommunicationManager and returns the synced entities from the response
 * body to the success listener. A non-ok response becomes an exception carrying the code and
 * reason, which reaches the failure listener instead.
 */
package ch.ergon.feature.news.communication;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;
import ch.ergon.core.communication.syncedEntities.STSyncedEntities;
import ch.ergon.feature.news.entity.STNewsResponse;

public class STNewsCommentTask extends STWebServiceTask<STSyncedEntities> {
	private String itemId;
	private String message;

	/**
	 * The progress message, cancel permission and all three listeners go straight to the base
	 * task, while itemId and message are kept for process.
	 */
	public STNewsCommentTask(final Context context, final String itemId, final String message,
			final String progressDialogMessage, final boolean allowCancel,
			final STObservableAsyncTask.TaskSuccessListener<STSyncedEntities> successListener,
			final STObservableAsyncTask.TaskFailureListener failureListener,
			final STObservableAsyncTask.TaskCancelListener cancelListener) {
		super(context, progressDialogMessage, allowCancel, successListener, failureListener,
				cancelListener);
		this.itemId = itemId;
		this.message = message;
	}

	@Override
	protected STObservableAsyncTaskResult<STSyncedEntities> process(final Object... params)
			throws Exception {
		super.process(params);
		final STNewsResponse response = new STNewsResponse("Post", itemId);
		// The text is set after construction because the constructor only takes the kind and the
		// item id.
		response.setText(message);
		final STBaseWebResponse<STSyncedEntities> inboxMessagesResponse = STCommunicationManager
				.getInstance().getSyncedEntityResponse(response);
		if (!inboxMessagesResponse.isOk()) {
			throw new Exception(getDetailedErrorMessage(inboxMessagesResponse.getCode(),
					inboxMessagesResponse.getReason()));
		} else {
			return new STObservableAsyncTaskResult<STSyncedEntities>(inboxMessagesResponse.getBody());
		}
	}
}
