/*
 * Runs the login web request off the main thread, taking one STLogin with the credentials. Before
 * any request it checks that the host is reachable. A successful response stores the returned
 * token through STLoginManager.login and hands the response body to the success listener. Every
 * failure is thrown as an Exception whose message is meant for the user.
 */
package ch.ergon.feature.login.communication;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;
import ch.ergon.core.services.STReachability;
import ch.ergon.feature.login.STLoginManager;
import ch.ergon.feature.login.entity.STLogin;

import com.quentiq.tracker.R;

public class STGetLoginTask extends STWebServiceTask<STLogin> {

    public STGetLoginTask(Context context, STObservableAsyncTask.TaskSuccessListener<STLogin> handleResponse, STObservableAsyncTask.TaskFailureListener onError, STObservableAsyncTask.TaskCancelListener onCancel) {
        super(context, context.getString(R.string.progress_default_message), true, handleResponse, onError, onCancel);
    }

    protected STObservableAsyncTaskResult<STLogin> process(Object... params) throws Exception {
        // Base processing runs before the reachability check and the request.
        super.process(params);

        // When the host is unreachable, the task fails without sending the credentials.
        if (!STReachability.isHostReachable()) {
            throw new Exception(getContext().getString(R.string.any_serverUnreachable));
        }

        // The first argument must be an STLogin; anything else fails this cast.
        STLogin login = (STLogin) params[0];

        STBaseWebResponse<STLogin> messagesResponse = STCommunicationManager.getInstance().getLoginResponse(login);

        if (messagesResponse.isOk()) {
            // The session is stored here on the background thread, before the success listener
            // runs.
            STLoginManager.getInstance().login(messagesResponse.getBody().getToken());
            return new STObservableAsyncTaskResult<STLogin>(messagesResponse.getBody());
        } else {
            // The message is built from the HTTP code and reason of the failed response.
            throw new Exception(getDetailedErrorMessage(messagesResponse.getCode(), messagesResponse.getReason()));
        }
    }
}
