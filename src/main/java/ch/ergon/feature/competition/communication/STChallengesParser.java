/*
 * Converts challenge responses from the server into ChallengeDTO objects. parse expects a JSON
 * array and maps each element through parseSelectedChallengeFromJson. It turns any JSONException
 * into an Exception that carries the localized bad-server-response text from the application
 * context. parseSelectedChallenge applies the same per-object mapping to a body holding a single
 * challenge object, and lets JSONException pass through unwrapped. The mapping fills criteria,
 * dates, location, owner, ranking settings, scope, state, type, teams and user status, and turns
 * several strings into enum constants by name.
 */
package ch.ergon.feature.competition.communication;

import ch.ergon.STApplication;
import ch.ergon.core.communication.STResponseBodyParser;
import ch.ergon.core.entity.STUserDataDTO;
import ch.ergon.core.utils.STJSONUtils;
import ch.ergon.feature.competition.entity.ChallengeCriteriaDTO;
import ch.ergon.feature.competition.entity.ChallengeDTO;
import ch.ergon.feature.competition.entity.ChallengeParticipantType;
import ch.ergon.feature.competition.entity.ChallengeScope;
import ch.ergon.feature.competition.entity.ChallengeState;
import ch.ergon.feature.competition.entity.LocationDTO;
import ch.ergon.feature.competition.entity.Measure;
import ch.ergon.feature.competition.entity.RankingCriterion;
import ch.ergon.feature.competition.entity.Status;

