/*
 * Serializable holder for a challenge ranking. It carries the leading entries, the participant
 * count, whether and where the current user ranks, and how team scores combine. It is filled only
 * through setters, has no logic of its own, and is the success result of the ranking task.
 */
package ch.ergon.feature.competition.entity;

import java.io.Serializable;
import java.util.List;

public class ChallengeRankingDTO implements Serializable {

    /**
     * Stays null until setLeaders is called.
     */
    private List<ChallengeRankingEntryDTO> leaders;

    private int numberOfParticipants;

    private boolean userHasRanking;

    /**
     * Defaults to 0 when never set, so read it together with userHasRanking.
     */
    private int userIndex;

    private boolean userRankingIsAdjacent;

    /**
     * Null until set; otherwise one of NONE, AVG or SUM.
     */
    private TeamScoreFunction teamScoreFunction;

    public List<ChallengeRankingEntryDTO> getLeaders() {
        return leaders;
    }

    public void setLeaders(List<ChallengeRankingEntryDTO> leaders) {
        this.leaders = leaders;
    }

    public int getNumberOfParticipants() {
        return numberOfParticipants;
    }

    public void setNumberOfParticipants(int numberOfParticipants) {
        this.numberOfParticipants = numberOfParticipants;
    }

    public boolean isUserHasRanking() {
        return userHasRanking;
    }

    public void setUserHasRanking(boolean userHasRanking) {
        this.userHasRanking = userHasRanking;
    }

    public int getUserIndex() {
        return userIndex;
    }

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }

    public boolean isUserRankingIsAdjacent() {
        return userRankingIsAdjacent;
    }

    public void setUserRankingIsAdjacent(boolean userRankingIsAdjacent) {
        this.userRankingIsAdjacent = userRankingIsAdjacent;
    }

    public TeamScoreFunction getTeamScoreFunction() {
        return teamScoreFunction;
    }

    public void setTeamScoreFunction(TeamScoreFunction teamScoreFunction) {
        this.teamScoreFunction = teamScoreFunction;
    }

}
