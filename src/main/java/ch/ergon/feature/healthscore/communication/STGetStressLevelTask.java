/*
 * Fetches a list of stress levels, for another user or for self, bounded by before, since and
 * limit, as a web-service task. The choice of call depends only on whether userRef is null. A
 * non-OK response throws with the detailed error text; otherwise the list body is wrapped in a
 * task result.
 */
package ch.ergon.feature.healthscore.communication;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;
import ch.ergon.feature.healthscore.entity.stress.STStressLevel;

import com.quentiq.tracker.R;

import java.util.List;

public class STGetStressLevelTask extends STWebServiceTask<List<STStressLevel>> {

    private String userRef;
    private String before;
    private String since;
    private String limit;

    public STGetStressLevelTask(Context ctx,
                                String userRef,
                                String before,
                                String since,
                                String limit,
                                TaskSuccessListener<List<STStressLevel>> listener,
                                TaskFailureListener errorListener,
                                TaskCancelListener cancelListener) {
        // All three listeners are passed on, with the please-wait text and a true flag.
        super(ctx, ctx.getString(R.string.any_please_wait), true, listener, errorListener, cancelListener);
        this.userRef = userRef;
        this.before = before;
        this.since = since;
        this.limit = limit;
    }

    @Override
    protected STObservableAsyncTaskResult<List<STStressLevel>> process(Object... params) throws Exception {
        // process makes its request without calling super.process first.
        STBaseWebResponse<List<STStressLevel>> response;
        // Only null selects getStressLevelSelf. An empty but non-null userRef still goes to
        // getStressLevelByUserRef, unlike the steps and score tasks, which use TextUtils.isEmpty.
        if (userRef != null) {
            response = STCommunicationManager.getInstance().getStressLevelByUserRef(userRef, before, since, limit);
        } else {
            response = STCommunicationManager.getInstance().getStressLevelSelf(before, since, limit);
        }

        if (!response.isOk()) {
            throw new Exception(getDetailedErrorMessage(response.getCode(), response.getReason()));
        }

        return new STObservableAsyncTaskResult<>(response.getBody());
    }
}
