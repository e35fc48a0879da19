/*
 * Turns a challenge ranking response body into a ChallengeRankingDTO. parse reads the top-level
 * counters, flags and team score function, then hands the leaders array to parseEntry. parseEntry
 * builds one ChallengeRankingEntryDTO per array element, with its status, value, team name and a
 * UserDataLocationDTO from the nested user object. For each entry it calls itself once on that
 * entry's teamLeaders array, passing false so the nested entries go no deeper.
 */
package ch.ergon.feature.competition.communication;

import android.text.TextUtils;

import ch.ergon.core.communication.STResponseBodyParser;
import ch.ergon.core.utils.STJSONUtils;
import ch.ergon.feature.competition.entity.ChallengeRankingDTO;
import ch.ergon.feature.competition.entity.ChallengeRankingEntryDTO;
import ch.ergon.feature.competition.entity.Status;
import ch.ergon.feature.competition.entity.TeamScoreFunction;
import ch.ergon.feature.competition.entity.UserDataLocationDTO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChallengeRankingParser implements STResponseBodyParser<ChallengeRankingDTO>
{

    /**
     * Keys read from each ranking entry object; the same set serves both the top-level leaders and
     * the nested team leaders.
     */
    private static final String LEADERS_KEY = "leaders";
    private static final String COUNT_KEY = "count";
    private static final String DATE_KEY = "date";
    private static final String RANK_KEY = "rank";
    private static final String STATUS_KEY = "status";
    private static final String TEAM_KEY = "teamName";
    private static final String TEAM_LEADERS_KEY = "teamLeaders";
    private static final String USER_KEY = "user";
    private static final String VALUE_KEY = "value";

    /**
     * Keys read from the top-level response object only.
     */
    private static final String NUMBER_OF_PARTICIPANTS_KEY = "numberOfParticipants";
    private static final String USER_HAS_RANKING_KEY = "userHasRanking";
    private static final String USER_INDEX_KEY = "userIndex";
    private static final String USER_RANKING_IS_ADJACENT_KEY = "userRankingIsAdjacent";
    private static final String TEAM_SCORE_FUNC_KEY = "teamScoreFunction";

    /**
     * Keys read inside an entry's nested user object.
     */
    private static final String USER_CITY_KEY = "city";
    private static final String USER_COUNTRY_KEY = "country";
    private static final String USER_FIRST_NAME_KEY = "firstName";
    private static final String USER_LAST_NAME_KEY = "lastName";
    private static final String USER_FRIENDLY_KEY = "friendly";
    private static final String USER_REF_KEY = "userRef";

    @Override
    public ChallengeRankingDTO parse(String responseStr) throws Exception
    {
        ChallengeRankingDTO challengeRanking = new ChallengeRankingDTO();
        // A body that is not a JSON object makes this constructor throw JSONException, which
        // leaves parse through its throws clause.
        JSONObject jsonObject = new JSONObject(responseStr);

        // Counters and flags are read with explicit defaults of 0 and false, so a userIndex of 0
        // can come from the response or from the default.
        challengeRanking.setNumberOfParticipants(STJSONUtils.getSafeInt(jsonObject, NUMBER_OF_PARTICIPANTS_KEY, 0));
        challengeRanking.setUserHasRanking(STJSONUtils.getSafeBoolean(jsonObject, USER_HAS_RANKING_KEY, false));
        challengeRanking.setUserIndex(STJSONUtils.getSafeInt(jsonObject, USER_INDEX_KEY, 0));
        challengeRanking.setUserRankingIsAdjacent(STJSONUtils.getSafeBoolean(jsonObject, USER_RANKING_IS_ADJACENT_KEY, false));
        // Enum.valueOf needs the string to match a TeamScoreFunction constant name exactly, case
        // included; any other name throws IllegalArgumentException.
        challengeRanking.setTeamScoreFunction(TeamScoreFunction.valueOf(STJSONUtils.getSafeString(jsonObject, TEAM_SCORE_FUNC_KEY)));
        // Unlike the other keys, leaders is read with getJSONArray, so it must be present or
        // JSONException is thrown; true makes each leader carry its own team leaders.
        List<ChallengeRankingEntryDTO> rankingEntryList = parseEntry(jsonObject.getJSONArray(LEADERS_KEY), true);
        challengeRanking.setLeaders(rankingEntryList);
        return challengeRanking;
    }

    /**
     * Parse challenge ranking entry.
     * 
     * @param jsonArray
     *            ranking entries
     * @param parseTeamLeaders
     *            whether the team leaders of each entry are parsed too
     * @return challenge ranking entry DTO
     * @throws JSONException
     *             exception when parsing goes wrong
     */
    public List<ChallengeRankingEntryDTO> parseEntry(JSONArray jsonArray, boolean parseTeamLeaders) throws JSONException
    {
        List<ChallengeRankingEntryDTO> rankingEntryList = new ArrayList<ChallengeRankingEntryDTO>();
        // Entries keep the order of the JSON array, and an empty array yields an empty list.
        for (int i = 0; i < jsonArray.length(); i++)
        {
            ChallengeRankingEntryDTO challengeRankingEntry = new ChallengeRankingEntryDTO();
            challengeRankingEntry.setCount(STJSONUtils.getSafeInt(jsonArray.getJSONObject(i), COUNT_KEY, 0));
            // The date is read as a long with a default of 0.
            challengeRankingEntry.setDate(STJSONUtils.getSafeLong(jsonArray.getJSONObject(i), DATE_KEY, 0));
            challengeRankingEntry.setRank(STJSONUtils.getSafeInt(jsonArray.getJSONObject(i), RANK_KEY, 0));
            String statusString = STJSONUtils.getSafeString(jsonArray.getJSONObject(i), STATUS_KEY);
            // TextUtils.isEmpty is true for both null and "", and both map to Status.UNKNOWN; any
            // other string goes through valueOf and must name a Status constant exactly.
            if (TextUtils.isEmpty(statusString))
                challengeRankingEntry.setStatus(Status.UNKNOWN);
            else
                challengeRankingEntry.setStatus(Status.valueOf(statusString));
            // The recursive call passes false, so nesting stops after one level: a leader with two
            // team leaders yields two nested entries whose own teamLeaders are never set.
            if (parseTeamLeaders)
                challengeRankingEntry.setTeamLeaders(parseEntry(STJSONUtils.getSafeArray(jsonArray.getJSONObject(i), TEAM_LEADERS_KEY), false));
            challengeRankingEntry.setTeamName(STJSONUtils.getSafeString(jsonArray.getJSONObject(i), TEAM_KEY));
            challengeRankingEntry.setValue(STJSONUtils.getSafeDouble(jsonArray.getJSONObject(i), VALUE_KEY, 0D));
            UserDataLocationDTO userDataLocationDTO = new UserDataLocationDTO();
            // The entry's user object supplies the name, location, friendly flag and reference for
            // the UserDataLocationDTO; a new DTO is created for each entry.
            JSONObject userDataLocationJson = STJSONUtils.getSafeJSONObject(jsonArray.getJSONObject(i), USER_KEY);
            userDataLocationDTO.setCity(STJSONUtils.getSafeString(userDataLocationJson, USER_CITY_KEY));
            userDataLocationDTO.setCountry(STJSONUtils.getSafeString(userDataLocationJson, USER_COUNTRY_KEY));
            userDataLocationDTO.setFirstName(STJSONUtils.getSafeString(userDataLocationJson, USER_FIRST_NAME_KEY));
            userDataLocationDTO.setLastName(STJSONUtils.getSafeString(userDataLocationJson, USER_LAST_NAME_KEY));
            userDataLocationDTO.setFriendly(STJSONUtils.getSafeBoolean(userDataLocationJson, USER_FRIENDLY_KEY, false));
            userDataLocationDTO.setUserRef(STJSONUtils.getSafeString(userDataLocationJson, USER_REF_KEY));
            challengeRankingEntry.setUser(userDataLocationDTO);
            rankingEntryList.add(challengeRankingEntry);
        }
        return rankingEntryList;
    }
}
