/*
 * Background web task that loads one challenge through the shared communication manager and passes
 * it to the success listener. process requires exactly two string parameters. A response that is
 * not ok becomes an exception built from its code and reason.
 */
package ch.ergon.feature.competition.communication;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;
import ch.ergon.feature.competition.entity.ChallengeDTO;

public class STLoadSelectedChallengeTask extends STWebServiceTask<ChallengeDTO> {

    public STLoadSelectedChallengeTask(Context context, String progressDialogMessage, STObservableAsyncTask.TaskSuccessListener<ChallengeDTO> successListener, STObservableAsyncTask.TaskFailureListener failureListener) {
        super(context, progressDialogMessage, false, successListener, failureListener, null);
    }

    @Override
    protected STObservableAsyncTaskResult<ChallengeDTO> process(Object... params) throws Exception {
        super.process(params);
        // Any count other than two, including one, is rejected with IllegalArgumentException
        // before a request is sent.
        if (params.length != 2) {
            throw new IllegalArgumentException(
                    "We have 2 or 1 required params here for getting challenges list - filter, scopes");
        } else {
            STBaseWebResponse<ChallengeDTO> messagesResponse = STCommunicationManager.getInstance()
                    .getSelectedChallengeResponse((String) params[0], (String) params[1]);
            // Unlike the join and leave tasks, a 204 code is not accepted here, so any response
            // that is not ok fails.
            if (!messagesResponse.isOk()) {
                throw new Exception(getDetailedErrorMessage(messagesResponse.getCode(), messagesResponse.getReason()));
            } else {
                return new STObservableAsyncTaskResult<ChallengeDTO>(messagesResponse.getBody());
            }
        }
    }

}
