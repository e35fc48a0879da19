/*
 * Fetches one type of health-score part as a list of ScoreDTO, either for another user or for
 * self, as a web-service task. The userRef decides which STCommunicationManager call is made. Both
 * calls take the same type and bounds, and both share the same rule: a non-OK response throws,
 * otherwise the body is wrapped.
 */
package ch.ergon.feature.healthscore.communication;

import android.content.Context;
import android.text.TextUtils;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;
import ch.ergon.core.entity.ScoreDTO;

import com.quentiq.tracker.R;

import java.util.List;

public class STGetScoreByTypeTask extends STWebServiceTask<List<ScoreDTO>> {

    private final String userRef;
    private final String before;
    private final String since;
    private final String limit;
    /**
     * Score type to query; the constructor takes it after userRef.
     */
    private final String hsType;

    public STGetScoreByTypeTask(Context ctx,
                                STObservableAsyncTask.TaskSuccessListener<List<ScoreDTO>> listener,
                                STObservableAsyncTask.TaskFailureListener errorListener,
                                STObservableAsyncTask.TaskCancelListener cancelListener,
                                String userRef, String hsType, String before, String since, String limit){
        // Please-wait text, false flag and all three listeners go to the base task.
        super(ctx, ctx.getString(R.string.any_please_wait), false, listener, errorListener, cancelListener);
        this.userRef = userRef;
        this.before = before;
        this.since = since;
        this.limit = limit;
        this.hsType = hsType;
    }

    @Override
    protected STObservableAsyncTaskResult<List<ScoreDTO>> process(Object... params) throws Exception {
        super.process(params);

        STBaseWebResponse<List<ScoreDTO>> result;
        // TextUtils.isEmpty treats null and empty alike. For example, a userRef of null or empty
        // goes to getHsPartByTypeSelf, and any other value goes to getHsPartByTypeAndUserRef.
        if (!TextUtils.isEmpty(userRef)) {
            // hsType comes first here, before userRef, which is the reverse of the constructor's
            // order.
            result = STCommunicationManager.getInstance().getHsPartByTypeAndUserRef(hsType, userRef, before, since, limit);
        } else {
            result = STCommunicationManager.getInstance().getHsPartByTypeSelf(hsType, before, since, limit);
        }

        if (!result.isOk()) {
            // Both branches reach the same check, so either endpoint's failure is reported the
            // same way.
            throw new Exception(getDetailedErrorMessage(result.getCode(), result.getReason()));
        }

        return new STObservableAsyncTaskResult<>(result.getBody());
    }
}
