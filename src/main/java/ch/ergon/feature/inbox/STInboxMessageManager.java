/*
 * Keeps the inbox in the database and mirrors it in memory as an id-keyed map plus a newest-first
 * list of the rows that parse back into message objects. A single update patches both structures
 * in place and then saves the message. A bulk update saves every message and then rebuilds the
 * mirror from the database. Position-based readers count only messages that are not hidden. On
 * start the code either broadcasts unread state locally or fetches the server's id list and then
 * fetches and saves the details of ids absent from the database. The constructor loads every
 * stored message, so the first getInstance call reads the whole table.
 */
package ch.ergon.feature.inbox;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import ch.ergon.STApplication;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.syncedEntities.STSyncEntityParser;
import ch.ergon.core.communication.syncedEntities.STSyncEntityType;
import ch.ergon.core.communication.syncedEntities.STSyncedEntities;
import ch.ergon.core.communication.syncedEntities.STSyncedEntity;
import ch.ergon.core.storage.DAO.DBChoiceQuestion;
import ch.ergon.core.storage.DAO.DBChoiceQuestionOption;
import ch.ergon.core.storage.DAO.DBMessage;
import ch.ergon.core.storage.DAO.DBNumericChoiceQuestion;
import ch.ergon.core.storage.DAO.DBQuestion;
import ch.ergon.core.utils.STErrorHandleUtils;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.inbox.achievement.entity.STAchievement;
import ch.ergon.feature.inbox.communication.STGetDetailedMessagesTask;
import ch.ergon.feature.inbox.communication.STGetMessagesTask;
import ch.ergon.feature.inbox.entity.STChallengeInvitation;
import ch.ergon.feature.inbox.entity.STChallengeRelatedInbox;
import ch.ergon.feature.inbox.entity.STFitlinxxLowBattery;
import ch.ergon.feature.inbox.entity.STFriendRequest;
import ch.ergon.feature.inbox.entity.STGoalNotification;
import ch.ergon.feature.inbox.entity.STInboxMessage;
import ch.ergon.feature.inbox.entity.STNewsCommentedInbox;
import ch.ergon.feature.inbox.entity.STNotifications;
import ch.ergon.feature.inbox.entity.STPrivateMessage;
import ch.ergon.feature.inbox.questionnaire.entity.STChoiceQuestion;
import ch.ergon.feature.inbox.questionnaire.entity.STNumericChoiceQuestion;
import ch.ergon.feature.inbox.questionnaire.entity.STNutritionQuestion;
import ch.ergon.feature.inbox.questionnaire.entity.STNutritionQuestionSet;
import ch.ergon.feature.inbox.questionnaire.entity.STNutritionQuestions;
import ch.ergon.feature.inbox.questionnaire.entity.STOption;
import ch.ergon.feature.inbox.questionnaire.entity.STOptions;
import ch.ergon.feature.inbox.questionnaire.entity.STPrecondition;
import ch.ergon.feature.inbox.storage.STMessageDAOManager;
import ch.ergon.feature.inbox.stress.communication.STMeasurementPrompt;
import ch.ergon.feature.inbox.stress.entity.STMultiSliderQuestion;
import ch.ergon.feature.inbox.utils.STDBToJSONConverter;
import ch.ergon.feature.inbox.utils.STSyncedEntityToDBHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public final class STInboxMessageManager {

    /**
     * Set on the first getInstance call and returned by every later call.
     */
    private static STInboxMessageManager instance;

    /**
     * Orders database rows newest first by date: dates 200 and 100 compare as -1, so the row dated
     * 200 comes first.
     */
    private final Comparator<DBMessage> dbMessageComparator = new Comparator<DBMessage>() {
        @Override
        public int compare(DBMessage dbMessage, DBMessage dbMessage1) {
            return dbMessage.getDate().longValue() > dbMessage1.getDate().longValue() ? -1
                    : (dbMessage.getDate().intValue() == dbMessage1.getDate().intValue() ? 0 : 1);
        }
    };

    /**
     * Orders messages newest first: dates 200 and 100 give -1, so 200 comes first. Equal dates
     * give 0 and keep their relative order, because Collections.sort is stable.
     */
    private final Comparator<STInboxMessage> messageComparator = new Comparator<STInboxMessage>() {
        @Override
        public int compare(STInboxMessage lmsg, STInboxMessage rmsg) {
            return lmsg.getDate() > rmsg.getDate() ? -1 : (lmsg.getDate() == rmsg.getDate() ? 0 : 1);
        }
    };

    /**
     * Lookup by message id; putting a message under an id that is already present replaces the
     * message held there.
     */
    private final Map<String, STInboxMessage> table = new TreeMap<String, STInboxMessage>();
    /**
     * Newest-first order, hidden messages included. Copy-on-write iterators see a snapshot taken
     * when the loop starts, so changes made during a loop do not throw.
     */
    private final List<STInboxMessage> sortedMessages = new CopyOnWriteArrayList<STInboxMessage>();

    public static STInboxMessageManager getInstance() {

        if (instance == null) {
            instance = new STInboxMessageManager();
        }

        return instance;
    }

    /**
     * Private, so instances come only from getInstance; it fills both structures from the database
     * at once.
     */
    private STInboxMessageManager() {
        reload();
    }

    /**
     * Counts only visible messages, matching the positions getMessage(int) accepts. For example,
     * three messages with one hidden give a size of 2.
     */
    public int getSize() {
        int size = 0;
        for (STInboxMessage m : sortedMessages) {
            if (!m.isHidden()) {
                ++size;
            }
        }
        return size;
    }

    /**
     * Empties the database table and both in-memory structures, so later reads start from nothing.
     */
    public void clear() {
        getDAOManager().deleteAll();
        table.clear();
        sortedMessages.clear();
    }

    /**
     * Counts only visible messages while walking the list: for [A, hidden B, C], position 1
     * returns C. A position at or beyond the visible count, or a negative one, returns null.
     */
    private STInboxMessage getNotHiddenMessage(int position) {
        int index = 0;
        for (int i = 0; i < sortedMessages.size(); i++) {

            STInboxMessage message = sortedMessages.get(i);

            if (message.isHidden()) {
                continue;
            }
            if (index == position) {
                return message;
            }
            ++index;
        }

        return null;
    }

    /**
     * A positive position past the end is logged and falls back to the first visible message.
     * Position 0 or a negative position with no match returns null without logging.
     */
    public STInboxMessage getMessage(int position) {
        STInboxMessage message = getNotHiddenMessage(position);
        if (message == null && position > 0) {
            STLog.e("Could not find inbox message with index " + position);
            message = getNotHiddenMessage(0);
        }
        return message;
    }

    /**
     * Returns null for an id not held in memory, including stored rows that failed to parse.
     */
    public STInboxMessage getMessage(String messageId) {
        STInboxMessage result = table.get(messageId);
        return result;
    }

    // add or update single message
    public void update(STSyncedEntity message) {
        // Entities that are not inbox messages are ignored. indexOf matches through the entity's
        // equals. A new message is appended and the list is re-sorted, while a known one is
        // replaced in place without re-sorting, so a changed date keeps its old position.
        if (message instanceof STInboxMessage) {
            table.put(message.getId(), (STInboxMessage) message);
            int index = sortedMessages.indexOf(message);
            if (index == -1) {
                sortedMessages.add((STInboxMessage) message);
                Collections.sort(sortedMessages, messageComparator);
            } else {
                sortedMessages.set(index, (STInboxMessage) message);
            }
            saveToDB((STInboxMessage) message);
        }
    }

    // add or update all at once
    public void update(STSyncedEntities messages) {
        // Every inbox message is saved first and the mirror is rebuilt afterwards, so memory ends
        // up matching the whole table rather than only this batch.
        for (STSyncedEntity message : messages) {
            if (message instanceof STInboxMessage) {
                saveToDB((STInboxMessage) message);
            }
        }
        reload();
    }

    /**
     * Returns, in the given order, the ids that have no stored row; an empty array gives an empty
     * list. Each id costs one database lookup.
     */
    public List<String> getMissedMessageIds(String[] ids) {
        List<String> missedMessages = new ArrayList<String>();
        for (int i = 0; i < ids.length; i++) {
            DBMessage dbMessage = getDAOManager().getByMessageId(ids[i]);
            if (dbMessage == null) {
                missedMessages.add(ids[i]);
            }
        }
        return missedMessages;
    }


    /**
     * Deletes the rows that the DAO reports as obsolete against the current ids, then drops the
     * same messages from memory. Rows that never parsed are not in memory, so for them both
     * removes find nothing.
     */
    public void deleteObsoleteMessages(String[] actualMessageIds) {
        List<DBMessage> obsoleteMessages = getDAOManager().getObsoleteMessages(actualMessageIds);
        getDAOManager().delete(obsoleteMessages);
        for (DBMessage dbMessage : obsoleteMessages) {
            STInboxMessage inboxMessage = table.remove(dbMessage.getMessageId());
            sortedMessages.remove(inboxMessage);
        }
    }

    /**
     * With messages in memory, the answer comes from them; only an empty list, for example after
     * clear or when no row parsed, falls back to reading every row. Hidden messages count as well.
     */
    public boolean hasUnreadMessages() {
        if (sortedMessages.size() > 0) {
            for (STInboxMessage message : sortedMessages) {
                if (message.isRead() == false) {
                    return true;
                }
            }
        } else {
            List<DBMessage> messages = getDAOManager().readAll();
            for (DBMessage message : messages) {
                if ((message.getRead() == false)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Neither branch waits for a result: the broadcast stays inside the app, and both fetches
     * report errors through the common web error listener.
     */
    public void checkHasUnreadMessagesOnStart() {
        if (hasUnreadMessages() == true) {
            // Notify the UI about unread messages right away
            LocalBroadcastManager.getInstance(STApplication.getAppContext()).sendBroadcast(new Intent("new-message-arrived"));
        } else {
            // Compare database entities with ids received from server and load missed messages.
            new STGetMessagesTask(STApplication.getAppContext(), null,
                    new STObservableAsyncTask.TaskSuccessListener<STSyncedEntities>() {
                        @Override
                        public void onTaskSuccess(final STSyncedEntities result) {
                            // Only the first entity of the result is read; it is cast to the
                            // notifications type, whose ids are compared with the database.
                            if (result.isEmpty() == false) {
                                final STSyncedEntity entity = result.get(0);
                                if (entity != null) {
                                    String[] ids = ((STNotifications) entity).getIds();
                                    List<String> missedMessageIds = getMissedMessageIds(ids);
                                    // Details are fetched only for ids with no stored row, and the
                                    // result goes through the bulk update, which saves the
                                    // messages and then reloads.
                                    if (missedMessageIds.isEmpty() == false) {
                                        new STGetDetailedMessagesTask(STApplication.getAppContext(), null, missedMessageIds,
                                                new STObservableAsyncTask.TaskSuccessListener<STSyncedEntities>() {
                                                    @Override
                                                    public void onTaskSuccess(final STSyncedEntities result) {
                                                        update(result);
                                                    }
                                                }, STErrorHandleUtils.getCommonWebErrorListener(STApplication.getAppContext()), null).execute();
                                    }
                                }
                            }
                        }
                    }, STErrorHandleUtils.getCommonWebErrorListener(STApplication.getAppContext()), null).execute();
        }
    }

    /**
     * Both structures are cleared first, so a reload replaces their contents instead of adding to
     * them. Rows are sorted before conversion, so the list needs no second sort. Rows that fail to
     * convert are left out of memory but stay in the database.
     */
    private void reload() {
        table.clear();
        sortedMessages.clear();

        List<DBMessage> messages = getDAOManager().readAll();
        Collections.sort(messages, dbMessageComparator);
        for (DBMessage message : messages) {
            STInboxMessage inboxMessage = convertToInboxMessage(message);
            if (inboxMessage != null) {
                sortedMessages.add(inboxMessage);
                table.put(message.getMessageId(), inboxMessage);
            }
        }
    }

    private STMessageDAOManager getDAOManager() {
        return STMessageDAOManager.getInstance();
    }

    /**
     * Rebuilds the message by turning the row into JSON and parsing it like a synced entity. Any
     * exception, including a failed cast when the parsed entity is not an inbox message, yields
     * null.
     */
    private STInboxMessage convertToInboxMessage(DBMessage msg) {

        STInboxMessage message = null;

        try {
            JSONObject json = STDBToJSONConverter.getInboxMessage(msg);
            message = (STInboxMessage) new STSyncEntityParser().parse(json);
        } catch (Exception e) {
            // messages that cannot be parsed are skipped
        }
        return message;
    }

    /**
     * Creates the message row first, because its id keys every type-specific row written after it.
     * Question sets are checked before the type, and types not listed here get only the message
     * row.
     */
    private void saveToDB(STInboxMessage inboxMsg) {
        DBMessage dbMessage = STSyncedEntityToDBHelper.createMessage(inboxMsg);
        STSyncEntityType messageType = inboxMsg.getType();
        long messageId = dbMessage.getId();

        if (inboxMsg.isQuestionSet()) {
            STNutritionQuestions questions = ((STNutritionQuestionSet) inboxMsg).getQuestions();
            for (STNutritionQuestion question : questions) {
                saveQuestion(messageId, question);
            }
        } else if (messageType == STSyncEntityType.FRIEND_REQUEST) {
            STSyncedEntityToDBHelper.createFriendRequest(messageId, ((STFriendRequest) inboxMsg));
        } else if (messageType == STSyncEntityType.CHALLENGE_INVITATION) {
            STSyncedEntityToDBHelper.createChallengeInvitation(messageId, (STChallengeInvitation) inboxMsg);
            // Invitations store both their own details and the row shared by all challenge-related
            // messages.
            STSyncedEntityToDBHelper.createChallengeRelatedMessage(messageId, (STChallengeInvitation) inboxMsg);
        } else if (messageType == STSyncEntityType.CHALLENGE_BEGIN ||
                messageType == STSyncEntityType.CHALLENGE_ENDING ||
                messageType == STSyncEntityType.CHALLENGE_FINISHED ||
                messageType == STSyncEntityType.CHALLENGE_INVITATION_RESPONSE ||
                messageType == STSyncEntityType.CHALLENGE_RANKING_UPDATE ||
                messageType == STSyncEntityType.NEWS_CHALLANGE_ACCEPTED ||
                messageType == STSyncEntityType.NEWS_CHALLANGE_NEW ||
                messageType == STSyncEntityType.NEWS_CHALLANGE_WON) {
            STSyncedEntityToDBHelper.createChallengeRelatedMessage(messageId, (STChallengeRelatedInbox) inboxMsg);
        } else if (messageType == STSyncEntityType.PRIVATE_MESSAGE) {
            STSyncedEntityToDBHelper.createPrivateMessage(messageId, (STPrivateMessage) inboxMsg);
        } else if (messageType == STSyncEntityType.FINLINXX_LOW_BATTERY) {
            STSyncedEntityToDBHelper.createLowBatteryDevices(messageId, (STFitlinxxLowBattery) inboxMsg);
        } else if (messageType == STSyncEntityType.GOAL_INVITATION ||
                messageType == STSyncEntityType.GOAL_HALFWAY_THROUGH ||
                messageType == STSyncEntityType.GOAL_REACHED) {
            STSyncedEntityToDBHelper.createGoalInvitation(messageId, (STGoalNotification) inboxMsg);
        } else if (messageType == STSyncEntityType.VOICE_RECORDING_PROMPT) {
            // Voice recording prompts and HRV prompts share the same measurement prompt storage.
            STSyncedEntityToDBHelper.createMeasurementPrompt(messageId, (STMeasurementPrompt) inboxMsg);
        } else if (messageType == STSyncEntityType.HRV_PROMPT) {
            STSyncedEntityToDBHelper.createMeasurementPrompt(messageId, (STMeasurementPrompt) inboxMsg);
        } else if (messageType == STSyncEntityType.NEWS_COMMENTED) {
            STSyncedEntityToDBHelper.createNewsCommentedMessage(messageId, (STNewsCommentedInbox) inboxMsg);
        } else if (messageType == STSyncEntityType.NEW_ACHIEVEMENT) {
            STSyncedEntityToDBHelper.createAchievement(messageId, (STAchievement) inboxMsg);
        }
    }

    /**
     * Stores the question row, then its preconditions only when a whitelist or blacklist is
     * present, then the rows for its kind. A question of none of the listed kinds keeps just its
     * base row.
     */
    private void saveQuestion(long messageId, STNutritionQuestion question) {
        DBQuestion dbQuestion = STSyncedEntityToDBHelper.createQuestion(messageId, question);
        STPrecondition preconditions = question.getPrecondition();

        if (preconditions.hasWhitelist() || preconditions.hasBlacklist()) {
            STSyncedEntityToDBHelper.createQuestionPreconditions(dbQuestion.getId(), preconditions);
        }

        if (question.isSingleChoice() || question.isMultipleChoice()) {
            updateChoiceQuestion((STChoiceQuestion) question, dbQuestion);
        } else if (question.isNumeric() || question.isSlider()) {
            saveNumericQuestion((STNumericChoiceQuestion) question, dbQuestion);
        } else if (question.isMultiSlider()) {
            saveMultiSliderQuestion((STMultiSliderQuestion) question, dbQuestion);
        }
    }

    /**
     * The numeric question row comes first because its id keys the option rows.
     */
    private void saveNumericQuestion(STNumericChoiceQuestion question, DBQuestion dbQuestion) {
        DBNumericChoiceQuestion dbNumericChoiceQuestion = STSyncedEntityToDBHelper.createNumericChoiceQuestion(dbQuestion.getId(), question);
        STSyncedEntityToDBHelper.createNumericOptions(dbNumericChoiceQuestion.getId(), question);
    }

    private void saveMultiSliderQuestion(STMultiSliderQuestion multislider, DBQuestion parentQuestion) {
        STSyncedEntityToDBHelper.createMultiSliderQuestion(multislider, parentQuestion);
    }

    /**
     * Creates the choice row, then one option row per option keyed to it. Option preconditions are
     * added only when a blacklist or whitelist is present.
     */
    private void updateChoiceQuestion(STChoiceQuestion question, DBQuestion dbQuestion) {
        DBChoiceQuestion dbChoiceQuestion = STSyncedEntityToDBHelper.createChoiceQuestion(dbQuestion.getId(), question);
        STOptions options = question.getOptions();

        for (STOption option : options) {

            DBChoiceQuestionOption dbChoiceQuestionOption = STSyncedEntityToDBHelper.createDBChoiceQuestionOption(dbChoiceQuestion.getId(), option);
            STPrecondition precondition = option.getPrecondition();
            if (precondition.hasBlacklist() || precondition.hasWhitelist()) {
                STSyncedEntityToDBHelper.createOptionPreconditions(dbChoiceQuestionOption.getId(), precondition);
            }
        }
    }


    /**
     * Updates both the object and its stored row by message id; list order and the hidden state
     * are untouched.
     */
    public void setMessageRead(STInboxMessage inboxMessage, boolean isRead) {
        inboxMessage.setRead(isRead);
        STMessageDAOManager.getInstance().setMessageRead(inboxMessage.getId(), isRead);
    }

    /**
     * Updates both the object and its stored row by message id, the same way the read flag is
     * handled.
     */
    public void setMessageAnswered(STInboxMessage inboxMessage, boolean isAnswered) {
        inboxMessage.setAnswered(isAnswered);
        STMessageDAOManager.getInstance().setMessageAnswered(inboxMessage.getId(), isAnswered);
    }
}
