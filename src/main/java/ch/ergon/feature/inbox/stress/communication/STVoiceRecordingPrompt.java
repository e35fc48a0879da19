package ch.ergon.feature.inbox.stress.communication;

import ch.ergon.core.services.STServices;
import ch.ergon.core.utils.STBase64Utils;
import ch.ergon.core.utils.STIOUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * Prompt asking the user to record a voice sample; the sample is stored under the message id.
 */
public class STVoiceRecordingPrompt extends STMeasurementPrompt {

    public STVoiceRecordingPrompt(JSONObject messageJSON) {
        super(messageJSON);
    }

    /**
     * Returns the recorded voice sample of this prompt as a Base64 string.
     */
    public String encodeVoiceSample() {
        // The id is appended straight to the storage path with no separator added, so the path
        // must end with its own separator.
        File sample = new File(STServices.getInstance().getVoiceStoragePath() + getId());
        return STBase64Utils.base64EncodeToString(STIOUtils.readBytesFromFile(sample));
    }
}
