/*
 * Private message inbox entry that adds a subject and body, read from their own keys, to the
 * common fields parsed by the parent constructor.
 */
package ch.ergon.feature.inbox.entity;

import ch.ergon.core.communication.syncedEntities.STEntityField;
import ch.ergon.core.utils.STJSONUtils;

import org.json.JSONObject;

public class STPrivateMessage extends STInboxMessage {
	public static final String KEY_SUBJECT = "subject";
	public static final String KEY_BODY = "body";

	@STEntityField
	private final String subject;

	@STEntityField
	private final String body;

	/**
	 * Both fields are final and set only here.
	 */
	public STPrivateMessage(JSONObject json) {
		super(json);
		subject = STJSONUtils.getSafeString(json, KEY_SUBJECT);
		body = STJSONUtils.getSafeString(json, KEY_BODY);
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

}
