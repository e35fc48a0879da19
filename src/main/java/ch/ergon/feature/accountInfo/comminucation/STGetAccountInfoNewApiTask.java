/*
 * Fetches account info settings from the communication manager's newer endpoint and returns the
 * parsed body as the task result. A non-OK response becomes an Exception whose message is built by
 * getDetailedErrorMessage from the response code and reason.
 */
package ch.ergon.feature.accountInfo.comminucation;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;
import ch.ergon.feature.accountInfo.storage.STAccountInfoSettings;

public class STGetAccountInfoNewApiTask extends STWebServiceTask<STAccountInfoSettings> {
	
	public STGetAccountInfoNewApiTask(final Context context) {
		super(context, null, false);
	}
	
	@Override
	protected STObservableAsyncTaskResult<STAccountInfoSettings> process(final Object... params) throws Exception {
		// Nothing is written to local settings here; the caller gets the body straight from the
		// result.
		final STBaseWebResponse<STAccountInfoSettings> response = STCommunicationManager.getInstance().getAccountInfoNewApi();
		
		if (response.isOk()) {
			return new STObservableAsyncTaskResult<STAccountInfoSettings>(response.getBody());
		} else {
			throw new Exception(getDetailedErrorMessage(response.getCode(), response.getReason()));
		}
	}
}
