/*
 * Background web-service task that asks the server to drop the friendship with the user given by
 * toBeunfriendedUserRef. The progress message is the localized please-wait string rather than one
 * supplied by the caller. The response carries no payload, so only an OK status signals success;
 * any other status becomes an exception with the detailed code-and-reason message.
 */
package ch.ergon.feature.healthscore.communication;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;

import com.quentiq.tracker.R;

public class STUnfriendTask extends STWebServiceTask<Void> {
    private String toBeunfriendedUserRef;

    public STUnfriendTask(final Context aContext, final STObservableAsyncTask.TaskSuccessListener<Void> aSuccessListener,
            final STObservableAsyncTask.TaskFailureListener aFailureListener, String toBeunfriendedUserRef) {
        // The message comes from the given context's resources, so callers pass no text of their
        // own.
        super(aContext, aContext.getResources().getString(R.string.any_please_wait), true, aSuccessListener, aFailureListener, null);
        this.toBeunfriendedUserRef = toBeunfriendedUserRef;
    }

    @Override
    protected STObservableAsyncTaskResult<Void> process(final Object... objects)
            throws Exception {
        super.process(objects);

        STBaseWebResponse<Void> messagesResponse = STCommunicationManager.getInstance().unFriendByUserRef(this.toBeunfriendedUserRef);

        if (!messagesResponse.isOk()) {
            throw new Exception(getDetailedErrorMessage(messagesResponse.getCode(), messagesResponse.getReason()));
        }
        return new STObservableAsyncTaskResult<Void>(messagesResponse.getBody());
    }
}
