/*
 * Id and name pair used for challenge teams, built either directly or from a JSON object with id
 * and name keys.
 */
package ch.ergon.feature.inbox.entity;

import ch.ergon.core.utils.STJSONUtils;

import org.json.JSONObject;

public class STNumberedElement {

	public static final String KEY_NAME = "name";
	public static final String KEY_ID = "id";

	/**
	 * STChallengeInvitation calls this for each team entry in its challengeTeams array.
	 */
	public static STNumberedElement fromJSON(JSONObject json) {
		String id = STJSONUtils.getSafeString(json, KEY_ID);
		String name = STJSONUtils.getSafeString(json, KEY_NAME);
		return new STNumberedElement(id, name);
	}

	private String id;
	private String name;

	public STNumberedElement(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
