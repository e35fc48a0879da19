/*
 * Goal inbox message parsed from JSON, with provider name, goal id, optional owner, creation and
 * target times in seconds, and invited users. The provider name is mapped to STGoalProvider only
 * when getProvider is called. The creation time can be rendered as a locale date string.
 */
package ch.ergon.feature.inbox.entity;

import ch.ergon.core.utils.STJSONUtils;
import ch.ergon.core.utils.STLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class STGoalNotification extends STInboxMessage {
	public static final String KEY_PROVIDER_NAME = "providerName";
	public static final String KEY_GOAL_ID = "goalId";
	public static final String KEY_OWNER = "owner";
	public static final String KEY_CREATED_AT = "createdAt";
	public static final String KEY_TARGETED_AT = "targetedAt";
	public static final String KEY_INVITATIONS = "invitations";

	private String providerName;
	private String goalId;
	private STStructUser owner;
	private int createdAtSec;
	private int targetedAtSec;
	private List<STStructUser> invitations;

	public STGoalNotification(JSONObject json) {
		super(json);
		providerName = STJSONUtils.getSafeString(json, KEY_PROVIDER_NAME);
		goalId = STJSONUtils.getSafeString(json, KEY_GOAL_ID);

		// The owner stays null when the key is missing or holds JSON null, so callers of getOwner
		// must handle null.
		if (!json.isNull(KEY_OWNER)) {
			JSONObject ownerJSON = STJSONUtils.getSafeJSONObject(json, KEY_OWNER);
			owner = new STStructUser(ownerJSON);
		}

		// Both times are seconds held in an int, with 0 when the key is absent.
		createdAtSec = STJSONUtils.getSafeInt(json, KEY_CREATED_AT, 0);
		targetedAtSec = STJSONUtils.getSafeInt(json, KEY_TARGETED_AT, 0);

		invitations = new ArrayList<STStructUser>();
		JSONArray invitationsJSON = STJSONUtils.getSafeArray(json, KEY_INVITATIONS);
		int length = invitationsJSON.length();
		// Invitation entries that are not JSON objects are logged and skipped.
		for (int i = 0; i < length; i++) {
			try {
				invitations.add(new STStructUser(invitationsJSON.getJSONObject(i)));
			} catch (JSONException e) {
				STLog.d("Can not parse an invitation: " + e);
			}
		}
	}

	public String getProviderName() {
		return providerName;
	}

	public String getGoalId() {
		return goalId;
	}

	public STStructUser getOwner() {
		return owner;
	}

	public int getCreatedAtSec() {
		return createdAtSec;
	}

	public int getTargetedAtSec() {
		return targetedAtSec;
	}

	public List<STStructUser> getInvitations() {
		return invitations;
	}

	/**
	 * Any name that is not a constant, including null, throws in valueOf and is mapped to UNKNOWN.
	 */
	public STGoalProvider getProvider() {
		STGoalProvider provider;
		try {
			provider = STGoalProvider.valueOf(getProviderName());
		} catch (Exception e) {
			provider = STGoalProvider.UNKNOWN;
		}
		return provider;
	}
	public String getTimeLocaleString(){
		Date date = new Date();
		// The long literal widens the product before multiplying, so 1,500,000,000 s becomes
		// 1,500,000,000,000 ms without int overflow; Date.toLocaleString then formats it in the
		// default locale.
		long dateInMilis = createdAtSec *1000l;
		date.setTime(dateInMilis);
		return date.toLocaleString();
	}
}
