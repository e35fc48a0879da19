/*
 * Uploads one nutrition answer set to the server on a background task and returns the synced
 * entities that the server sends back. process first checks that the host can be reached. It then
 * sends params[0] through the shared communication manager and turns a non-OK response into an
 * exception carrying the response code and reason. Success, failure and cancel are reported
 * through the listeners given to the constructor.
 */
package ch.ergon.feature.inbox.questionnaire.communication;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;
import ch.ergon.core.communication.syncedEntities.STSyncedEntities;
import ch.ergon.core.services.STReachability;
import ch.ergon.feature.inbox.questionnaire.entity.STNutritionAnswerSet;

import com.quentiq.tracker.R;

public class STPostAnswersTask extends STWebServiceTask<STSyncedEntities> {

	public STPostAnswersTask(Context context, STObservableAsyncTask.TaskSuccessListener<STSyncedEntities> successListener, STObservableAsyncTask.TaskFailureListener failureListener, STObservableAsyncTask.TaskCancelListener cancelListener) {
		// A null context gets an empty progress message, because the string resource cannot be
		// looked up without a context.
		super(context, context != null ? context.getString(R.string.progress_default_message) : "", true, successListener, failureListener, cancelListener);
	}
	
	@Override
	protected STObservableAsyncTaskResult<STSyncedEntities> process(Object... params) throws Exception {
    	super.process(params);
    	
    	// Failing here stops the request before it is sent when the host is unreachable; the
    	// exception message is the localised unreachable text.
    	if (!STReachability.isHostReachable()) {
    	    throw new Exception(getContext().getString(R.string.any_serverUnreachable));
    	}
    	
    	// The answer set must be the first parameter; any other type fails this cast.
    	STNutritionAnswerSet answerSet = (STNutritionAnswerSet) params[0];
        STBaseWebResponse<STSyncedEntities> inboxMessagesResponse = STCommunicationManager.getInstance().getNutritionAnswerSetResponse(answerSet);
		if (!inboxMessagesResponse.isOk()) {
			throw new Exception(String.format("Unable to upload the answers %1$s: %2$s", inboxMessagesResponse.getCode(), inboxMessagesResponse.getReason()));
		}
		return new STObservableAsyncTaskResult<STSyncedEntities>(inboxMessagesResponse.getBody());
	}
}
