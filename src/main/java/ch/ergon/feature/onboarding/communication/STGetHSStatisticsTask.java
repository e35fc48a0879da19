/*
 * Loads the HS statistics from the server through the communication manager singleton and returns
 * the parsed STHealthScoreStatisticResponse as the task result. Unlike the other tasks with
 * progress messages, the caller supplies the message, and false is passed as the third
 * base-constructor argument. A non-OK response becomes an exception whose message comes from
 * getDetailedErrorMessage.
 */
package ch.ergon.feature.onboarding.communication;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;

public class STGetHSStatisticsTask extends STWebServiceTask<STHealthScoreStatisticResponse> {

    public STGetHSStatisticsTask(Context context, String progressDialogMessage, STObservableAsyncTask.TaskSuccessListener<STHealthScoreStatisticResponse> successListener,
                                 STObservableAsyncTask.TaskFailureListener failureListener) {
        super(context, progressDialogMessage, false, successListener, failureListener, null);
    }

    @Override
    protected STObservableAsyncTaskResult<STHealthScoreStatisticResponse> process(Object... params) throws Exception {
        super.process(params);
        final STBaseWebResponse<STHealthScoreStatisticResponse> response = STCommunicationManager.getInstance().getHealthScoreStatistics();
        // isOk is checked first so that getBody is read only on success; the failure branch uses
        // only code and reason.
        if (response.isOk()) {
            return new STObservableAsyncTaskResult<>(response.getBody());
        } else {
            throw new Exception(getDetailedErrorMessage(response.getCode(), response.getReason()));
        }
    }

}
