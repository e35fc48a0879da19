/*
 * Background web task that asks the shared communication manager to leave a challenge, using three
 * string parameters. An ok response or a 204 code counts as success and hands back the empty body.
 * Any other response becomes an exception built from its code and reason.
 */
package ch.ergon.feature.competition.communication;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;

public class STLeavingChallengeTask extends STWebServiceTask<Void> {
    /**
     * The HTTP 204 No Content code; it is accepted even when isOk() reports false.
     */
    private static final int NO_CONTENT_OK = 204;

    public STLeavingChallengeTask(Context context, String progressDialogMessage, STObservableAsyncTask.TaskSuccessListener<Void> successListener, STObservableAsyncTask.TaskFailureListener failureListener) {
        super(context, progressDialogMessage, false, successListener, failureListener, null);
    }

    @Override
    protected STObservableAsyncTaskResult<Void> process(Object... params) throws Exception {
        super.process(params);
        // Needs at least three parameters, each cast to String; fewer throws before any request is
        // made.
        STBaseWebResponse<Void> messagesResponse = STCommunicationManager.getInstance().getChallengeLeaveResponse((String) params[0], (String) params[1], (String) params[2]);
        if (!messagesResponse.isOk() && messagesResponse.getCode() != NO_CONTENT_OK) {
            throw new Exception(getDetailedErrorMessage(messagesResponse.getCode(), messagesResponse.getReason()));
        } else {
            return new STObservableAsyncTaskResult<Void>(messagesResponse.getBody());
        }
    }
}
