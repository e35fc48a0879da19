/*
 * Measurement prompt variant that reuses the parent's JSON parsing unchanged and adds nothing.
 */
package ch.ergon.feature.inbox.stress.communication;

import org.json.JSONObject;

public class STHRVMeasurementPrompt extends STMeasurementPrompt {

    public STHRVMeasurementPrompt(JSONObject messageJSON) {
        super(messageJSON);
    }
}
