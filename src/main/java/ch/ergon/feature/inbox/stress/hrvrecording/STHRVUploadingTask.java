/*
 * A background web task that uploads HRV data for a measurement prompt and, on success, deletes
 * the locally stored tracks for that prompt. process builds a request object from the prompt and
 * sends it through the communication manager. A null result or a non-OK status is turned into an
 * exception, which becomes the task's failure. onSuccess looks up the tracks by prompt id and
 * deletes them, so a failed upload leaves them in storage.
 */
package ch.ergon.feature.inbox.stress.hrvrecording;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;
import ch.ergon.core.communication.syncedEntities.STSyncedEntities;
import ch.ergon.core.storage.DAO.DBHRVTrack;
import ch.ergon.feature.inbox.stress.communication.STHRVMeasurementPrompt;
import ch.ergon.feature.inbox.stress.hrvrecording.entity.STHeartRateVariabilityResponse;
import ch.ergon.feature.inbox.stress.hrvrecording.storage.STHRVTrackDaoManager;

import java.util.List;

public class STHRVUploadingTask extends STWebServiceTask<STSyncedEntities> {

    private STHRVMeasurementPrompt prompt;

    public STHRVUploadingTask(Context context, STHRVMeasurementPrompt prompt) {
        // No progress message, no cancelling and no listeners.
        super(context, null, false, null, null, null);
        this.prompt = prompt;
    }

    public STHRVUploadingTask(Context context, STHRVMeasurementPrompt prompt, String progressDialogMessage, boolean allowCancel,
            STObservableAsyncTask.TaskSuccessListener<STSyncedEntities> refreshBackgroundTaskSuccessListener,
            STObservableAsyncTask.TaskFailureListener refreshBackgroundTaskFailureListener,
            STObservableAsyncTask.TaskCancelListener refreshBackgroundTaskCancelListener) {
        super(context, progressDialogMessage, allowCancel, refreshBackgroundTaskSuccessListener, refreshBackgroundTaskFailureListener,
                refreshBackgroundTaskCancelListener);
        this.prompt = prompt;
    }

    @Override
    protected STObservableAsyncTaskResult<STSyncedEntities> process(Object... params) throws Exception {
        super.process(params);

        STHeartRateVariabilityResponse response = new STHeartRateVariabilityResponse(prompt);
        STBaseWebResponse<STSyncedEntities> inboxMessagesResponse = null;

        try {
            // An exception from the send is printed and swallowed, so it is reported below as "no
            // response" rather than with its own message.
            inboxMessagesResponse = STCommunicationManager.getInstance().getSyncedEntityResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (inboxMessagesResponse == null) {
            throw new Exception("HRV upload failed: no response");
        }
        if (!inboxMessagesResponse.isOk()) {
            // A non-OK response is turned into a message built from its status code and reason.
            throw new Exception(getDetailedErrorMessage(inboxMessagesResponse.getCode(), inboxMessagesResponse.getReason()));
        }

        return new STObservableAsyncTaskResult<STSyncedEntities>(inboxMessagesResponse.getBody());
    }

    @Override
    protected void onSuccess(STSyncedEntities result) {
        super.onSuccess(result);

        // Tracks are found by prompt id; when none are returned as null, nothing is deleted.
        List<DBHRVTrack> tracks = STHRVTrackDaoManager.getInstance().getTracksForMessage(prompt.getId());
        if (tracks != null) {
            STHRVTrackDaoManager.getInstance().delete(tracks);
        }
    }
}
