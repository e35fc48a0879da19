// Stand-in for the Webtrends SDK's com.webtrends.mobile.analytics.WebtrendsDataCollector.
package com.webtrends.mobile.analytics;

import android.util.Log;

import java.util.Map;

/** Analytics collector; the stand-in sends nothing and records each event in the log. */
public final class WebtrendsDataCollector {

    private static final String TAG = "Webtrends";
    private static final WebtrendsDataCollector INSTANCE = new WebtrendsDataCollector();

    private WebtrendsDataCollector() {
    }

    public static WebtrendsDataCollector getInstance() {
        return INSTANCE;
    }

    public void onScreenView(String eventPath, String eventDesc, String eventType, Map<String, String> customData,
            String contentGroup) throws IllegalWebtrendsParameterValueException {
        Log.i(TAG, "screenView path=" + eventPath + " desc=" + eventDesc + " type=" + eventType + " data=" + customData
                + " group=" + contentGroup);
    }

    public void onButtonClick(String eventPath, String eventDesc, String eventType, Map<String, String> customData)
            throws IllegalWebtrendsParameterValueException {
        Log.i(TAG, "buttonClick path=" + eventPath + " desc=" + eventDesc + " type=" + eventType + " data=" + customData);
    }

    public void onSearchEvent(String eventPath, String eventDesc, String eventType, Map<String, String> customData,
            String searchPhrase, String searchResult) throws IllegalWebtrendsParameterValueException {
        Log.i(TAG, "search path=" + eventPath + " desc=" + eventDesc + " type=" + eventType + " data=" + customData
                + " phrase=" + searchPhrase + " result=" + searchResult);
    }
}
