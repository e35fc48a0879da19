/*
 * Runs the email existence check as a web-service task with the default progress message. process
 * asks the communication manager singleton about the email and turns a non-OK response into an
 * exception carrying its code and reason. Otherwise it wraps the parsed body as the task result.
 * Callers must pass the email string as the first parameter.
 */
package ch.ergon.feature.onboarding.communication;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;

import com.quentiq.tracker.R;

/**
 * This task checks whether the given email exists on the server. Usage: Put in the email address in the params. The response is received in CheckEmailExistResponse
 *
 *
 */
public class CheckEmailExistTask extends STWebServiceTask<CheckEmailExistResponse> {

    public CheckEmailExistTask(Context context, STObservableAsyncTask.TaskSuccessListener<CheckEmailExistResponse> successListener, STObservableAsyncTask.TaskFailureListener failureListener) {
        super(context, context.getString(R.string.progress_default_message), true, successListener, failureListener, null);
    }

    @Override
    protected STObservableAsyncTaskResult<CheckEmailExistResponse> process(Object... params) throws Exception {
        super.process(params);

        // params[0] must be a String: another type makes the cast throw ClassCastException, and an
        // empty params array throws ArrayIndexOutOfBoundsException, both out of process.
        STBaseWebResponse<CheckEmailExistResponse> checkEmailResponse = STCommunicationManager.getInstance().checkEmailExists((String) params[0]);
        if (!checkEmailResponse.isOk()) {
            throw new Exception(getDetailedErrorMessage(checkEmailResponse.getCode(), checkEmailResponse.getReason()));
        }
        return new STObservableAsyncTaskResult<>(checkEmailResponse.getBody());
    }

}
