package ch.ergon.core.communication;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

import java.net.URI;

/**
 * HTTP DELETE request that can carry a body.
 */
public class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {

	public HttpDeleteWithBody(String uri) {
		// URI.create throws IllegalArgumentException for a malformed address.
		setURI(URI.create(uri));
	}

	@Override
	public String getMethod() {
		// Only the method name differs from other entity-enclosing requests such as POST.
		return "DELETE";
	}
}
