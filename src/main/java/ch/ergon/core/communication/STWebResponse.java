/*
 * Read-only view of a web response: a success flag, a status code, a reason text and a typed body.
 */
package ch.ergon.core.communication;

public interface STWebResponse<ResponseBodyType> {

	boolean isOk();

	int getCode();

	String getReason();

	ResponseBodyType getBody();

}
