/*
 * Fetches the achievement status list from the communication manager in the task's background step
 * and passes it to a delegate. The delegate must be assigned before the task runs, because process
 * calls it on both the success and the error path. On a non-ok response the delegate receives
 * null, then an exception is thrown with a message built from the response code and reason. The
 * three constructors differ in whether the task is cancelable and which listeners it is given.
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
 * AsyncTask to get the Achievement Status.
 * 
 * @see ch.ergon.core.communication.STWebServiceTask
 * 
 */
public class STGetAchievementStatusTask extends STWebServiceTask<Void> {

	public static final double INCOFFECT_VALUE = -1d;
	private List<STAchievementStatusResponse.STAchievementStatus> achieveStatusList;
	/**
	 * Receives the list from process; every constructor leaves it null, so callers must set it
	 * before execute.
	 */
	public AsyncAchievementsStatusResponse delegate = null;

	public STGetAchievementStatusTask(Context context, String progressMessage,
			STObservableAsyncTask.TaskSuccessListener<Void> successListener,
			STObservableAsyncTask.TaskFailureListener failureListener) {
		// Fixed as not cancelable, with no cancel listener.
		super(context, progressMessage, false, successListener, failureListener, null);
	}

	public STGetAchievementStatusTask(Context context, String progressMessage, boolean cancelable) {
		super(context, progressMessage, cancelable);
	}

	public STGetAchievementStatusTask(Context context, String progressMessage, boolean cancelable,
			STObservableAsyncTask.TaskSuccessListener<Void> successListener,
			STObservableAsyncTask.TaskFailureListener failureListener,
			STObservableAsyncTask.TaskCancelListener cancelListener) {
		super(context, progressMessage, cancelable, successListener, failureListener, cancelListener);
	}

	@Override
	protected STObservableAsyncTaskResult<Void> process(Object... params) throws Exception {
		super.process(params);
		STBaseWebResponse<STAchievementStatusResponse> response = STCommunicationManager.getInstance().getAchivementsStatus();
		if (response.isOk()) {

			// The list is kept in a field as well as passed on, so it outlives this call.
			achieveStatusList = response.getBody().getAchievementStatuses();
			delegate.achievementStatusProcessFinish(achieveStatusList);
		} else {
			// The delegate hears of the failure with null before the exception ends process.
			delegate.achievementStatusProcessFinish(null);
			throw new Exception(getDetailedErrorMessage(response.getCode(), response.getReason()));
		}
		// The result carries no value; callers get the list only through the delegate.
		return new STObservableAsyncTaskResult<Void>();
	}

}
