/*
 * Stores inbox messages through greenDAO and keeps the rows attached to each message in step with
 * it. One lazily created instance serves all callers. Lookups go by the message's string id. Each
 * update method reads the row, changes a flag or appends a child record built by
 * STSyncedEntityToDBHelper, then writes the row back with insertOrReplace. Deleting a message
 * first removes each kind of attached row through its own manager and only then the message
 * itself. Sync code can also ask for stored messages whose ids are absent from a given list, and
 * for the message with the largest row id.
 */
package ch.ergon.feature.inbox.storage;

import ch.ergon.core.storage.DAO.DBAnswer;
import ch.ergon.core.storage.DAO.DBChallengeInvitation;
import ch.ergon.core.storage.DAO.DBChallengeInvitationAnswer;
import ch.ergon.core.storage.DAO.DBFriendRequest;
import ch.ergon.core.storage.DAO.DBFriendRequestAnswer;
import ch.ergon.core.storage.DAO.DBGoalInvitation;
import ch.ergon.core.storage.DAO.DBLowBatteryDevice;
import ch.ergon.core.storage.DAO.DBMessage;
import ch.ergon.core.storage.DAO.DBMessageDao;
import ch.ergon.core.storage.DAO.DBPrivateMessage;
import ch.ergon.core.storage.DAO.DBQuestion;
import ch.ergon.core.storage.DAO.DBQuestionString;
import ch.ergon.core.storage.STBaseDAOManager;
import ch.ergon.feature.inbox.entity.STChallengeInvitationResponse;
import ch.ergon.feature.inbox.entity.STFriendRequestResponse;
import ch.ergon.feature.inbox.questionnaire.entity.STAnswer;
import ch.ergon.feature.inbox.questionnaire.entity.STNutritionAnswerSet;
import ch.ergon.feature.inbox.utils.STSyncedEntityToDBHelper;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

public class STMessageDAOManager extends STBaseDAOManager<DBMessage, Long> {

    /**
     * Created on the first call to getInstance and returned on every later call.
     */
    private static STMessageDAOManager instance;

    /**
     * Filled with the message id column name and a comma-separated list of quoted ids, this gives
     * a raw SQL NOT IN condition.
     */
    private static final String OBSOLETE_MESSAGES_FORMAT = "%1$s not in (%2$s)";
    private static final String MAX_TIME_CONDITION_FORMAT = "%1$s in (select max(%2$s) from %3$s)";
    /**
     * Stays null until the first getRecentMessage call.
     */
    private Query<DBMessage> lastMessageQuery;

    public static STMessageDAOManager getInstance() {
        if (instance == null) {
            instance = new STMessageDAOManager();
        }
        return instance;
    }

    protected AbstractDao<DBMessage, Long> getDAO() {
        return getDAOSession().getDBMessageDao();
    }

    /**
     * Each kind of attached row is removed through its own manager before super.delete removes the
     * message. A null list skips that kind.
     */
    public void delete(DBMessage message) {
        List<DBQuestion> questions = message.getQuestions();
        if (questions != null) {
            STQuestionDAOManager.getInstance().delete(questions);
        }
        List<DBChallengeInvitation> challenges = message.getChallenges();
        if (challenges != null) {
            STChallengeInvitationDAOManager.getInstance().delete(challenges);
        }
        List<DBPrivateMessage> privateMessages = message.getPrivateMessages();
        if (privateMessages != null) {
            STPrivateMessageDAOManager.getInstance().delete(privateMessages);
        }
        List<DBAnswer> answers = message.getAnswers();
        if (answers != null) {
            STAnswerDAOManager.getInstance().delete(answers);
        }
        List<DBLowBatteryDevice> devices = message.getDevices();
        if (devices != null) {
            STLowBatteryDeviceDAOManager.getInstance().delete(devices);
        }
        List<DBGoalInvitation> goalInvitations = message.getGoalInvitations();
        if (goalInvitations != null) {
            STGoalInvitationDAOManager.getInstance().delete(goalInvitations);
        }
        List<DBFriendRequest> friendInvitations = message.getFriendRequests();
        if (friendInvitations != null) {
            STFriendRequestDAOManager.getInstance().delete(friendInvitations);
        }
        // The summary is not a child list but a single string row referenced by id, so it is
        // looked up with read and deleted only when a row exists.
        DBQuestionString dbSummary = STQuestionStringDAOManager.getInstance().read(message.getSummaryId());
        if (dbSummary != null) {
            STQuestionStringDAOManager.getInstance().delete(dbSummary);
        }
        List<DBFriendRequestAnswer> dbFriendRequestAnswers = message.getFriendRequestAnswers();
        if (dbFriendRequestAnswers != null) {
            STFriendRequestAnswerDAOManager.getInstance().delete(dbFriendRequestAnswers);
        }
        List<DBChallengeInvitationAnswer> dbChallengeAnswers = message.getChallengeInvitationAnswers();
        if (dbChallengeAnswers != null) {
            STChallengeInvitationAnswerDAOManager.getInstance().delete(dbChallengeAnswers);
        }
        super.delete(message);
    }

