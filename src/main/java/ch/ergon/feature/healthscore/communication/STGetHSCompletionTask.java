/*
 * Fetches the health-score completion state from the server as a web-service task. A non-OK
 * response becomes an Exception built from the code and reason. Otherwise the parsed
 * STHealthScoreCompletion body is wrapped in a task result.
 */
package ch.ergon.feature.healthscore.communication;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;
import ch.ergon.feature.healthscore.entity.STHealthScoreCompletion;

public class STGetHSCompletionTask extends STWebServiceTask<STHealthScoreCompletion> {
    public STGetHSCompletionTask(Context context,
                               TaskSuccessListener<STHealthScoreCompletion> successListener,
                               TaskFailureListener failureListener) {
        // Unlike the other tasks here, it passes an empty message, a false flag and no cancel
        // listener.
        super(context, "", false, successListener, failureListener, null);
    }

    @Override
    protected STObservableAsyncTaskResult<STHealthScoreCompletion> process(Object... params) throws Exception {
        super.process(params);

        STBaseWebResponse<STHealthScoreCompletion> messagesResponse = STCommunicationManager.getInstance().getHealthScoreCompletionResponse();

        if (!messagesResponse.isOk()) {
            // On failure no result is built; the detailed error text travels in the exception.
            throw new Exception(getDetailedErrorMessage(messagesResponse.getCode(), messagesResponse.getReason()));
        }

        return new STObservableAsyncTaskResult<>(messagesResponse.getBody());
    }
}
