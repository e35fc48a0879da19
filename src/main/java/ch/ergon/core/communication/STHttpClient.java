/*
 * Apache HTTP client whose HTTPS connections trust the certificates in a BKS key store loaded from
 * an Android raw resource. createClientConnectionManager registers plain HTTP on port 80 and HTTPS
 * on port 443, the latter through getSSLSocketFactory. It wraps both in a single-connection
 * manager, so requests on one client share one connection at a time.
 */
package ch.ergon.core.communication;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * HTTP client that uses a key store bundled as raw resource as trust store for HTTPS connections.
 */
public class STHttpClient extends DefaultHttpClient {

	/**
	 * Password that opens the bundled key store.
	 */
	private static final String KEY_STORE_PASS = "KEY_STORE_PASSWORD";
	private static final int HTTPS_PORT = 443;
	private static final String HTTPS_SCHEME = "https";
	private static final int HTTP_PORT = 80;
	private static final String HTTP_SCHEME = "http";
	private int keyStoreRes;
	private Context context;

	public STHttpClient(Context context, final HttpParams params, int keyStoreRes) {
		super(params);

		this.context = context;
		this.keyStoreRes = keyStoreRes;
	}

	@Override
	protected ClientConnectionManager createClientConnectionManager() {
		SchemeRegistry registry = new SchemeRegistry();

		registry.register(new Scheme(HTTP_SCHEME, PlainSocketFactory.getSocketFactory(), HTTP_PORT));
		registry.register(new Scheme(HTTPS_SCHEME, getSSLSocketFactory(), HTTPS_PORT));

		return new SingleClientConnManager(getParams(), registry);
	}

	private SSLSocketFactory getSSLSocketFactory() {
		try {
			KeyStore localTrustStore = KeyStore.getInstance("BKS");
			InputStream in = context.getResources().openRawResource(keyStoreRes);

			try {
				localTrustStore.load(in, KEY_STORE_PASS.toCharArray());
			} finally {
				// Closing in finally releases the resource stream whether or not load succeeds.
				in.close();
			}

			SSLSocketFactory factory = new SSLSocketFactory(localTrustStore);
			// Rejects hosts whose name does not strictly match the server certificate.
			factory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

			return factory;

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached when any step above throws. The platform's default SSL socket factory is then
		// used instead of the bundled trust store.
		return SSLSocketFactory.getSocketFactory();
	}
}
