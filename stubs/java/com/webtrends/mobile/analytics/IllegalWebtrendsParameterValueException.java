// Stand-in for the Webtrends SDK's com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException.
package com.webtrends.mobile.analytics;

/** Thrown for an event parameter the collector does not accept. */
public class IllegalWebtrendsParameterValueException extends Exception {

    public IllegalWebtrendsParameterValueException(String message) {
        super(message);
    }
}
