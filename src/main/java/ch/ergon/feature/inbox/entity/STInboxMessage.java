/*
 * Base inbox message entity, synced under the type name InboxMessage. It reads the common header
 * fields from JSON and holds client-side read, answered and hidden flags. Subclasses call this
 * constructor first and then read their own keys from the same JSON object. The summary may arrive
 * as an array or an object and is wrapped in STTranslatedStrings either way.
 */
package ch.ergon.feature.inbox.entity;

import ch.ergon.core.communication.syncedEntities.STEntityField;
import ch.ergon.core.communication.syncedEntities.STEntityType;
import ch.ergon.core.communication.syncedEntities.STSyncEntityType;
import ch.ergon.core.communication.syncedEntities.STSyncedEntity;
import ch.ergon.core.utils.STJSONUtils;
import ch.ergon.feature.inbox.questionnaire.entity.STTranslatedStrings;

import org.json.JSONArray;
import org.json.JSONObject;

@STEntityType(name = "InboxMessage")
public class STInboxMessage extends STSyncedEntity {
	public static final String DATE = "date";
	public static final String PAYLOAD_ID = "payloadId";
	public static final String SENDER_FULL_NAME = "senderFullName";
	public static final String SENDER_REF = "senderRef";
	public static final String PRIORITY = "priority";
	public static final String READ = "read";
	public static final String BASE_TYPE = "baseType";
	public static final String SUMMARY = "summary";
	public static final String DISCARDABLE = "discardable";

	@STEntityField
	private final long date;

	@STEntityField
	private final String payloadId;

	@STEntityField
	private final String senderFullName;

	@STEntityField
	private final String senderRef;

	@STEntityField
	private final int priority;

	/**
	 * The read flag starts from the JSON value and can be changed via setRead; unlike the header
	 * fields, it carries no STEntityField annotation.
	 */
	private boolean read;

	private final static String DEFAULT_BASE_TYPE = "Notification";

	private String baseType = DEFAULT_BASE_TYPE;

	private STTranslatedStrings summary;

	private boolean discardable;

	/**
	 * The answered and hide flags are never read from JSON: they start false and change only
	 * through their setters or hide and unHide.
	 */
	private boolean answered = false;

	private boolean hide = false;

	public STInboxMessage(JSONObject json) {
		super(json);
		// A missing date becomes -1 and a missing priority becomes 0.
		date = STJSONUtils.getSafeLong(json, DATE, -1L);
		payloadId = STJSONUtils.getSafeString(json, PAYLOAD_ID);
		senderFullName = STJSONUtils.getSafeString(json, SENDER_FULL_NAME);
		senderRef = STJSONUtils.getSafeString(json, SENDER_REF);
		priority = STJSONUtils.getSafeInt(json, PRIORITY, 0);
		read = STJSONUtils.getSafeBoolean(json, READ, false);

		// summary
		if (json.has(SUMMARY)) {
			JSONArray summaryArray = json.optJSONArray(SUMMARY);
			// optJSONArray returns null when the value is not an array, which is how an
			// object-form summary is detected.
			if (summaryArray != null) { // summary as array
				this.summary = new STTranslatedStrings(summaryArray);
			} else { // summary is object
				JSONObject summaryObj = json.optJSONObject(SUMMARY);
				this.summary = new STTranslatedStrings(summaryObj);
			}
		} else { // no summary
			// With no summary key, getSummary returns null.
			this.summary = null;
		}
		discardable = STJSONUtils.getSafeBoolean(json, DISCARDABLE, false);
	}

	public long getDate() {
		return date;
	}

    public void hide(){
        this.hide = true;
    }

    public void unHide(){
        this.hide = false;
    }

    public boolean isHidden(){
        return this.hide;
    }

	public String getPayloadId() {
		return payloadId;
	}

	public String getSenderFullName() {
		return senderFullName;
	}

	public String getSenderRef() {
		return senderRef;
	}

	public int getPriority() {
		return priority;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public boolean isRead() {
		return read;
	}

	/**
	 * True only for nutrition and stress question sets, judged by the synced entity type.
	 */
	public boolean isQuestionSet() {
		return getType() == STSyncEntityType.NUTRITION_QUESTION_SET || getType() == STSyncEntityType.STRESS_QUESTION_SET;
	}

	public String getBaseType() {
		return baseType;
	}

	public STTranslatedStrings getSummary() {
		return summary;
	}
	public boolean isDiscardable(){
		return discardable;
	}

	public boolean isAnswered() {
		return answered;
	}

	public void setAnswered(boolean answered) {
		this.answered = answered;
	}
}
