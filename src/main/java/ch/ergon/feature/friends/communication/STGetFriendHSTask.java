/*
 * Runs one web request for a single user's health score inside the shared web-service task. The
 * constructor stores the user reference and hands the dialog message, cancel flag and listeners to
 * the base task. process then asks the communication manager for that user and either wraps the
 * response body as the task result or throws with the code and reason.
 */
package ch.ergon.feature.friends.communication;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;

/**
 * Fetches the latest health score of the given user.
 */
public class STGetFriendHSTask extends STWebServiceTask<STFriendHSResponse> {

    private String userRef;

    public STGetFriendHSTask(Context ctx, String userRef, String progressDialogMessage, boolean allowCancel,
                             TaskSuccessListener<STFriendHSResponse> successListener,
                             TaskFailureListener failureListener,
                             TaskCancelListener cancelListener) {
        super(ctx, progressDialogMessage, allowCancel, successListener, failureListener, cancelListener);
        this.userRef = userRef;
    }

    @Override
    protected STObservableAsyncTaskResult<STFriendHSResponse> process(Object... params) throws Exception {
        super.process(params);

        STBaseWebResponse<STFriendHSResponse> response = STCommunicationManager.getInstance().getFriendHS(userRef);
        // A non-OK response becomes an exception carrying the response code and reason, so only a
        // successful body is returned as the result.
        if (!response.isOk()) {
            throw new Exception(getDetailedErrorMessage(response.getCode(), response.getReason()));
        }

        return new STObservableAsyncTaskResult<>(response.getBody());
    }

}
