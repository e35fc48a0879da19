/*
 * Web-service task that fetches the achievement categories through STCommunicationManager and
 * hands the list to delegate. On a response that is not OK, it first passes null to the delegate
 * and then throws with a detailed message, so the base task's failure handling runs. On success it
 * returns an empty result, and the data reaches the caller only through the delegate.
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
 * Asynchronous task that downloads the achievement categories and passes them to the delegate.
 *
 */
public class STGetAchievementCategoriesTask extends
		STWebServiceTask<Void> {
	private List<STAchievementCategoriesResponse.STAchievementCategory> achieveCatList;
	/**
	 * Must be assigned before the task runs: process calls it without a null check, so a null
	 * delegate makes process throw a NullPointerException.
	 */
	public AsyncAchievementCategoriesResponse delegate = null;

	public static final double INCOFFECT_VALUE = -1d;

	/**
	 * Fixes cancelable to false and passes no cancel listener.
	 */
	public STGetAchievementCategoriesTask(Context currentContext,
			String processingMessage,
			STObservableAsyncTask.TaskSuccessListener<Void> successListener,
			STObservableAsyncTask.TaskFailureListener failureListener) {
		super(currentContext, processingMessage, false, successListener,
				failureListener, null);
	}

	public STGetAchievementCategoriesTask(Context currentContext,
			String processingMessage, boolean cancelable) {
		super(currentContext, processingMessage, cancelable);
	}
	public STGetAchievementCategoriesTask(Context currentContext, String progressDialogMesage, boolean cancelable, STObservableAsyncTask.TaskSuccessListener<Void> taskSuccessListener,
				 STObservableAsyncTask.TaskFailureListener taskFailureListener, STObservableAsyncTask.TaskCancelListener taskCancelListener){
		 super(currentContext, progressDialogMesage, cancelable, taskSuccessListener, taskFailureListener, taskCancelListener);
	 }

	@Override
	protected STObservableAsyncTaskResult<Void> process(
			Object... objects) throws Exception {
		super.process(objects);
		STBaseWebResponse<STAchievementCategoriesResponse> response = STCommunicationManager
				.getInstance().getAchivementCategories();

		if (!response.isOk()) {
			// A null list tells the delegate that the request failed; the exception below then
			// carries the code and reason to the failure path.
			delegate.achievementsCategoriesProcessFinish(null);
			throw new Exception(getDetailedErrorMessage(response.getCode(),
					response.getReason()));
		}
		// The list is kept in the field and passed on; the returned result carries no data.
		achieveCatList = response.getBody().getAchievementCategories();
		delegate.achievementsCategoriesProcessFinish(achieveCatList);
		return new STObservableAsyncTaskResult<Void>();

	}

}
