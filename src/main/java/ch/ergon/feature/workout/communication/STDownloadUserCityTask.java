/*
 * Downloads the city field of one user's profile in the background and hands it to the success
 * listener. The response text is parsed as JSON and the city read from it; a parse failure or a
 * missing city key is printed and the result carries null instead of failing the task.
 */
package ch.ergon.feature.workout.communication;

import android.content.Context;

import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STUserProfileDownloader;

import org.json.JSONException;
import org.json.JSONObject;

public class STDownloadUserCityTask extends STObservableAsyncTask<String> {

	private static final String CITY = "city";
	
	private String userRef;
	private STUserProfileDownloader userProfileDownloader;
	
	public STDownloadUserCityTask(Context aContext, String aUserRef, TaskSuccessListener<String> aTaskSuccessListener) {
		// No progress message and no failure or cancel listener are passed.
		super(aContext, null, false, aTaskSuccessListener, null, null);
		userRef = aUserRef;
		userProfileDownloader = new STUserProfileDownloader();
	}
	
	@Override
	protected STObservableAsyncTaskResult<String> process(Object... params) throws Exception {
		userProfileDownloader.download(userRef, CITY);	    		
		JSONObject jsonRes = null;
		try {
			jsonRes = new JSONObject(userProfileDownloader.getResponseStr());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String city = null;
		if (null != jsonRes) {
			try {
				city = jsonRes.getString(CITY);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return new STObservableAsyncTaskResult<String>(city);
	}

}
