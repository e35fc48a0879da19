package ch.ergon.core.communication;

import android.os.Build;

import ch.ergon.STApplication;

import com.quentiq.tracker.R;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class STHttpClientFactory {

	/**
	 * Returns a new client per call; only API level 8 gets the client backed by the bundled key
	 * store.
	 */
	public static HttpClient getHttpClient(HttpParams httpParameters) {
		final HttpClient httpClient;
		if (Build.VERSION.SDK_INT == 8) { // Android 2.2 uses the client with the bundled key store
			httpClient = new STHttpClient(STApplication.getAppContext(), httpParameters, R.raw.certificate);
		} else {
			// all other Android versions use the default HttpClient
			httpClient = new DefaultHttpClient(httpParameters);
		}
		return httpClient;
	}

}
