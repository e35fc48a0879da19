/*
 * Fetches a list of weight entries for one user reference, bounded by before, since and limit, as
 * a web-service task. process makes the STCommunicationManager request and rejects a non-OK
 * response with the detailed error text. Otherwise it wraps the list body in a task result.
 */
package ch.ergon.feature.healthscore.communication;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;
import ch.ergon.feature.healthscore.entity.mybody.STWeightDTO;

import com.quentiq.tracker.R;

import java.util.List;

public class STGetMyBodyOverviewTask extends STWebServiceTask<List<STWeightDTO>> {

    /**
     * User and query bounds are kept as strings and passed as given to getWeightByUserRef. This
     * task does no parsing, range checking or null handling of them.
     */
    private String userRef;
    private String before;
    private String since;
    private String limit;

    public STGetMyBodyOverviewTask(Context context,
                                   String userRef,
                                   String before,
                                   String since,
                                   String limit,
                                   TaskSuccessListener<List<STWeightDTO>> listener,
                                   TaskFailureListener errorListener,
                                   TaskCancelListener cancelListener) {
        // Shows the please-wait text and registers all three listeners, including cancel.
        super(context, context.getString(R.string.any_please_wait), true, listener, errorListener, cancelListener);
        this.userRef = userRef;
        this.before = before;
        this.since = since;
        this.limit = limit;
    }

    @Override
    protected STObservableAsyncTaskResult<List<STWeightDTO>> process(Object... params) throws Exception {
        // process goes straight to the request without calling super.process first. userRef is
        // always sent as given, with no separate self call.
        STBaseWebResponse<List<STWeightDTO>> response = STCommunicationManager.getInstance().getWeightByUserRef(userRef, before, since, limit);

        if (!response.isOk()) {
            throw new Exception(getDetailedErrorMessage(response.getCode(), response.getReason()));
        }

        return new STObservableAsyncTaskResult<>(response.getBody());
    }
}
