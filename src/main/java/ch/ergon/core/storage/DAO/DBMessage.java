package ch.ergon.core.storage.DAO;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Entity mapped to table DBMESSAGE.
 */
public class DBMessage {

    /**
     * This is the row key. The to-many getters use it to find child rows, so it must be set,
     * normally by an insert or a read, before any relation is resolved.
     */
    private Long id;
    private String messageId;
    private String type;
    private String payloadId;
    private Long date;
    private String senderFullName;
    private String senderRef;
    private Integer priority;
    private Long summaryId;
    private Boolean discardable;
    private Boolean read;
    private Boolean answered;

    /** Used to resolve relations */
    private DaoSession daoSession;

    /** Used for active entity operations. */
    private DBMessageDao myDao;

    private List<DBQuestion> questions;
    private List<DBAnswer> answers;
    private List<DBChallengeInvitation> challenges;
    private List<DBChallengeRelatedMessage> challengeRelated;
    private List<DBNewsCommentedMessage> newsCommented;
    private List<DBPrivateMessage> privateMessages;
    private List<DBLowBatteryDevice> devices;
    private List<DBGoalInvitation> goalInvitations;
    private List<DBMeasurementPrompt> measurementPrompts;
    private List<DBQuestionSlider> sliders;
    private List<DBInboxAchievement> achievements;
    private List<DBFriendRequest> friendRequests;
    private List<DBNewsItem> newsItems;
    private List<DBFriendRequestAnswer> friendRequestAnswers;
    private List<DBChallengeInvitationAnswer> challengeInvitationAnswers;

    public DBMessage() {
    }

    public DBMessage(Long id) {
        this.id = id;
    }

