/*
 * Creates an account on the server and logs the user in with the returned token. The caller passes
 * an STSignUpData as the first parameter, and process sends it through the communication manager
 * singleton. It throws an exception built from code and reason if the response is not OK, then
 * hands the body's token to the login manager before returning the body as the result. It is the
 * only task here that takes a cancel listener.
 */
package ch.ergon.feature.onboarding.communication;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;
import ch.ergon.feature.login.STLoginManager;
import ch.ergon.feature.onboarding.entity.STSignUpData;
import ch.ergon.feature.onboarding.entity.SignupResponse;

import com.quentiq.tracker.R;

public class STSignupTask extends STWebServiceTask<SignupResponse> {

    public STSignupTask(final Context context, STObservableAsyncTask.TaskSuccessListener<SignupResponse> successListener, STObservableAsyncTask.TaskFailureListener failureListener,
                        STObservableAsyncTask.TaskCancelListener cancelListener) {
        super(context, context.getString(R.string.progress_default_message), true, successListener, failureListener, cancelListener);
    }

    @Override
    protected STObservableAsyncTaskResult<SignupResponse> process(Object... params) throws Exception {
        super.process(params);
        final STSignUpData signUpData = (STSignUpData) params[0];

        STBaseWebResponse<SignupResponse> messageSignupResponse = STCommunicationManager.getInstance().getSignupResponse(signUpData);
        if (!messageSignupResponse.isOk()) {
            throw new Exception(getDetailedErrorMessage(messageSignupResponse.getCode(), messageSignupResponse.getReason()));
        }

        // Login runs before the result is built, so if login throws, process fails and no result
        // is returned.
        STLoginManager.getInstance().login(messageSignupResponse.getBody().getToken());
        return new STObservableAsyncTaskResult<>(messageSignupResponse.getBody());

    }

}
