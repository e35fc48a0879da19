/*
 * Background task that sends one response entity to the server. It first checks that the host is
 * reachable. It then posts a one-element list through the communication manager and returns the
 * synced entities the server replies with. An unreachable host and a non-OK reply both end in an
 * exception, the latter after logging the entity type and error.
 */
package ch.ergon.feature.inbox.communication;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;
import ch.ergon.core.communication.syncedEntities.STSyncedEntities;
import ch.ergon.core.communication.syncedEntities.STSyncedEntity;
import ch.ergon.core.services.STReachability;
import ch.ergon.core.utils.STLog;

import com.quentiq.tracker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Package-private. In this package it is started by STUploadAnswerManager's UploadTask.
 */
class STUploadAnswerTask extends STWebServiceTask<STSyncedEntities> {

    private STSyncedEntity response;

    public STUploadAnswerTask(Context context, STSyncedEntity resonse, STObservableAsyncTask.TaskSuccessListener<STSyncedEntities> successListener, STObservableAsyncTask.TaskFailureListener failureListener) {
        // Passes no progress message, a false cancel flag and no cancel listener. Only success and
        // failure reach the caller.
        super(context, null, false, successListener, failureListener, null);
        this.response = resonse;
    }

    @Override
    protected STObservableAsyncTaskResult<STSyncedEntities> process(Object... params) throws Exception {
        super.process(params);

        // Reachability is checked before any request is built. If the host is unreachable, nothing
        // is sent and the failure listener gets the localized server-unreachable text.
        if (STReachability.isHostReachable()) {
            STLog.d(String.format("Uploading %1$s", response.getType().name()));
            List<STSyncedEntity> entities = new ArrayList<STSyncedEntity>();
            // The sync endpoint takes a list, so the single response is wrapped in a one-element
            // list.
            entities.add(response);
            STBaseWebResponse<STSyncedEntities> serverResponse = STCommunicationManager.getInstance().getSyncedEntitiesResponse(entities);
            if (serverResponse.isOk()) {
                STLog.d("Uploading is Ok");
                return new STObservableAsyncTaskResult<STSyncedEntities>(serverResponse.getBody());
            } else {
                // The error text is built once and used both for the log line and for the
                // exception the failure listener receives.
                String detailedErrorMessage = getDetailedErrorMessage(serverResponse.getCode(), serverResponse.getReason());
                STLog.d(String.format("Error while sending %1$s : %2$s", response.getType().name(), detailedErrorMessage));
                throw new Exception(detailedErrorMessage);
            }
        } else {
            throw new Exception(getContext().getString(R.string.any_serverUnreachable));
        }
    }

}
