/*
 * Builds the sync entity for a voice recording prompt, using the prompt's id as the entity id and
 * the type VOICE_RECORD_RESPONSE. It adds the prompt's encoded voice sample to the base JSON.
 */
package ch.ergon.feature.inbox.stress.voicerecording;

import ch.ergon.core.communication.syncedEntities.STEntityField;
import ch.ergon.core.communication.syncedEntities.STSyncEntityType;
import ch.ergon.core.communication.syncedEntities.STSyncedEntity;
import ch.ergon.feature.inbox.stress.communication.STVoiceRecordingPrompt;

import java.util.Date;

import org.json.JSONObject;

public class STVoiceRecordResponse extends STSyncedEntity {

	private static final String KEY_VOICE_SAMPLE = "voiceSample";

	/**
	 * Seconds since the epoch, taken when the object is created.
	 */
	@STEntityField
	private final int timestamp = (int) (new Date().getTime() / 1000);

	private STVoiceRecordingPrompt prompt;

	public STVoiceRecordResponse(STVoiceRecordingPrompt prompt) {
		super(prompt.getId(), STSyncEntityType.VOICE_RECORD_RESPONSE, 1);
		this.prompt = prompt;
	}

	@Override
	public JSONObject toJSON() {
		JSONObject json = super.toJSON();
		try {
			json.put(KEY_VOICE_SAMPLE, prompt.encodeVoiceSample());
		} catch (Exception e) {
			e.printStackTrace();
			// If encoding or put fails, the method returns null instead of throwing.
			json = null;
		}
		return json;
	}

}