import com.quentiq.tracker.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class STChallengesParser implements STResponseBodyParser<List<ChallengeDTO>>
{
    /**
     * Keys of one challenge object. NAME_KEY is read both at the top level and inside the location
     * object, and USER_KEY names the owner object.
     */
    private static final String CRITERIA_ARRAY_KEY = "criteria";
    private static final String COUNT_KEY = "count";
    private static final String DESCRIPTION_KEY = "description";
    private static final String DOMAIN_KEY = "domain";
    private static final String END_KEY = "end";
    private static final String ID_KEY = "id";
    private static final String LOCATION_KEY = "location";
    private static final String NAME_KEY = "name";
    private static final String USER_KEY = "owner";
    private static final String FIRST_NAME_KEY = "firstName";
    private static final String LAST_NAME_KEY = "lastName";
    private static final String USER_REF_KEY = "userRef";
    private static final String RANK_KEY = "rank";
    private static final String RANKING_CRITERION_KEY = "rankingCriterion";
    private static final String RANKING_MEASURE_KEY = "rankingMeasure";
    private static final String REVEAL_KEY = "revealIntermediateResults";
    private static final String SCOPE_KEY = "scope";
    private static final String SCOPE_ID_KEY = "scopeId";
    private static final String START_KEY = "start";
    private static final String STATE_KEY = "state";
    private static final String TEAMS_KEY = "teams";
    private static final String TYPE_KEY = "type";
    private static final String USER_STATUS_KEY = "userStatus";
    private static final String MEASURE_KEY = "measure";
    private static final String VALUE_KEY = "value";
    private static final String TEAM_NAME_KEY = "teamName";

    /*
     * (non-Javadoc)
     * @see ch.ergon.core.communication.STResponseBodyParser#parse(java.lang.String)
     */
    @Override
    public List<ChallengeDTO> parse(String responseStr) throws Exception
    {
        List<ChallengeDTO> challenges = new ArrayList<ChallengeDTO>();
        try
        {
            JSONArray jsonArray = new JSONArray(responseStr);
            // One element that fails to parse aborts the whole call, so no partial list is
            // returned.
            for (int i = 0; i < jsonArray.length(); i++)
            {
                ChallengeDTO challenge = parseSelectedChallengeFromJson(jsonArray.getJSONObject(i));
                challenges.add(challenge);
            }
        }
        catch (final JSONException je)
        {
            // Only JSONException is caught here, so IllegalArgumentException from the enum valueOf
            // calls leaves parse unchanged; callers get the localized text but not the JSON error
            // detail.
            throw new Exception(STApplication.getAppContext().getString(R.string.bad_server_response));
        }
        return challenges;
    }

    private ChallengeDTO parseSelectedChallengeFromJson(JSONObject challengeJson) throws JSONException
    {
        ChallengeDTO challenge = new ChallengeDTO();
        challenge.setCount(STJSONUtils.getSafeInt(challengeJson, COUNT_KEY, 0));
        // criteria, location, owner and teams are read with getJSONArray or getJSONObject, so each
        // of them must be present or JSONException is thrown.
        JSONArray criteriaJsonArray = challengeJson.getJSONArray(CRITERIA_ARRAY_KEY);
        // An empty criteria array skips setCriteria entirely, so the DTO keeps whatever criteria
        // value it starts with instead of getting an empty list.
        if (criteriaJsonArray.length() != 0)
        {
            List<ChallengeCriteriaDTO> criterias = new ArrayList<ChallengeCriteriaDTO>();
            for (int j = 0; j < criteriaJsonArray.length(); j++)
            {
                ChallengeCriteriaDTO criteriaDTO = new ChallengeCriteriaDTO();
                criteriaDTO.setValue(STJSONUtils.getSafeString(criteriaJsonArray.getJSONObject(j), VALUE_KEY));
                // Each criterion's measure must equal a Measure constant name exactly, while its
                // value is kept as a plain string.
                criteriaDTO.setMeasure(Measure.valueOf(STJSONUtils.getSafeString(criteriaJsonArray.getJSONObject(j), MEASURE_KEY)));
                criterias.add(criteriaDTO);
            }
            challenge.setCriteria(criterias);
        }
        challenge.setDescription(STJSONUtils.getSafeString(challengeJson, DESCRIPTION_KEY));
        challenge.setDomain(STJSONUtils.getSafeString(challengeJson, DOMAIN_KEY));
        // Start and end are read as longs with a default of 0.
        challenge.setEnd(STJSONUtils.getSafeLong(challengeJson, END_KEY, 0));
        challenge.setStart(STJSONUtils.getSafeLong(challengeJson, START_KEY, 0));
        challenge.setId(STJSONUtils.getSafeString(challengeJson, ID_KEY));
        LocationDTO locationDTO = new LocationDTO();
        // The location DTO takes only the name from the nested location object.
        locationDTO.setName(STJSONUtils.getSafeString(challengeJson.getJSONObject(LOCATION_KEY), NAME_KEY));
        challenge.setLocation(locationDTO);
        challenge.setName(STJSONUtils.getSafeString(challengeJson, NAME_KEY));
        STUserDataDTO userDataDTO = new STUserDataDTO();
        JSONObject userJson = challengeJson.getJSONObject(USER_KEY);
        userDataDTO.setFirstName(STJSONUtils.getSafeString(userJson, FIRST_NAME_KEY));
        userDataDTO.setLastName(STJSONUtils.getSafeString(userJson, LAST_NAME_KEY));
        userDataDTO.setUserRef(STJSONUtils.getSafeString(userJson, USER_REF_KEY));
        challenge.setOwner(userDataDTO);
        challenge.setRank(STJSONUtils.getSafeInt(challengeJson, RANK_KEY, 0));
        // Every valueOf in this block needs an exact constant name, case included; a name that
        // differs only in case still throws IllegalArgumentException.
        challenge.setRankingCriterion(RankingCriterion.valueOf(STJSONUtils.getSafeString(challengeJson, RANKING_CRITERION_KEY)));
        challenge.setRankingMeasure(Measure.valueOf(STJSONUtils.getSafeString(challengeJson, RANKING_MEASURE_KEY)));
        challenge.setRevealIntermediateResults(STJSONUtils.getSafeBoolean(challengeJson, REVEAL_KEY, false));
        challenge.setScope(ChallengeScope.valueOf(STJSONUtils.getSafeString(challengeJson, SCOPE_KEY)));
        challenge.setScopeId(STJSONUtils.getSafeString(challengeJson, SCOPE_ID_KEY));
        challenge.setState(ChallengeState.valueOf(STJSONUtils.getSafeString(challengeJson, STATE_KEY)));
        challenge.setTeamName(STJSONUtils.getSafeString(challengeJson, TEAM_NAME_KEY));
        challenge.setType(ChallengeParticipantType.valueOf(STJSONUtils.getSafeString(challengeJson, TYPE_KEY)));
        // The teams array is converted to a String[] of team names.
        challenge.setTeams(STJSONUtils.getStringsFormJSON(challengeJson.getJSONArray(TEAMS_KEY)));
        challenge.setUserStatus(Status.valueOf(STJSONUtils.getSafeString(challengeJson, USER_STATUS_KEY)));
        return challenge;
    }

    /**
     * Single-challenge variant of parse for a body that is one JSON object; JSONException reaches
     * the caller as is, without the localized message.
     */
    public ChallengeDTO parseSelectedChallenge(String responseString) throws JSONException
    {
        ChallengeDTO challenge = null;
        JSONObject jsonObject = new JSONObject(responseString);
        challenge = parseSelectedChallengeFromJson(jsonObject);
        return challenge;
    }

}
