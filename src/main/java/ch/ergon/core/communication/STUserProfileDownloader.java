/*
 * Fetches selected profile fields of a user with a new HTTP client per call, sending the logged-in
 * user's token, and keeps the body of a 200 response as text for getResponseStr to read
 * afterwards. The call blocks until the request ends or a timeout is hit.
 */
package ch.ergon.core.communication;

import ch.ergon.core.utils.STLog;
import ch.ergon.feature.login.STLoginManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * Loads given fields of a user profile ("-" is the logged-in user) as raw JSON text.
 */
public class STUserProfileDownloader {

	/**
	 * Starts as an empty JSON object and is replaced only by a successful body, so after a failed
	 * call it still holds the previous call's body, if there was one.
	 */
	private String responseStr = "{}";

	/**
	 * Runs synchronously; on failure the response stays an empty JSON object.
	 */
	public void download(String userRef, String field) {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, STCommunicationManager.NETWORKING_CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, STCommunicationManager.NETWORKING_DATA_SOCKET_TIMEOUT);
		HttpClient client = STHttpClientFactory.getHttpClient(httpParameters);

		STCommunicationManager manager = STCommunicationManager.getInstance();
		HttpGet httpGet = new HttpGet(manager.getEncodedUrlWithParams(String.format("https://api.tracker.example//restapi/users/%1$s/profile", userRef), "fields", field));
		httpGet.setHeader(STCommunicationManager.AUTH_HEADER_NAME, STCommunicationManager.AUTH_HEADER_TOKEN_NAME + STLoginManager.getInstance().getLoginToken());
		try {
			HttpResponse response = client.execute(httpGet);
			manager.processHTTPResponseCode(response);
			// Other statuses and a missing entity leave responseStr unchanged.
			if (response.getStatusLine().getStatusCode() == STCommunicationManager.HTTP_CODE_200 && response.getEntity() != null) {
				responseStr = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (IOException e) {
			STLog.e("Profile download failed", e);
		} finally {
			// The client is created for this call alone, so its connections are shut down here
			// whether the request succeeded or threw.
			client.getConnectionManager().shutdown();
		}
	}

	public String getResponseStr() {
		return responseStr;
	}
}
