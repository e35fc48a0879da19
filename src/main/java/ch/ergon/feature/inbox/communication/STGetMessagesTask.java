/*
 * Fetches the inbox message list from the server. process sends one NOTIFICATIONS sync query with
 * no retrieval ids through the communication manager. From an OK reply it returns only the
 * entities part of the body. Any other reply raises an exception built from the code and reason.
 * The task is always created as cancellable.
 */
package ch.ergon.feature.inbox.communication;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;
import ch.ergon.core.communication.syncedEntities.STSyncQuery;
import ch.ergon.core.communication.syncedEntities.STSyncQueryType;
import ch.ergon.core.communication.syncedEntities.STSyncResponseBody;
import ch.ergon.core.communication.syncedEntities.STSyncedEntities;

import java.util.ArrayList;
import java.util.List;

public class STGetMessagesTask extends STWebServiceTask<STSyncedEntities> {

    public STGetMessagesTask(final Context context, final String popupMessage,
                             final STObservableAsyncTask.TaskSuccessListener<STSyncedEntities> successListener,
                             final STObservableAsyncTask.TaskFailureListener failureListener,
                             final STObservableAsyncTask.TaskCancelListener cancelListener) {

        // The cancel flag is fixed to true. Only the popup text and listeners are chosen by the
        // caller.
        super(context, popupMessage, true, successListener, failureListener, cancelListener);
    }

    @Override
    protected STObservableAsyncTaskResult<STSyncedEntities> process(final Object... params) throws Exception {
        super.process(params);

        // posts to server

        List<STSyncQuery> queries = new ArrayList<STSyncQuery>();
        // Uses the plural NOTIFICATIONS type with no ids. STGetDetailedMessagesTask instead uses
        // NOTIFICATION with explicit message ids.
        queries.add(new STSyncQuery(STSyncQueryType.NOTIFICATIONS));
        STBaseWebResponse<STSyncResponseBody> inboxMessagesResponse = STCommunicationManager.getInstance()
                .getSyncedEntitiesResponse(queries, null);
        // There is no path that returns null: the body's entities come back or an exception is
        // thrown.
        if (inboxMessagesResponse.isOk()) {
            return new STObservableAsyncTaskResult<>(inboxMessagesResponse.getBody().getEntities());
        } else {
            throw new Exception(getDetailedErrorMessage(inboxMessagesResponse.getCode(),
                    inboxMessagesResponse.getReason()));
        }
    }

}
