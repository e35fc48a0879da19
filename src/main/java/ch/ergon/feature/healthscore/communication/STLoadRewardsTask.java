/*
 * Background web-service task that loads the achievements of the user identified by userRef as a
 * list of AchievementDTO. The request runs in process, after the base class's own processing step.
 * A non-OK response becomes an exception built by getDetailedErrorMessage from its code and
 * reason, and an OK response's body is wrapped as the task result.
 */
package ch.ergon.feature.healthscore.communication;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;
import ch.ergon.feature.healthscore.entity.AchievementDTO;

import java.util.List;

public class STLoadRewardsTask extends STWebServiceTask<List<AchievementDTO>> {
	
	private final String userRef;

    public STLoadRewardsTask(final Context aContext, final String aProgressDialogMessage,
            final STObservableAsyncTask.TaskSuccessListener<List<AchievementDTO>> aSuccessListener,
            final STObservableAsyncTask.TaskFailureListener aFailureListener,
            String aUserRef) {
        super(aContext, aProgressDialogMessage, false, aSuccessListener, aFailureListener, null);
        this.userRef = aUserRef;
    }

    @Override
    protected STObservableAsyncTaskResult<List<AchievementDTO>> process(final Object... objects)
            throws Exception {
        super.process(objects);

        STBaseWebResponse<List<AchievementDTO>> messagesResponse = STCommunicationManager.getInstance().getUserRewardsByUserRef(
        		userRef);
        // Checked before the body is used, so the returned result only ever wraps the body of an
        // OK response.
        if (!messagesResponse.isOk()) {
            throw new Exception(getDetailedErrorMessage(messagesResponse.getCode(), messagesResponse.getReason()));
        }
        return new STObservableAsyncTaskResult<List<AchievementDTO>>(messagesResponse.getBody());
    }
}
