package ch.ergon.core.communication;

/**
 * 
 * Parses the HTTP response body.
 *
 */
public interface STResponseBodyParser<ResponseBodyType> {
	
	/**
	 * Turns the raw body text into the typed result; any parse failure may be thrown to the
	 * caller.
	 */
	ResponseBodyType parse(String responseBodyString) throws Exception;

}
