/*
 * Base for options read from JSON: an index, translated hint strings, an optional id for the next
 * item and an emotion, all fixed at construction. The fields marked as entity fields are the ones
 * the synced-entity layer works with. Subclasses add their own data and pass the same JSON to this
 * constructor.
 */
package ch.ergon.feature.inbox.questionnaire.entity;

import ch.ergon.core.communication.syncedEntities.STAnnotatedMessage;
import ch.ergon.core.communication.syncedEntities.STEntityField;
import ch.ergon.core.utils.STJSONUtils;

import org.json.JSONObject;

public abstract class STAbstractOption extends STAnnotatedMessage {

	public static final String INDEX = "index";
	public static final String HINT = "hint";
	public static final String IMMEDIATE_NEXT = "immediateNext";
	public static final String EMOTION = "emotion";
	
	@STEntityField
	private final int index;
	@STEntityField
	private final STTranslatedStrings hint;
	@STEntityField
	private final String immediateNext;
	@STEntityField
	private final STEmotion emotion;
	
	/**
	 * A missing index becomes -1. The emotion text goes through STEmotion.fromString, so
	 * unrecognised text yields NO_VALUE.
	 */
	public STAbstractOption(JSONObject json) {
		this(
			STJSONUtils.getSafeInt(json, INDEX, Integer.valueOf(-1)), 
			new STTranslatedStrings(STJSONUtils.getSafeArray(json, HINT)), 
			STJSONUtils.getSafeString(json, IMMEDIATE_NEXT), 
			STEmotion.fromString(STJSONUtils.getSafeString(json, EMOTION))
		);
	}
	
	private STAbstractOption(int index, STTranslatedStrings hint, String immediateNext, STEmotion emotion) {
		super();
		this.index = index;
		this.hint = hint;
		this.immediateNext = immediateNext;
		this.emotion = emotion;
	}
	
	public int getIndex() {
		return index;
	}
	
	public boolean hasHint() {
		return hint.size() > 0 && !hint.isEmpty();
	}
	
	public STTranslatedStrings getHint() {
		return hint;
	}

	public STEmotion getEmotion() {
		return emotion;
	}
	
	public String getImmediateNext() {
		return immediateNext;
	}
	
	/**
	 * True only for a non-null, non-empty value, so "" gives false.
	 */
	public boolean hasImmediateNext() {
		return immediateNext != null && immediateNext.length() > 0;
	}
}
