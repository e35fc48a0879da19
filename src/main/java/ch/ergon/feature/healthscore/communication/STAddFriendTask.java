/*
 * Asks the server to add one user, named by reference, as a friend, running as a web-service task.
 * process makes the STCommunicationManager call and turns a non-OK response into an Exception
 * carrying the detailed error text. On success it wraps the Void body in a task result.
 */
package ch.ergon.feature.healthscore.communication;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;

import com.quentiq.tracker.R;

public class STAddFriendTask extends STWebServiceTask<Void> {
    /**
     * Reference of the user to invite, fixed at construction and read once in process.
     */
    private final String toBeInvitedFriendUserRef;

    public STAddFriendTask(Context context,
                           TaskSuccessListener<Void> listener,
                           TaskFailureListener errorListener,
                           String toBeInvitedFriendUserRef) {
        // Passes the please-wait text, the flag and both listeners to the base task, with no
        // cancel listener.
        super(context, context.getResources().getString(R.string.any_please_wait), true, listener, errorListener,
                null);
        this.toBeInvitedFriendUserRef = toBeInvitedFriendUserRef;
    }

    @Override
    protected STObservableAsyncTaskResult<Void> process(Object... params) throws Exception {
        super.process(params);
        // The request runs only after the base processing has completed.
        STBaseWebResponse<Void> messagesResponse = STCommunicationManager.getInstance().addFriendByUserRef(toBeInvitedFriendUserRef);

        if (!messagesResponse.isOk()) {
            // The code and reason from the response are combined into the message of the thrown
            // exception.
            throw new Exception(getDetailedErrorMessage(messagesResponse.getCode(), messagesResponse.getReason()));
        }

        return new STObservableAsyncTaskResult<>(messagesResponse.getBody());
    }
}
