/*
 * One entry of a challenge ranking. An entry can hold further entries of the same type as its team
 * leaders, so a team row nests the rows of its leading members.
 */
package ch.ergon.feature.competition.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One row of a challenge ranking: a user or, in team challenges, a team with its own leaders.
 */
public class ChallengeRankingEntryDTO implements Serializable {

    private int count;
    private long date;
    private int rank;
    private Status status;
    /**
     * Entries of this same type, so team leaders carry rank, value and user like any row.
     */
    private List<ChallengeRankingEntryDTO> teamLeaders;
    private String teamName;
    /**
     * A double, so a measured amount need not be whole.
     */
    private double value;
    /**
     * The participant data, with location and friend flag added to the base user data.
     */
    private UserDataLocationDTO user;

    public void setCount(int count) {
        this.count = count;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setTeamLeaders(List<ChallengeRankingEntryDTO> teamLeaders) {
        this.teamLeaders = teamLeaders;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public UserDataLocationDTO getUser() {
        return user;
    }

    public void setUser(UserDataLocationDTO user) {
        this.user = user;
    }

}
