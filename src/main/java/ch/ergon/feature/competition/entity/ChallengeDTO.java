/*
 * Carries a challenge from the server to the details screen, which reads nearly every field. The
 * owner's user reference and the id identify the challenge in each join, leave, ranking and
 * picture request. State, type and teams decide what the join controls show. Other values are
 * shown as text.
 */
package ch.ergon.feature.competition.entity;

import ch.ergon.core.entity.STUserDataDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One challenge as sent by the server; serializable so it can be passed to the details screen.
 * Start and end are in seconds.
 */
public class ChallengeDTO implements Serializable {

    /**
     * The participant count, shown next to the scope and type.
     */
    private int count;
    /**
     * Starts as an empty list, so a challenge whose criteria are never set still shows no
     * criterion lines rather than failing in the loop.
     */
    private List<ChallengeCriteriaDTO> criteria = new ArrayList<ChallengeCriteriaDTO>();
    private String description;
    private String domain;
    /**
     * Seconds, like start, and formatted with DateUtils.formatDateDMHmFromSeconds.
     */
    private long end;
    private long start;
    private String id;
    private LocationDTO location;
    private String name;
    /**
     * Its user reference is passed first to every challenge task, and its first and last names
     * appear in the owner line.
     */
    private STUserDataDTO owner;
    /**
     * The details screen shows a rank line only when this is above 0, so 0 means no rank to show.
     */
    private int rank;
    private RankingCriterion rankingCriterion;
    private Measure rankingMeasure;
    private boolean revealIntermediateResults;
    private ChallengeScope scope;
    private String scopeId;
    /**
     * Only OPEN and IN_PROGRESS keep the join button visible.
     */
    private ChallengeState state;
    private String teamName;
    /**
     * TEAM switches the label, the team chooser, the ranking rows and the extra team parameter
     * when joining.
     */
    private ChallengeParticipantType type;
    /**
     * Feeds the team spinner. The selected position, not the name, is what gets sent when joining.
     */
    private String[] teams;
    /**
     * When the challenge is loaded from an inbox message, only ACCEPTED counts as participating.
     */
    private Status userStatus;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ChallengeCriteriaDTO> getCriteria() {
        return criteria;
    }

    public void setCriteria(List<ChallengeCriteriaDTO> criteria) {
        this.criteria = criteria;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public LocationDTO getLocation() {
        return location;
    }

    public void setLocation(LocationDTO location) {
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public STUserDataDTO getOwner() {
        return owner;
    }

    public void setOwner(STUserDataDTO owner) {
        this.owner = owner;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setRankingCriterion(RankingCriterion rankingCriterion) {
        this.rankingCriterion = rankingCriterion;
    }

    public Measure getRankingMeasure() {
        return rankingMeasure;
    }

    public void setRankingMeasure(Measure rankingMeasure) {
        this.rankingMeasure = rankingMeasure;
    }

    public void setRevealIntermediateResults(boolean revealIntermediateResults) {
        this.revealIntermediateResults = revealIntermediateResults;
    }

    public ChallengeScope getScope() {
        return scope;
    }

    public void setScope(ChallengeScope scope) {
        this.scope = scope;
    }

    public void setScopeId(String scopeId) {
        this.scopeId = scopeId;
    }

    public ChallengeState getState() {
        return state;
    }

    public void setState(ChallengeState state) {
        this.state = state;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public ChallengeParticipantType getType() {
        return type;
    }

    public void setType(ChallengeParticipantType type) {
        this.type = type;
    }

    public String[] getTeams() {
        return teams;
    }

    public void setTeams(String[] teams) {
        this.teams = teams;
    }

    public Status getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(Status userStatus) {
        this.userStatus = userStatus;
    }

}
