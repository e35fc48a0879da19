/*
 * Requests the account info and the profile image together through the sync endpoint and stores
 * what comes back. Account fields go into STAccountInfoSettings, and a non-null picture is saved
 * through STProfileImageManager. process sends the request, processEntity dispatches each entity
 * by its type, and the two private helpers write to storage. An OK response with no entities, or a
 * 402 status, raises STUserAccountExpiredException, and other failures raise an Exception with a
 * detailed message. The task returns an empty result, so callers read the outcome from storage
 * rather than from the result.
 */
package ch.ergon.feature.accountInfo.comminucation;

import android.content.Context;

import ch.ergon.STApplication;
import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STUserAccountExpiredException;
import ch.ergon.core.communication.STWebServiceTask;
import ch.ergon.core.communication.syncedEntities.STSyncEntityType;
import ch.ergon.core.communication.syncedEntities.STSyncQuery;
import ch.ergon.core.communication.syncedEntities.STSyncQueryType;
import ch.ergon.core.communication.syncedEntities.STSyncResponseBody;
import ch.ergon.core.communication.syncedEntities.STSyncedEntity;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.accountInfo.entity.STAccountInfo;
import ch.ergon.feature.accountInfo.storage.STAccountInfoSettings;
import ch.ergon.feature.profileimage.entity.STProfileImage;
import ch.ergon.feature.profileimage.storage.STProfileImageManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class STGetAccountInfoTask extends STWebServiceTask<Void> {

    public STGetAccountInfoTask(final Context context, final String loadingMessage, final STObservableAsyncTask.TaskSuccessListener<Void> successListener, final STObservableAsyncTask.TaskFailureListener failureListener) {
        super(context, loadingMessage, false, successListener, failureListener, null);
    }

    @Override
    protected STObservableAsyncTaskResult<Void> process(final Object... params) throws Exception {
        super.process(params);

        final List<STSyncQuery> queries = new ArrayList<STSyncQuery>();
        // Both queries go into one list, so a single request covers the account info and the
        // profile image.
        queries.add(new STSyncQuery(STSyncQueryType.ACCOUNTINFO, 1));
        queries.add(new STSyncQuery(STSyncQueryType.PROFILEIMAGE, 1));

        final STBaseWebResponse<STSyncResponseBody> response = STCommunicationManager.getInstance().getSyncedEntitiesResponse(queries, null);
        if (response.isOk()) {
            final List<STSyncedEntity> entities = response.getBody().getEntities();
            // An OK response with a null or empty entity list is treated as an expired account,
            // not as a response with nothing to update.
            if (entities != null && !entities.isEmpty()) {
                // Entities are handled in response order. An IOException while saving the image
                // stops the loop and fails the task, and any settings written by earlier entities
                // stay written.
                for (final STSyncedEntity entity : entities) {
                    processEntity(entity);
                }
            } else {
                throw new STUserAccountExpiredException();
            }

            return new STObservableAsyncTaskResult<Void>();
        } else {
            // 402 Payment Required: the account has expired
            if (response.getCode() == 402) {
                throw new STUserAccountExpiredException();
            } else {
                throw new Exception(getDetailedErrorMessage(response.getCode(), response.getReason()));
            }
        }
    }

    private void processEntity(final STSyncedEntity entity) throws IOException {
        final STSyncEntityType type = entity.getType();
        switch (type) {
            case ACCOUNTINFO:
                // The casts rely on the entity's reported type matching its class; if they don't
                // match, a ClassCastException fails the task.
                updateAccountSettings((STAccountInfo) entity);
                break;
            case PROFILEIMAGE:
                saveProfileImage((STProfileImage) entity);
                break;
            default:
                // Any other type is logged by id and skipped, so an unexpected entity does not
                // fail the task.
                STLog.d("Unknown entity in Account Info response: " + entity.getId());
                break;
        }
    }

    private void updateAccountSettings(final STAccountInfo accountInfo) {
        // Each of the five stored values is overwritten from the entity, replacing whatever was
        // saved before.
        final STAccountInfoSettings settings = STAccountInfoSettings.getInstance(getContext());

        settings.setFirstName(accountInfo.getFirstName());
        settings.setLastName(accountInfo.getLastName());
        settings.setGender(accountInfo.getGender());
        settings.setCompletionLevel(accountInfo.getCompletionLevelPct());
        settings.setImageHash(accountInfo.getProfileImageHash());
    }

    private void saveProfileImage(final STProfileImage entity) throws IOException {
        final String picture = entity.getPicture();
        // A null picture leaves any previously saved image untouched. The manager is obtained with
        // the application context, not the task's context.
        if (picture != null) {
            final STProfileImageManager manager = STProfileImageManager.getInstance(STApplication.getAppContext());
            manager.save(picture);
        }
    }
}
