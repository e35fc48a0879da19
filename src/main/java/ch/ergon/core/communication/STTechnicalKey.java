/*
 * Lists the technical error keys and keeps a static map from each wire string to its constant;
 * toString and fromString convert in both directions.
 */
package ch.ergon.core.communication;

import java.util.HashMap;
import java.util.Map;

public enum STTechnicalKey {

	ENTITY_NOT_FOUND("ENTITY_NOT_FOUND");

	private static final Map<String, STTechnicalKey> STRING_TO_ENUM = new HashMap<String, STTechnicalKey>();

	private final String name;

	static {
		for (STTechnicalKey set : STTechnicalKey.values()) {
			STRING_TO_ENUM.put(set.name, set);
		}
	}

	@Override
	public String toString() {
		return name;
	}

	private STTechnicalKey(final String name) {
		this.name = name;
	}

	public static STTechnicalKey fromString(String type) {
		STTechnicalKey rType = STRING_TO_ENUM.get(type);
		if (rType == null) {
			// Unknown or null strings throw here rather than falling back to a default constant.
			throw new IllegalArgumentException();
		}
		return rType;
	}
}
