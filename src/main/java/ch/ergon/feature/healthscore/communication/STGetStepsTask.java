/*
 * Fetches a list of step records, for another user or for self, bounded by before, since and
 * limit, as a web-service task. A blank userRef chooses the self call. A non-OK response throws
 * with the detailed error text, and a good one has its list body wrapped in a task result.
 */
package ch.ergon.feature.healthscore.communication;

import android.content.Context;
import android.text.TextUtils;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;
import ch.ergon.feature.healthscore.entity.steps.StepsDTO;

import com.quentiq.tracker.R;

import java.util.List;

public class STGetStepsTask extends STWebServiceTask<List<StepsDTO>> {

    /**
     * Null or empty selects the self call; any other value selects the by-user call.
     */
    private final String userRef;
    private final String before;
    private final String since;
    private final String limit;

    public STGetStepsTask(Context ctx,
                          TaskSuccessListener<List<StepsDTO>> listener,
                          TaskFailureListener errorListener, String userRef, String before, String since, String limit) {
        // The flag is false and no cancel listener is given; the please-wait text comes from
        // resources.
        super(ctx, ctx.getString(R.string.any_please_wait), false, listener, errorListener, null);
        this.userRef = userRef;
        this.before = before;
        this.since = since;
        this.limit = limit;
    }

    @Override
    protected STObservableAsyncTaskResult<List<StepsDTO>> process(Object... params) throws Exception {
        super.process(params);

        STBaseWebResponse<List<StepsDTO>> result;
        // For example, userRef of null or empty calls getStepsSelf(before, since, limit), while
        // any other value calls getStepsByUserRef with it first.
        if (!TextUtils.isEmpty(userRef)) {
            result = STCommunicationManager.getInstance().getStepsByUserRef(userRef, before, since, limit);
        } else {
            result = STCommunicationManager.getInstance().getStepsSelf(before, since, limit);
        }

        if (!result.isOk()) {
            throw new Exception(getDetailedErrorMessage(result.getCode(), result.getReason()));
        }

        return new STObservableAsyncTaskResult<>(result.getBody());
    }
}