    public DBMessage getByMessageId(String messageId) {
        // No ordering is set, so if several rows share a message id, whichever the database
        // returns first is used. An empty result gives null.
        List<DBMessage> items = getDAO().queryBuilder().where(DBMessageDao.Properties.MessageId.eq(messageId)).build().list();
        return !items.isEmpty() ? items.get(0) : null;
    }

    /**
     * An unknown message id is ignored without error. Otherwise the flag is changed and the whole
     * row is written back.
     */
    public void setMessageRead(String messageId, boolean isRead) {
        DBMessage message = getByMessageId(messageId);
        if (message != null) {
            message.setRead(isRead);
            insertOrReplace(message);
        }
    }

    /**
     * Follows the same pattern as setMessageRead, for the answered flag.
     */
    public void setMessageAnswered(String messageId, boolean isAnswered) {
        DBMessage message = getByMessageId(messageId);
        if (message != null) {
            message.setAnswered(isAnswered);
            insertOrReplace(message);
        }
    }

    /**
     * Each answer becomes a DBAnswer keyed to the message's row id and is appended to the
     * message's answer list. The message is then written back once, after the loop. Nothing
     * happens when the id is unknown.
     */
    public void addAnswerSet(String messageId, STNutritionAnswerSet answerSet) {
        DBMessage message = getByMessageId(messageId);
        if (message != null) {
            for (STAnswer answer : answerSet.getAnswers()) {
                DBAnswer dbAnswer = STSyncedEntityToDBHelper.createAnswer(message.getId(), answer);
                message.getAnswers().add(dbAnswer);
            }
            insertOrReplace(message);
        }
    }

    /**
     * Single-answer form of addAnswerSet.
     */
    public void addAnswer(String messageId, STAnswer answer) {
        DBMessage message = getByMessageId(messageId);
        if (message != null) {
            DBAnswer dbAnswer = STSyncedEntityToDBHelper.createAnswer(message.getId(), answer);
            message.getAnswers().add(dbAnswer);
            insertOrReplace(message);
        }
    }

    /**
     * Records the user's friend request action as a new answer row, keyed to the row id of the
     * message found by messageId.
     */
    public void addFriendRequestAnswer(String messageId, STFriendRequestResponse.Action action) {
        DBMessage message = getByMessageId(messageId);
        if (message != null) {
            DBFriendRequestAnswer dbAnswer = STSyncedEntityToDBHelper.createFriendRequestAnswer(message.getId(), action);
            message.getFriendRequestAnswers().add(dbAnswer);
            insertOrReplace(message);
        }
    }

    /**
     * teamIndex is passed unchanged, together with the action, into the new answer row.
     */
    public void addChallengeInvitationAnswer(String messageId, int teamIndex,
            STChallengeInvitationResponse.Action action) {
        DBMessage message = getByMessageId(messageId);
        if (message != null) {
            DBChallengeInvitationAnswer dbAnswer = STSyncedEntityToDBHelper.createChallengeInvitationAnswer(
                    message.getId(), teamIndex, action);
            message.getChallengeInvitationAnswers().add(dbAnswer);
            insertOrReplace(message);
        }
    }

    /**
     * Returns the stored messages whose message id is not in actualMessageIds. For example, ids
     * {"a", "o'k"} build the list 'a','o''k'. A null id becomes the text 'null' through
     * String.valueOf. An empty array leaves the list empty.
     */
    public List<DBMessage> getObsoleteMessages(String[] actualMessageIds) {
        StringBuffer sb = new StringBuffer();
        for (String id : actualMessageIds) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            // ids are embedded as escaped SQL string literals
            sb.append('\'').append(String.valueOf(id).replace("'", "''")).append('\'');
        }
        return getDAO().queryBuilder().where(new WhereCondition.StringCondition(String.format(OBSOLETE_MESSAGES_FORMAT,
                DBMessageDao.Properties.MessageId.columnName, sb.toString()))).build().list();
    }

    /**
     * Returns the message with the largest row id, or null when the table is empty.
     */
    public DBMessage getRecentMessage() {
        List<DBMessage> messages = getLastMessageQuery().list();
        return !messages.isEmpty() ? messages.get(0) : null;
    }

    /**
     * Built once and reused. The condition selects the largest Id in DBMESSAGE, and
     * that table name is fixed in the string.
     */
    private Query<DBMessage> getLastMessageQuery() {
        if (lastMessageQuery == null) {
            lastMessageQuery = getDAO().queryBuilder().where(
                    new WhereCondition.StringCondition(String.format(MAX_TIME_CONDITION_FORMAT, DBMessageDao.Properties.Id.columnName,
                            DBMessageDao.Properties.Id.columnName, "DBMESSAGE", DBMessageDao.Properties.Id.columnName))).build();
        }
        return lastMessageQuery;
    }
}
