/*
 * Builds a challenge invitation inbox message from JSON. It adds a name, domain, scope and team
 * list on top of the challenge id and owner that the parent constructor reads. The scope is parsed
 * by enum constant name. The team array is converted element by element into numbered elements, so
 * one malformed team entry is dropped without failing the whole message.
 */
package ch.ergon.feature.inbox.entity;

import ch.ergon.core.communication.syncedEntities.STEntityField;
import ch.ergon.core.utils.STJSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class STChallengeInvitation extends STChallengeRelatedInbox {

	public static final String KEY_CHALLENGE_NAME = "challengeName";
	@STEntityField
	private final String challengeName;

	public static final String KEY_CHALLENGE_DOMAIN = "challengeDomain";
	@STEntityField
	private final String challengeDomain;

	public static final String KEY_CHALLENGE_SCOPE = "challengeScope";
	@STEntityField
	private STChallengeScope challengeScope;

	public static final String KEY_CHALLENGE_TEAMS = "challengeTeams";
	@STEntityField
	private final List<STNumberedElement> challengeTeams;

	public STChallengeInvitation(JSONObject json) {
		super(json);

		challengeName = STJSONUtils.getSafeString(json, KEY_CHALLENGE_NAME);
		challengeDomain = STJSONUtils.getSafeString(json, KEY_CHALLENGE_DOMAIN);
		// A missing scope key and a name that is not a STChallengeScope constant both end up here,
		// which makes FRIENDS the default scope.
		try {
			String challengeScopeString = json.getString(KEY_CHALLENGE_SCOPE);
			challengeScope = STChallengeScope.valueOf(challengeScopeString);
		} catch (Exception e) {
			e.printStackTrace();
			challengeScope = STChallengeScope.FRIENDS;
		}
		challengeTeams = new ArrayList<STNumberedElement>();
		JSONArray teamsJSONArray = STJSONUtils.getSafeArray(json, KEY_CHALLENGE_TEAMS);
		for (int i = 0; i < teamsJSONArray.length(); i++) {
			// Each entry has its own try block, so a non-object element drops only that team; the
			// remaining teams keep their array order.
			try {
				JSONObject teamJSON = teamsJSONArray.getJSONObject(i);
				STNumberedElement team = STNumberedElement.fromJSON(teamJSON);
				challengeTeams.add(team);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	public String getChallengeName() {
		return challengeName;
	}

	public String getChallengeDomain() {
		return challengeDomain;
	}

	public STChallengeScope getChallengeScope() {
		return challengeScope;
	}

	public List<STNumberedElement> getTeams() {
		return challengeTeams;
	}
}
