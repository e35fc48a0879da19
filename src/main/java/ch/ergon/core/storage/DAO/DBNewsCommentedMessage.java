/*
 * Plain entity for a row of DBNEWS_COMMENTED_MESSAGE: a key, the id of the owning DBMessage and a
 * news item reference kept as text. DBNewsCommentedMessageDao fills and reads it only through
 * these constructors, getters and setters.
 */
package ch.ergon.core.storage.DAO;

/**
 * Entity mapped to table DBNEWS_COMMENTED_MESSAGE.
 */
public class DBNewsCommentedMessage {

    private Long id;
    /**
     * DBMessage.getNewsCommented selects rows whose value here equals that message's id.
     */
    private Long newsCommentedMessageId;
    private String newsItemId;

    public DBNewsCommentedMessage() {
    }

    public DBNewsCommentedMessage(Long id) {
        this.id = id;
    }

    public DBNewsCommentedMessage(Long id, Long newsCommentedMessageId, String newsItemId) {
        this.id = id;
        this.newsCommentedMessageId = newsCommentedMessageId;
        this.newsItemId = newsItemId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getNewsCommentedMessageId() {
        return newsCommentedMessageId;
    }

    public void setNewsCommentedMessageId(Long newsCommentedMessageId) {
        this.newsCommentedMessageId = newsCommentedMessageId;
    }

    public String getNewsItemId() {
        return newsItemId;
    }

    public void setNewsItemId(String newsItemId) {
        this.newsItemId = newsItemId;
    }
}
