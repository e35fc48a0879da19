/*
 * Sends this device's push registration ID to the server as a background web-service task. process
 * wraps the app's package name and the ID in one STRegisterPushEntity and submits it through the
 * communication manager's synced-entities call. On success it only logs. A failed response is
 * logged and rethrown as an Exception carrying the detailed error text, so the task fails instead
 * of returning a result.
 */
package ch.ergon.feature.gcm.communication;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;
import ch.ergon.core.communication.syncedEntities.STSyncResponseBody;
import ch.ergon.core.communication.syncedEntities.STSyncedEntity;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.gcm.entity.STRegisterPushEntity;

import java.util.ArrayList;
import java.util.List;

public class STRegisterPushIdTask extends STWebServiceTask<Void> {

    private final String registrationId;

    public STRegisterPushIdTask(final Context context, final String registrationId) {
        super(context, null, false);
        this.registrationId = registrationId;
    }

    @Override
    protected STObservableAsyncTaskResult<Void> process(final Object... params) throws Exception {
        super.process(params);

        final List<STSyncedEntity> entities = new ArrayList<STSyncedEntity>();
        // The package name serves as the app ID sent alongside the token.
        entities.add(new STRegisterPushEntity(getContext().getPackageName(), registrationId));
        final STBaseWebResponse<STSyncResponseBody> response = STCommunicationManager.getInstance().getSyncedEntitiesResponse(null,
                                                                                                                             entities);
        if (response.isOk()) {
            STLog.d("Device registration ID has been successfully sent.");
        } else {
            final String detailedErrorMessage = getDetailedErrorMessage(response.getCode(), response.getReason());
            STLog.e("Unable to send the registration ID: " + detailedErrorMessage);
            throw new Exception(detailedErrorMessage);
        }

        // The empty result only marks success; this task produces no data.
        return new STObservableAsyncTaskResult<Void>();
    }

}
