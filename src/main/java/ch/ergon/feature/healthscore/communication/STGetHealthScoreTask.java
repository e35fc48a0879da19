/*
 * Fetches the user's health score from the server as a web-service task. process runs the base
 * step, makes the request and rejects a non-OK response with a detailed exception. On success it
 * stores the body in the STHealthScoreManager singleton, then returns that same body wrapped in a
 * task result.
 */
package ch.ergon.feature.healthscore.communication;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;
import ch.ergon.feature.healthscore.entity.STHealthScore;
import ch.ergon.feature.healthscore.entity.STHealthScoreManager;

public class STGetHealthScoreTask extends STWebServiceTask<STHealthScore> {
    /**
     * Lets the caller choose the progress message; the flag is fixed to true.
     */
    public STGetHealthScoreTask(Context context,
                                String progressMessage,
                                TaskSuccessListener<STHealthScore> successListener,
                                TaskFailureListener failureListener,
                                TaskCancelListener cancelListener) {
        super(context, progressMessage, true, successListener, failureListener, cancelListener);
    }

    public STGetHealthScoreTask(Context context,
                                TaskSuccessListener<STHealthScore> successListener,
                                TaskFailureListener failureListener,
                                TaskCancelListener cancelListener) {
        // Same as the other constructor, but passes a null progress message.
        super(context, null, true, successListener, failureListener, cancelListener);
    }

    @Override
    protected STObservableAsyncTaskResult<STHealthScore> process(Object... params) throws Exception {
        super.process(params);
        STBaseWebResponse<STHealthScore> messagesResponse = STCommunicationManager.getInstance().getHealthScoreResponse();

        if (!messagesResponse.isOk()) {
            // Throwing here skips the store below, so a failed fetch never touches
            // STHealthScoreManager.
            throw new Exception(getDetailedErrorMessage(messagesResponse.getCode(), messagesResponse.getReason()));
        }

        // The stored score and the returned result are the same body object, taken from the
        // response twice.
        STHealthScoreManager.getInstance().setHealthScore(messagesResponse.getBody());

        return new STObservableAsyncTaskResult<>(messagesResponse.getBody());
    }
}
