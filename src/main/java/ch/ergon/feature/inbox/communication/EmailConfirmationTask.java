package ch.ergon.feature.inbox.communication;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;

import com.quentiq.tracker.R;

/**
 * Manages a request for re-sending an confirmation email to the server.
 */
public class EmailConfirmationTask extends STWebServiceTask<Void> {

    /**
     * The server answers a successful resend with 204 No Content; any other code, including other
     * 2xx codes, is treated as failure.
     */
    private static final int EMAIL_WAS_SUCCESSFULLY_SENT_CODE = 204;

    public EmailConfirmationTask(final Context context, final STObservableAsyncTask.TaskSuccessListener<Void> successListener, final
    STObservableAsyncTask.TaskFailureListener failureListener) {
        super(context, context.getString(R.string.progress_default_message), true, successListener, failureListener,
                null);
    }

    @Override
    protected STObservableAsyncTaskResult<Void> process(final Object... params) throws Exception {

        // The base processing runs before the request is sent.
        super.process(params);

        // Request a new confirmation email with communication manager
        final STBaseWebResponse<Void> webResponse = STCommunicationManager.getInstance().resendConfirmEmail((String)
                params[0]);

        // Check if the email was sent. If not, throw a detailed exception.
        if (webResponse.getCode() == EMAIL_WAS_SUCCESSFULLY_SENT_CODE) {
            return new STObservableAsyncTaskResult<Void>();

        } else {
            throw new Exception(getDetailedErrorMessage(webResponse.getCode(),
                    webResponse.getReason()));
        }
    }
}
