/*
 * Lists the actions the server can return for a synced entity and keeps a static map from each
 * wire string to its constant. Lookup falls back to UNKNOWN instead of throwing.
 */
package ch.ergon.core.communication.syncedEntities;

import java.util.HashMap;
import java.util.Map;

public enum STSyncEntityResponseAction {

	UNKNOWN("Unknown"),
	DISCARD("Discard");

	private static final Map<String, STSyncEntityResponseAction> STRING_TO_ENUM = new HashMap<String, STSyncEntityResponseAction>();

	private final String name;

	static {
		for (STSyncEntityResponseAction set : STSyncEntityResponseAction.values()) {
			STRING_TO_ENUM.put(set.name, set);
		}
	}

	@Override
	public String toString() {
		return name;
	}

	private STSyncEntityResponseAction(final String name) {
		this.name = name;
	}

	/**
	 * Matching is exact and case-sensitive: "Discard" gives DISCARD, while "discard" or null gives
	 * UNKNOWN.
	 */
	public static STSyncEntityResponseAction fromString(String type) {
		STSyncEntityResponseAction rType = STRING_TO_ENUM.get(type);
		if (rType == null) {
			rType = UNKNOWN;
		}
		return rType;
	}
}
