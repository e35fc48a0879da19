/*
 * Runs a web-service task that wraps the prompt in an STVoiceRecordResponse and uploads it through
 * the communication manager. A null response or one that is not OK becomes an exception, which
 * reaches the base task's failure handling. After a successful upload, onSuccess deletes the local
 * sample file for the prompt and passes the returned synced entities on as the result.
 */
package ch.ergon.feature.inbox.stress.voicerecording;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;
import ch.ergon.core.communication.syncedEntities.STSyncedEntities;
import ch.ergon.core.services.STServices;
import ch.ergon.feature.inbox.stress.communication.STVoiceRecordingPrompt;

import java.io.File;

public class STVoiceUploadingTask extends STWebServiceTask<STSyncedEntities> {

	private STVoiceRecordingPrompt prompt;

	public STVoiceUploadingTask(Context context, STVoiceRecordingPrompt prompt) {
		// Passes no progress message, no cancel option and no listeners to the base task.
		super(context, null, false, null, null, null);
		this.prompt = prompt;
	}

	public STVoiceUploadingTask(Context context, STVoiceRecordingPrompt prompt, String progressDialogMessage, boolean allowCancel,
			STObservableAsyncTask.TaskSuccessListener<STSyncedEntities> successListener, STObservableAsyncTask.TaskFailureListener failureListener,
			STObservableAsyncTask.TaskCancelListener cancelListener) {
		super(context, progressDialogMessage, allowCancel, successListener, failureListener, cancelListener);
		this.prompt = prompt;
	}

	@Override
	protected STObservableAsyncTaskResult<STSyncedEntities> process(Object... params) throws Exception {
		super.process(params);
		STVoiceRecordResponse response = new STVoiceRecordResponse(prompt);
		STBaseWebResponse<STSyncedEntities> inboxMessagesResponse = null;
		// Exceptions from the upload are caught here, so the null check below reports them with a
		// generic message.
		try {
			inboxMessagesResponse = STCommunicationManager.getInstance().uploadVoiceSample(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (inboxMessagesResponse == null) {
			throw new Exception("Voice sample upload failed");
		}
		// Builds the error text from the response's status code and reason.
		if (!inboxMessagesResponse.isOk()) {
			throw new Exception(getDetailedErrorMessage(inboxMessagesResponse.getCode(), inboxMessagesResponse.getReason()));
		}

		return new STObservableAsyncTaskResult<STSyncedEntities>(inboxMessagesResponse.getBody());
	}

	@Override
	protected void onSuccess(STSyncedEntities result) {
		super.onSuccess(result);
		// Deletes the file at the storage path, a slash and the prompt id, and ignores whether the
		// delete succeeds.
		File voiceSample = new File(STServices.getInstance().getVoiceStoragePath() + "/" + this.prompt.getId());
		voiceSample.delete();
	}

}