    public DBMessage(Long id, String messageId, String type, String payloadId, Long date, String senderFullName, String senderRef, Integer priority, Long summaryId, Boolean discardable, Boolean read, Boolean answered) {
        this.id = id;
        this.messageId = messageId;
        this.type = type;
        this.payloadId = payloadId;
        this.date = date;
        this.senderFullName = senderFullName;
        this.senderRef = senderRef;
        this.priority = priority;
        this.summaryId = summaryId;
        this.discardable = discardable;
        this.read = read;
        this.answered = answered;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Detaching by passing null also clears myDao, so delete, update and refresh throw
        // afterwards instead of acting on a stale session.
        myDao = daoSession != null ? daoSession.getDBMessageDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPayloadId() {
        return payloadId;
    }

    public void setPayloadId(String payloadId) {
        this.payloadId = payloadId;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public String getSenderFullName() {
        return senderFullName;
    }

    public void setSenderFullName(String senderFullName) {
        this.senderFullName = senderFullName;
    }

    public String getSenderRef() {
        return senderRef;
    }

    public void setSenderRef(String senderRef) {
        this.senderRef = senderRef;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Long getSummaryId() {
        return summaryId;
    }

    public void setSummaryId(Long summaryId) {
        this.summaryId = summaryId;
    }

    public Boolean getDiscardable() {
        return discardable;
    }

    public void setDiscardable(Boolean discardable) {
        this.discardable = discardable;
    }

    public Boolean getRead() {
        return read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public Boolean getAnswered() {
        return answered;
    }

    public void setAnswered(Boolean answered) {
        this.answered = answered;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<DBQuestion> getQuestions() {
        // The result is cached after the first query. Rows added or removed later are not seen
        // until resetQuestions clears the cache. The same pattern applies to every to-many getter
        // below.
        if (questions == null) {
            // Without a session there is no DAO to query. The check sits inside the null test, so
            // a list already cached can still be read after the entity is detached.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DBQuestionDao targetDao = daoSession.getDBQuestionDao();
            // The query uses the current id. If the id is null, for example on an entity that was
            // never inserted, no valid parent row is matched.
            questions = targetDao._queryDBMessage_Questions(id);
        }
        return questions;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetQuestions() {
        // Setting the field to null is the only way to make the next getQuestions call run its
        // query again.
        questions = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<DBAnswer> getAnswers() {
        if (answers == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DBAnswerDao targetDao = daoSession.getDBAnswerDao();
            answers = targetDao._queryDBMessage_Answers(id);
        }
        return answers;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetAnswers() {
        answers = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<DBChallengeInvitation> getChallenges() {
        if (challenges == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DBChallengeInvitationDao targetDao = daoSession.getDBChallengeInvitationDao();
            challenges = targetDao._queryDBMessage_Challenges(id);
        }
        return challenges;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetChallenges() {
        challenges = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<DBChallengeRelatedMessage> getChallengeRelated() {
        if (challengeRelated == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DBChallengeRelatedMessageDao targetDao = daoSession.getDBChallengeRelatedMessageDao();
            challengeRelated = targetDao._queryDBMessage_ChallengeRelated(id);
        }
        return challengeRelated;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetChallengeRelated() {
        challengeRelated = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<DBNewsCommentedMessage> getNewsCommented() {
        if (newsCommented == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DBNewsCommentedMessageDao targetDao = daoSession.getDBNewsCommentedMessageDao();
            // Children are matched through the NEWS_COMMENTED_MESSAGE_ID column of
            // DBNEWS_COMMENTED_MESSAGE, compared with this message's row id.
            newsCommented = targetDao._queryDBMessage_NewsCommented(id);
        }
        return newsCommented;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetNewsCommented() {
        newsCommented = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<DBPrivateMessage> getPrivateMessages() {
        if (privateMessages == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DBPrivateMessageDao targetDao = daoSession.getDBPrivateMessageDao();
            privateMessages = targetDao._queryDBMessage_PrivateMessages(id);
        }
        return privateMessages;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPrivateMessages() {
        privateMessages = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<DBLowBatteryDevice> getDevices() {
        if (devices == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DBLowBatteryDeviceDao targetDao = daoSession.getDBLowBatteryDeviceDao();
            devices = targetDao._queryDBMessage_Devices(id);
        }
        return devices;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetDevices() {
        devices = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<DBGoalInvitation> getGoalInvitations() {
        if (goalInvitations == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DBGoalInvitationDao targetDao = daoSession.getDBGoalInvitationDao();
            goalInvitations = targetDao._queryDBMessage_GoalInvitations(id);
        }
        return goalInvitations;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetGoalInvitations() {
        goalInvitations = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<DBMeasurementPrompt> getMeasurementPrompts() {
        if (measurementPrompts == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DBMeasurementPromptDao targetDao = daoSession.getDBMeasurementPromptDao();
            // The id is passed as the messageId filter of DBMeasurementPromptDao, so this list
            // holds the prompts whose MESSAGE_ID column equals this message's row id.
            measurementPrompts = targetDao._queryDBMessage_MeasurementPrompts(id);
        }
        return measurementPrompts;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMeasurementPrompts() {
        measurementPrompts = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<DBQuestionSlider> getSliders() {
        if (sliders == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DBQuestionSliderDao targetDao = daoSession.getDBQuestionSliderDao();
            sliders = targetDao._queryDBMessage_Sliders(id);
        }
        return sliders;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSliders() {
        sliders = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<DBInboxAchievement> getAchievements() {
        if (achievements == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DBInboxAchievementDao targetDao = daoSession.getDBInboxAchievementDao();
            achievements = targetDao._queryDBMessage_Achievements(id);
        }
        return achievements;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetAchievements() {
        achievements = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<DBFriendRequest> getFriendRequests() {
        if (friendRequests == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DBFriendRequestDao targetDao = daoSession.getDBFriendRequestDao();
            friendRequests = targetDao._queryDBMessage_FriendRequests(id);
        }
        return friendRequests;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetFriendRequests() {
        friendRequests = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<DBNewsItem> getNewsItems() {
        if (newsItems == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DBNewsItemDao targetDao = daoSession.getDBNewsItemDao();
            newsItems = targetDao._queryDBMessage_NewsItems(id);
        }
        return newsItems;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetNewsItems() {
        newsItems = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<DBFriendRequestAnswer> getFriendRequestAnswers() {
        if (friendRequestAnswers == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DBFriendRequestAnswerDao targetDao = daoSession.getDBFriendRequestAnswerDao();
            friendRequestAnswers = targetDao._queryDBMessage_FriendRequestAnswers(id);
        }
        return friendRequestAnswers;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetFriendRequestAnswers() {
        friendRequestAnswers = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<DBChallengeInvitationAnswer> getChallengeInvitationAnswers() {
        if (challengeInvitationAnswers == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DBChallengeInvitationAnswerDao targetDao = daoSession.getDBChallengeInvitationAnswerDao();
            challengeInvitationAnswers = targetDao._queryDBMessage_ChallengeInvitationAnswers(id);
        }
        return challengeInvitationAnswers;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetChallengeInvitationAnswers() {
        challengeInvitationAnswers = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only through __setDaoSession, so an entity that was built directly and
        // never loaded or inserted through a session fails here.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }
}
