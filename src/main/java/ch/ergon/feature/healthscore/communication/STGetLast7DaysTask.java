/*
 * Fetches weekly statistics for the last seven days for one user reference, as a web-service task.
 * A non-OK response becomes an Exception with the detailed error text. Otherwise the STWeeklyStats
 * body is wrapped in a task result.
 */
package ch.ergon.feature.healthscore.communication;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;
import ch.ergon.feature.healthscore.entity.last7days.STWeeklyStats;

import com.quentiq.tracker.R;

public class STGetLast7DaysTask extends STWebServiceTask<STWeeklyStats> {

    /**
     * Passed unchanged to getLast7DaysStats; this task does not check it for null or empty.
     */
    private String userRef;

    public STGetLast7DaysTask(Context ctx,
                              String userRef,
                              TaskSuccessListener<STWeeklyStats> successListener,
                              TaskFailureListener failureListener,
                              TaskCancelListener cancelListener) {
        // The progress text is the app's default progress string, read from resources at
        // construction.
        super(ctx, ctx.getString(R.string.progress_default_message), true, successListener, failureListener, cancelListener);
        this.userRef = userRef;
    }


    @Override
    protected STObservableAsyncTaskResult<STWeeklyStats> process(Object... params) throws Exception {
        super.process(params);

        STBaseWebResponse<STWeeklyStats> last7DaysStats = STCommunicationManager.getInstance().getLast7DaysStats(userRef);

        if (!last7DaysStats.isOk()) {
            // Code and reason from the response form the exception message seen by the failure
            // path.
            throw new Exception(getDetailedErrorMessage(last7DaysStats.getCode(), last7DaysStats.getReason()));
        }

        return new STObservableAsyncTaskResult<>(last7DaysStats.getBody());
    }

}
