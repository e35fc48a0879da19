/*
 * Holds one HTTP reply. The status code and reason are fixed when the object is built, and the
 * parsed body is set afterwards through setBody. isOk is true only for exactly 200, so a 201 or
 * 204 counts as not ok.
 */
package ch.ergon.core.communication;

import org.apache.http.HttpStatus;

public class STBaseWebResponse<ResponseBodyType> implements STWebResponse<ResponseBodyType> {

	private final int code;
	private final String reason;
	private ResponseBodyType body;

	public STBaseWebResponse(int code, String reason) {
		this.code = code;
		this.reason = reason;
	}

	@Override
	public boolean isOk() {
		return code == HttpStatus.SC_OK;
	}

	public void setBody(ResponseBodyType body) {
		this.body = body;
	}

	@Override
	public ResponseBodyType getBody() {
		return body;
	}

	@Override
	public int getCode() {
		return code;
	}

	@Override
	public String getReason() {
		return reason;
	}

}
