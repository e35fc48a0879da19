/*
 * Fetches one user's goals, limited to the given goal states, as a background web-service task,
 * and hands back the list from the response body. A non-OK response becomes an Exception whose
 * message comes from getDetailedErrorMessage with the response code and reason. In that case no
 * list is returned at all.
 */
package ch.ergon.feature.goal.communication;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;
import ch.ergon.feature.goal.entity.STGoal;
import ch.ergon.feature.goal.entity.STGoalState;

import java.util.List;

public class STGetGoalsTask extends STWebServiceTask<List<STGoal>> {

    private String userRef;
    private STGoalState[] states;

    public STGetGoalsTask(Context context, String userRef, STGoalState[] states,
            STObservableAsyncTask.TaskSuccessListener<List<STGoal>> successListener,
            STObservableAsyncTask.TaskFailureListener failureListener) {
        super(context, null, false, successListener, failureListener, null);
        this.userRef = userRef;
        // The states array is kept by reference and read only when process runs.
        this.states = states;
    }

    @Override
    protected STObservableAsyncTaskResult<List<STGoal>> process(Object... params) throws Exception {
        super.process(params);

        // get all goals
        final STBaseWebResponse<List<STGoal>> goalsResponse = STCommunicationManager.getInstance().getGoals(userRef, states);
        if (goalsResponse.isOk()) {
            return new STObservableAsyncTaskResult<List<STGoal>>(goalsResponse.getBody());
        } else {
            throw new Exception(getDetailedErrorMessage(goalsResponse.getCode(), goalsResponse.getReason()));
        }
    }

}
