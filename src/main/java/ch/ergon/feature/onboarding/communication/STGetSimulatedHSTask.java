/*
 * Requests a simulated HS for the query given at construction, with no progress message. process
 * sends the stored query through the communication manager singleton, and on success the parsed
 * STSimulateHSResponse becomes the result. On failure the error text from the response body is
 * preferred over the generic code-and-reason message.
 */
package ch.ergon.feature.onboarding.communication;

import android.content.Context;
import android.text.TextUtils;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;

public class STGetSimulatedHSTask extends STWebServiceTask<STSimulateHSResponse> {

    /**
     * Set once in the constructor; process ignores its params and sends this query instead.
     */
    private STSimulateHSQuery query;

    public STGetSimulatedHSTask(Context ctx, STSimulateHSQuery query, STObservableAsyncTask.TaskSuccessListener<STSimulateHSResponse> successListener, STObservableAsyncTask.TaskFailureListener failureListener) {
        super(ctx, null, false, successListener, failureListener, null);
        this.query = query;
    }

    @Override
    protected STObservableAsyncTaskResult<STSimulateHSResponse> process(Object... params) throws Exception {
        super.process(params);
        final STBaseWebResponse<STSimulateHSResponse> response = STCommunicationManager.getInstance().getSimulatedHSResponse(query);
        if (response.isOk()) {
            return new STObservableAsyncTaskResult<>(response.getBody());
        } else {
            // On failure the body's error field is read first; when it is null or empty,
            // TextUtils.isEmpty sends control to the detailed code-and-reason message instead.
            String errorMsg = response.getBody().getError();
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = getDetailedErrorMessage(response.getCode(), response.getReason());
            }
            throw new Exception(errorMsg);
        }
    }

}
