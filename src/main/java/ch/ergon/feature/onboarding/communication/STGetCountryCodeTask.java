/*
 * Fetches the country code from the server as a web-service task with the default progress
 * message. process passes its parameters only to the base class and asks the communication manager
 * singleton for the code. It throws an exception when the response is not OK and otherwise returns
 * the body as the task result.
 */
package ch.ergon.feature.onboarding.communication;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;

import com.quentiq.tracker.R;

public class STGetCountryCodeTask extends STWebServiceTask<STCountryCodeResponse> {

    public STGetCountryCodeTask(Context context, STObservableAsyncTask.TaskSuccessListener<STCountryCodeResponse> successListener, STObservableAsyncTask.TaskFailureListener failureListener) {
        super(context, context.getString(R.string.progress_default_message), true, successListener, failureListener, null);
    }

    @Override
    protected STObservableAsyncTaskResult<STCountryCodeResponse> process(Object... params) throws Exception {
        super.process(params);

        STBaseWebResponse<STCountryCodeResponse> webResponse = STCommunicationManager.getInstance().getCountryCode();
        // The thrown message combines the response code and reason through
        // getDetailedErrorMessage, so the body is never read on failure.
        if (!webResponse.isOk()) {
            throw new Exception(getDetailedErrorMessage(webResponse.getCode(), webResponse.getReason()));
        }
        return new STObservableAsyncTaskResult<>(webResponse.getBody());
    }

}
