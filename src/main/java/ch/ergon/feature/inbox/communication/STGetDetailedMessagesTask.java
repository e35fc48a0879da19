/*
 * Fetches full data for chosen inbox messages. process builds one NOTIFICATION sync query, adds
 * each given message id as a retrieval id, and sends that one-query list through the communication
 * manager. From an OK reply only the entities part of the body is returned. Any other reply throws
 * an exception built from the code and reason. The task is always created as cancellable.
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

public class STGetDetailedMessagesTask extends STWebServiceTask<STSyncedEntities> {

    /**
     * The caller's list is stored without copying. It is only read inside process, so changes made
     * to it before the task runs are included.
     */
    private final List<String> messageIds;

    public STGetDetailedMessagesTask(final Context context, final String popupMessage, final List<String> messageIds,
                                     final STObservableAsyncTask.TaskSuccessListener<STSyncedEntities> successListener, final STObservableAsyncTask.TaskFailureListener failureListener,
                                     final STObservableAsyncTask.TaskCancelListener cancelListener) {

        super(context, popupMessage, true, successListener, failureListener, cancelListener);
        this.messageIds = messageIds;
    }

    @Override
    protected STObservableAsyncTaskResult<STSyncedEntities> process(final Object... params) throws Exception {
        super.process(params);

        // posts to server

        List<STSyncQuery> queries = new ArrayList<STSyncQuery>();
        // A single query carries all ids, so one round trip fetches every requested message.
        STSyncQuery query = new STSyncQuery(STSyncQueryType.NOTIFICATION);
        // With a null or empty list the query is still sent, just with no retrieval ids added.
        if (messageIds != null && !messageIds.isEmpty()) {
            for (String messageId : messageIds) {
                query.addRetreivalId(messageId);
            }

        }
        queries.add(query);
        // Passes null as the second argument, as STGetMessagesTask does.
        STBaseWebResponse<STSyncResponseBody> inboxMessagesResponse = STCommunicationManager.getInstance().getSyncedEntitiesResponse(queries, null);

        if (inboxMessagesResponse.isOk()) {
            // The task's result type is STSyncedEntities, so only getEntities of the sync body is
            // passed on and the rest of the body is dropped.
            return new STObservableAsyncTaskResult<STSyncedEntities>(inboxMessagesResponse.getBody().getEntities());
        } else {
            throw new Exception(getDetailedErrorMessage(inboxMessagesResponse.getCode(), inboxMessagesResponse.getReason()));
        }
    }

}
