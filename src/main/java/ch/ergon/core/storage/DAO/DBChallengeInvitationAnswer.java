/*
 * Mutable record holding an id, a message id, a team index and an action text; every field is
 * boxed, so each can be null until set.
 */
package ch.ergon.core.storage.DAO;

public class DBChallengeInvitationAnswer {

    /**
     * Stays null until a key is assigned; the key-only constructor leaves the other three fields
     * null.
     */
    private Long id;
    private Long messageId;
    private Integer teamIndex;
    private String action;

    public DBChallengeInvitationAnswer() {
    }

    public DBChallengeInvitationAnswer(Long id) {
        this.id = id;
    }

    public DBChallengeInvitationAnswer(Long id, Long messageId, Integer teamIndex, String action) {
        this.id = id;
        this.messageId = messageId;
        this.teamIndex = teamIndex;
        this.action = action;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMessageId() {
        return messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public Integer getTeamIndex() {
        return teamIndex;
    }

    public void setTeamIndex(Integer teamIndex) {
        this.teamIndex = teamIndex;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

}
