/*
 * Background web task that asks the shared communication manager to join a challenge and hands the
 * empty body to the success listener. process forwards three or four string parameters, with null
 * in place of an absent fourth. It treats an ok response or a 204 code as success, and turns any
 * other response into an exception built from its code and reason.
 */
package ch.ergon.feature.competition.communication;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;

public class STJoiningChallengeTask extends STWebServiceTask<Void> {
    /**
     * The HTTP 204 No Content code; it counts as success even when isOk() reports false.
     */
    private static final int NO_CONTENT_OK = 204;

    public STJoiningChallengeTask(Context context, String progressDialogMessage, STObservableAsyncTask.TaskSuccessListener<Void> successListener, STObservableAsyncTask.TaskFailureListener failureListener) {
        super(context, progressDialogMessage, false, successListener, failureListener, null);
    }

    @Override
    protected STObservableAsyncTaskResult<Void> process(Object... params) throws Exception {
        super.process(params);
        STBaseWebResponse<Void> messagesResponse = null;
        // Only exactly four parameters forward the fourth. Any other count passes the first three
        // and null, so fewer than three throws ArrayIndexOutOfBoundsException.
        if (params.length == 4) {
            messagesResponse = STCommunicationManager.getInstance().getChallengeJoinResponse((String) params[0], (String) params[1], (String) params[2], (String) params[3]);
        } else {
            messagesResponse = STCommunicationManager.getInstance().getChallengeJoinResponse((String) params[0], (String) params[1], (String) params[2], null);
        }
        if (!messagesResponse.isOk() && messagesResponse.getCode() != NO_CONTENT_OK) {
            throw new Exception(getDetailedErrorMessage(messagesResponse.getCode(), messagesResponse.getReason()));
        } else {
            return new STObservableAsyncTaskResult<Void>(messagesResponse.getBody());
        }
    }
}
