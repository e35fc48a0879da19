/*
 * Loads the current user's achievements from the communication manager in the task's background
 * step and hands the list to a delegate. The delegate must be set before execution, because
 * process calls it whether or not the request succeeds. A non-ok response gives the delegate null
 * and then throws an exception carrying the detailed error message built from the response code
 * and reason. The constructors only choose cancelability and listeners.
 */
package ch.ergon.feature.achievements.communication;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;

import java.util.List;

/**
 * AsyncTask to get the achievements.
 * 
 * @see ch.ergon.core.communication.STWebServiceTask
 * 
 */
public class STGetAchivementsTask extends STWebServiceTask<Void> {

	public static final double INCOFFECT_VALUE = -1d;
	private List<STAchivementsResponse.STAchievement> achieveList;
	/**
	 * Set by the caller before execute; no constructor assigns it.
	 */
	public AsyncAchievementsResponse delegate = null;

	public STGetAchivementsTask(Context context, String progressMessage,
			STObservableAsyncTask.TaskSuccessListener<Void> successListener,
			STObservableAsyncTask.TaskFailureListener failureListener) {
		// Not cancelable and without a cancel listener.
		super(context, progressMessage, false, successListener, failureListener, null);
	}

	public STGetAchivementsTask(Context context, String progressMessage, boolean cancelable) {
		super(context, progressMessage, cancelable);
	}

	public STGetAchivementsTask(Context context, String progressMessage, boolean cancelable,
			STObservableAsyncTask.TaskSuccessListener<Void> successListener,
			STObservableAsyncTask.TaskFailureListener failureListener,
			STObservableAsyncTask.TaskCancelListener cancelListener) {
		super(context, progressMessage, cancelable, successListener, failureListener, cancelListener);
	}

	@Override
	protected STObservableAsyncTaskResult<Void> process(Object... params) throws Exception {
		super.process(params);
		STBaseWebResponse<STAchivementsResponse> response = STCommunicationManager.getInstance().getMyAchivements();
		if (response.isOk()) {

			achieveList = response.getBody().getAchievements();
			delegate.achievementsProcessFinish(achieveList);
		} else {
			// Null tells the delegate no list arrived, just before the exception stops process.
			delegate.achievementsProcessFinish(null);
			throw new Exception(getDetailedErrorMessage(response.getCode(), response.getReason()));
		}
		// Empty result; the data travels only through the delegate.
		return new STObservableAsyncTaskResult<Void>();
	}

}
