/*
 * Runs a user-directory search by name as a web-service task and hands back the list of matching
 * user records. process asks the shared communication manager for the search, turns a non-OK
 * response into an exception whose message is built from the response code and reason, and
 * otherwise wraps the response body in a task result.
 */
package ch.ergon.feature.invite.communication;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;
import ch.ergon.core.entity.STUserDataDTO;

import com.quentiq.tracker.R;

import java.util.List;

public class STSearchUserDirectoryTask extends STWebServiceTask<List<STUserDataDTO>> {

    private String name;

    public STSearchUserDirectoryTask(Context context, String name,
            STObservableAsyncTask.TaskSuccessListener<List<STUserDataDTO>> successListener,
            STObservableAsyncTask.TaskFailureListener failureListener) {
        super(context, context.getString(R.string.progress_default_message), true, successListener, failureListener, null);
        this.name = name;
    }

    @Override
    protected STObservableAsyncTaskResult<List<STUserDataDTO>> process(Object... params) throws Exception {
        super.process(params);

        STBaseWebResponse<List<STUserDataDTO>> searchResponse = STCommunicationManager.getInstance().searchUserDirectory(
                name);
        // A thrown exception ends process here, so no result object is built for a failed search.
        if (!searchResponse.isOk()) {
            throw new Exception(getDetailedErrorMessage(searchResponse.getCode(), searchResponse.getReason()));
        }

        return new STObservableAsyncTaskResult<List<STUserDataDTO>>(searchResponse.getBody());
    }
}
