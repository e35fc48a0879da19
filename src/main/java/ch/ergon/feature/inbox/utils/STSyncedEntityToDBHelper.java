/*
 * Turns synced inbox messages, news items, questionnaire parts and goal and challenge data into
 * database rows, writing each row through the matching DAO manager as it is built. A parent row
 * gets its id first, and that id is handed down as a foreign key: a message id keys the per-type
 * detail rows, a challenge or goal invitation id keys its teams, owner and users, and a question
 * or option id keys its preconditions, sliders and options. Translated text is never stored
 * inline: createQuestionString writes a six-language string row, and callers keep only its id.
 * Only the two createMessage overloads and createGoalInvitationUser look for an existing row and
 * reuse it; every other method writes a new row on each call.
 */
package ch.ergon.feature.inbox.utils;

import static ch.ergon.core.utils.STUtils.nextId;

import ch.ergon.core.communication.syncedEntities.STSyncEntityType;
import ch.ergon.core.storage.DAO.DBAnswer;
import ch.ergon.core.storage.DAO.DBAnswerValue;
import ch.ergon.core.storage.DAO.DBChallengeInvitation;
import ch.ergon.core.storage.DAO.DBChallengeInvitationAnswer;
import ch.ergon.core.storage.DAO.DBChallengeRelatedMessage;
import ch.ergon.core.storage.DAO.DBChallengeTeam;
import ch.ergon.core.storage.DAO.DBChoiceQuestion;
import ch.ergon.core.storage.DAO.DBChoiceQuestionOption;
import ch.ergon.core.storage.DAO.DBFriendRequest;
import ch.ergon.core.storage.DAO.DBFriendRequestAnswer;
import ch.ergon.core.storage.DAO.DBGoalInvitation;
import ch.ergon.core.storage.DAO.DBGoalInvitationOwner;
import ch.ergon.core.storage.DAO.DBGoalInvitationUser;
import ch.ergon.core.storage.DAO.DBInboxAchievement;
import ch.ergon.core.storage.DAO.DBLowBatteryDevice;
import ch.ergon.core.storage.DAO.DBMeasurementPrompt;
import ch.ergon.core.storage.DAO.DBMessage;
import ch.ergon.core.storage.DAO.DBNewsCommentedMessage;
import ch.ergon.core.storage.DAO.DBNewsItem;
import ch.ergon.core.storage.DAO.DBNumericChoiceQuestion;
import ch.ergon.core.storage.DAO.DBNumericChoiceQuestionOption;
import ch.ergon.core.storage.DAO.DBPrivateMessage;
import ch.ergon.core.storage.DAO.DBQuestion;
import ch.ergon.core.storage.DAO.DBQuestionOptionPrecondition;
import ch.ergon.core.storage.DAO.DBQuestionPrecondition;
import ch.ergon.core.storage.DAO.DBQuestionSlider;
import ch.ergon.core.storage.DAO.DBQuestionString;
import ch.ergon.feature.inbox.achievement.entity.STAchievement;
import ch.ergon.feature.inbox.achievement.storage.STAchievementsDAOManager;
import ch.ergon.feature.inbox.entity.STChallengeInvitation;
import ch.ergon.feature.inbox.entity.STChallengeInvitationResponse;
import ch.ergon.feature.inbox.entity.STChallengeRelatedInbox;
import ch.ergon.feature.inbox.entity.STFitlinxxLowBattery;
import ch.ergon.feature.inbox.entity.STFriendRequest;
import ch.ergon.feature.inbox.entity.STFriendRequestResponse;
import ch.ergon.feature.inbox.entity.STGoalNotification;
import ch.ergon.feature.inbox.entity.STInboxMessage;
import ch.ergon.feature.inbox.entity.STNewsCommentedInbox;
import ch.ergon.feature.inbox.entity.STNumberedElement;
import ch.ergon.feature.inbox.entity.STPrivateMessage;
import ch.ergon.feature.inbox.entity.STStructDevice;
import ch.ergon.feature.inbox.entity.STStructUser;
import ch.ergon.feature.inbox.questionnaire.entity.STAnswer;
import ch.ergon.feature.inbox.questionnaire.entity.STChoiceQuestion;
import ch.ergon.feature.inbox.questionnaire.entity.STLangKey;
import ch.ergon.feature.inbox.questionnaire.entity.STNumericChoiceQuestion;
import ch.ergon.feature.inbox.questionnaire.entity.STNumericOption;
import ch.ergon.feature.inbox.questionnaire.entity.STNumericOptions;
import ch.ergon.feature.inbox.questionnaire.entity.STNutritionQuestion;
import ch.ergon.feature.inbox.questionnaire.entity.STOption;
import ch.ergon.feature.inbox.questionnaire.entity.STPopupImages;
import ch.ergon.feature.inbox.questionnaire.entity.STPrecondition;
import ch.ergon.feature.inbox.questionnaire.entity.STPreconditionDetail;
import ch.ergon.feature.inbox.questionnaire.entity.STPreconditionDetails;
import ch.ergon.feature.inbox.questionnaire.entity.STQuestionOptionNumbers;
import ch.ergon.feature.inbox.questionnaire.entity.STSliderQuestion;
import ch.ergon.feature.inbox.questionnaire.entity.STTranslatedStrings;
import ch.ergon.feature.inbox.storage.STAnswerDAOManager;
import ch.ergon.feature.inbox.storage.STAnswerValueDAOManager;
import ch.ergon.feature.inbox.storage.STChallengeInvitationAnswerDAOManager;
import ch.ergon.feature.inbox.storage.STChallengeInvitationDAOManager;
import ch.ergon.feature.inbox.storage.STChallengeRelatedMessageDAOManager;
import ch.ergon.feature.inbox.storage.STChallengeTeamDAOManager;
import ch.ergon.feature.inbox.storage.STChoiceOptionDAOManager;
import ch.ergon.feature.inbox.storage.STChoiceQuestionDAOManager;
import ch.ergon.feature.inbox.storage.STFriendRequestAnswerDAOManager;
import ch.ergon.feature.inbox.storage.STFriendRequestDAOManager;
import ch.ergon.feature.inbox.storage.STGoalInvitationDAOManager;
import ch.ergon.feature.inbox.storage.STGoalInvitationOwnerDAOManager;
import ch.ergon.feature.inbox.storage.STGoalInvitationUserDAOManager;
import ch.ergon.feature.inbox.storage.STLowBatteryDeviceDAOManager;
import ch.ergon.feature.inbox.storage.STMessageDAOManager;
import ch.ergon.feature.inbox.storage.STNewsCommentedMessageDAOManager;
import ch.ergon.feature.inbox.storage.STNewsItemDAOManger;
import ch.ergon.feature.inbox.storage.STNumericOptionDAOManager;
import ch.ergon.feature.inbox.storage.STNumericQuestionDAOManager;
import ch.ergon.feature.inbox.storage.STOptionPreconditionDAOManager;
import ch.ergon.feature.inbox.storage.STPrivateMessageDAOManager;
import ch.ergon.feature.inbox.storage.STQuestionDAOManager;
import ch.ergon.feature.inbox.storage.STQuestionPreconditionDAOManager;
import ch.ergon.feature.inbox.storage.STQuestionStringDAOManager;
import ch.ergon.feature.inbox.stress.communication.STMeasurementPrompt;
import ch.ergon.feature.inbox.stress.entity.STMultiSliderQuestion;
import ch.ergon.feature.inbox.stress.entity.STQuestionSlider;
import ch.ergon.feature.inbox.stress.storage.STMeasurementPromptDAOManager;
import ch.ergon.feature.inbox.stress.storage.STQuestionSliderDAOManager;
import ch.ergon.feature.news.entity.STNewsItem;
import ch.ergon.feature.news.entity.STNewsItemWorkout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Static helpers that turn synced inbox, news and questionnaire entities into database rows. Each
 * row's primary key is the current millisecond when the row is built (see STUtils.nextId).
 */
public final class STSyncedEntityToDBHelper {
    /**
     * The class is not instantiable; every member is static.
     */
    private STSyncedEntityToDBHelper() {
    }

    // ---------------------------------------------------------------
    // --- Inbox entities

    public static DBMessage createMessage(STNewsItem message) {
        // The lookup by synced message id makes this idempotent: a second sync of the same news
        // item returns the stored row as it is, without updating its title or time.
        DBMessage dbMessage = STMessageDAOManager.getInstance().getByMessageId(message.getId());
        if (dbMessage == null) {
            // A news item has no separate payload, so its own id fills both the message id and the
            // payload id. Priority is 0, there is no summary string (null), and the discardable,
            // read and answered flags are all false.
            dbMessage = new DBMessage(nextId(), message.getId(), message.getType().toString(), message.getId(),
                    message.getTime(), message.getTitle(), message.getOwnerUserRef(), 0, null, false, false, false);

            STMessageDAOManager.getInstance().insertOrReplace(dbMessage);
        }
        return dbMessage;
    }

    public static DBMessage createMessage(STInboxMessage message) {
        // The summary string row is written before the lookup so that its id can go into a new
        // message row. This happens on every call, including when the lookup finds a row, and a
        // null summary still yields a row of six empty strings.
        DBQuestionString dbSummary = STSyncedEntityToDBHelper.createQuestionString(message.getSummary());
        DBMessage dbMessage = STMessageDAOManager.getInstance().getByMessageId(message.getId());
        if (dbMessage == null) {
            // Unlike the news overload, the payload id, sender, priority and the three status
            // flags all come from the synced message. An existing row is returned unchanged, so
            // later changes to read or answered state are not copied into it here.
            dbMessage = new DBMessage(nextId(), message.getId(), message.getType().toString(),
                    message.getPayloadId(), message.getDate(), message.getSenderFullName(), message.getSenderRef(), message.getPriority(),
                    dbSummary.getId(), message.isDiscardable(), message.isRead(), message.isAnswered());

            STMessageDAOManager.getInstance().insertOrReplace(dbMessage);
        }
        return dbMessage;
    }

    // ---------------------------------------------------------------
    // --- Questionnaire entities

    public static List<DBQuestionPrecondition> createQuestionPreconditions(Long questionId, STPrecondition precondition) {
        List<DBQuestionPrecondition> result = new ArrayList<DBQuestionPrecondition>();
        // Blacklist rows are stored first, flagged true, and whitelist rows follow, flagged false,
        // so the returned list keeps that order. With both lists empty, nothing is written and the
        // list is empty.
        STPreconditionDetails blacklist = precondition.getBlacklist();
        STPreconditionDetails whitelist = precondition.getWhitelist();

        for (STPreconditionDetail detail : blacklist) {
            STQuestionOptionNumbers options = detail.getOptions();
            // Each detail names another question by its id, and the option numbers of that
            // question are joined into one text column. For example, a detail with question id 7
            // and options 1, 3 and 4 becomes a row holding "1,3,4", blacklist true and 7.
            DBQuestionPrecondition dbPrecondition = new DBQuestionPrecondition(nextId(), questionId,
                    getOptionsCommaSeparated(options), true, detail.getQuestionId());
            STQuestionPreconditionDAOManager.getInstance().insertOrReplace(dbPrecondition);
            result.add(dbPrecondition);
        }

        for (STPreconditionDetail detail : whitelist) {
            STQuestionOptionNumbers options = detail.getOptions();
            DBQuestionPrecondition dbPrecondition = new DBQuestionPrecondition(nextId(), questionId,
                    STSyncedEntityToDBHelper.getOptionsCommaSeparated(options), false, detail.getQuestionId());
            STQuestionPreconditionDAOManager.getInstance().insertOrReplace(dbPrecondition);
            result.add(dbPrecondition);
        }
        return result;
    }

    /**
     * Mirrors createQuestionPreconditions, but the rows hang off a single option id rather than a
     * question id and go through the option-precondition DAO. The blacklist rows again come first,
     * flagged true.
     */
    public static List<DBQuestionOptionPrecondition> createOptionPreconditions(Long optionId, STPrecondition precondition) {
        List<DBQuestionOptionPrecondition> result = new ArrayList<DBQuestionOptionPrecondition>();
        STPreconditionDetails blacklist = precondition.getBlacklist();
        STPreconditionDetails whitelist = precondition.getWhitelist();

        for (STPreconditionDetail detail : blacklist) {
            STQuestionOptionNumbers options = detail.getOptions();
            DBQuestionOptionPrecondition dbPrecondition = new DBQuestionOptionPrecondition(nextId(), optionId,
                    STSyncedEntityToDBHelper.getOptionsCommaSeparated(options), true, detail.getQuestionId());
            STOptionPreconditionDAOManager.getInstance().insertOrReplace(dbPrecondition);
            result.add(dbPrecondition);
        }

        for (STPreconditionDetail detail : whitelist) {
            STQuestionOptionNumbers options = detail.getOptions();
            DBQuestionOptionPrecondition dbPrecondition = new DBQuestionOptionPrecondition(nextId(), optionId,
                    STSyncedEntityToDBHelper.getOptionsCommaSeparated(options), false, detail.getQuestionId());
            STOptionPreconditionDAOManager.getInstance().insertOrReplace(dbPrecondition);
            result.add(dbPrecondition);
        }
        return result;
    }

    // ---------------------------------------------------------------
    // --- Inbox messages entities

    public static DBChallengeInvitation createChallengeInvitation(long messageId, STChallengeInvitation invitation) {
        // The id is taken before the row is built because the team rows below need it as their
        // foreign key.
        long challengeId = nextId();
        DBChallengeInvitation dbInvitation = new DBChallengeInvitation(challengeId, messageId, invitation.getChallengeName(),
                invitation.getChallengeDomain(), invitation.getChallengeScope().name());
        STChallengeInvitationDAOManager.getInstance().insertOrReplace(dbInvitation);

        List<STNumberedElement> teams = invitation.getTeams();
        // One team row is written per numbered element, in list order, all pointing at this
        // invitation.
        for (STNumberedElement team : teams) {
            STSyncedEntityToDBHelper.createChallengeTeam(challengeId, team);
        }

        return dbInvitation;
    }

    public static DBFriendRequest createFriendRequest(long messageId, STFriendRequest frequest) {
        long requestId = nextId();
        DBFriendRequest dbFrequest = new DBFriendRequest(requestId, messageId, frequest.getLocation(),
                frequest.getMutualFriendsCount(), frequest.getHscore());
        STFriendRequestDAOManager.getInstance().insertOrReplace(dbFrequest);
        return dbFrequest;
    }

    public static void createChallengeTeam(long challengeId, STNumberedElement team) {
        // The row keeps the team number and name from the synced element next to its own generated
        // id. It uses plain insert, not insertOrReplace.
        DBChallengeTeam dbTeam = new DBChallengeTeam(nextId(), challengeId, team.getId(), team.getName());
        STChallengeTeamDAOManager.getInstance().insert(dbTeam);
    }

    public static void createAchievement(long messageId, STAchievement inboxMsg) {
        // The summary string is stored first, and only its id goes into the achievement row.
        // Nothing is returned, so callers that need the row must read it back.
        DBQuestionString dbSummary = STSyncedEntityToDBHelper.createQuestionString(inboxMsg.getSummary());
        DBInboxAchievement dbAcievement = new DBInboxAchievement(nextId(), messageId, inboxMsg.getAchievementId(),
                inboxMsg.getCategoryName(), inboxMsg.getAchievementName(), inboxMsg.getAchievementDesc(), inboxMsg.getAchievementPicture(),
                inboxMsg.getAchievementPictureBase(), inboxMsg.getAchievementPoints(), dbSummary.getId());
        STAchievementsDAOManager.getInstance().insertOrReplace(dbAcievement);
    }

    public static DBMeasurementPrompt createMeasurementPrompt(long messageId, STMeasurementPrompt prompt) {
        // Three separate string rows are written, one each for the prompt, explanation and action
        // text, and each gets its own id. The prompt row then refers to all three.
        DBQuestionString dbPromptText = STSyncedEntityToDBHelper.createQuestionString(prompt.getPromptText());
        DBQuestionString dbExplanationText = STSyncedEntityToDBHelper.createQuestionString(prompt.getExplanationText());
        DBQuestionString dbActionText = STSyncedEntityToDBHelper.createQuestionString(prompt.getActionText());
        DBMeasurementPrompt dbPrompt = new DBMeasurementPrompt(nextId(), messageId, prompt.getPromptImage(),
                dbPromptText.getId(), dbExplanationText.getId(), dbActionText.getId(), prompt.getTimestamp());
        STMeasurementPromptDAOManager.getInstance().insertOrReplace(dbPrompt);
        return dbPrompt;
    }

    public static DBPrivateMessage createPrivateMessage(long messageId, STPrivateMessage privateMessage) {
        // Subject and body are copied as plain strings; they are not stored as translated string
        // rows.
        DBPrivateMessage dbPrivateMessage = new DBPrivateMessage(nextId(), messageId, privateMessage.getSubject(),
                privateMessage.getBody());
        STPrivateMessageDAOManager.getInstance().insertOrReplace(dbPrivateMessage);
        return dbPrivateMessage;
    }

    public static void createLowBatteryDevices(long messageId, STFitlinxxLowBattery lowBatteryMsg) {
        // One row per device, all under the same message id, each with its own id. An empty device
        // list writes nothing.
        for (STStructDevice device : lowBatteryMsg.getDevices()) {
            DBLowBatteryDevice dbDevice = new DBLowBatteryDevice(nextId(), messageId, device.getName(),
                    device.getSerialNumber(), device.getVersion(), device.getLastOffload(), device.getBatteryLevel());
            STLowBatteryDeviceDAOManager.getInstance().insert(dbDevice);
        }
    }

    public static DBQuestion createQuestion(long messageId, STNutritionQuestion question) {
        // Text and popup become string rows, and the popup image names are joined with commas into
        // one column. Emotion, chronology and type are stored through toString.
        DBQuestionString text = STSyncedEntityToDBHelper.createQuestionString(question.getText());
        DBQuestionString popup = STSyncedEntityToDBHelper.createQuestionString(question.getPopup());

        DBQuestion dbQuestion = new DBQuestion(nextId(), messageId, question.getIdentifier(), text.getId(),
                popup.getId(), STSyncedEntityToDBHelper.getImagePopupCommaSeparated(question.getPopupImage()), question.getImmediateNext(),
                question.getNextQuestionId(), question.getEmotion().toString(), question.getChronology().toString(),
                question.getType().toString());

        STQuestionDAOManager.getInstance().insert(dbQuestion);
        return dbQuestion;
    }

    public static DBAnswer createAnswer(long messageId, STAnswer answer) {
        // The answer's id is fixed when the object is built, so the value rows below can refer to
        // it before the answer row itself is inserted.
        DBAnswer dbAnswer = new DBAnswer(nextId(), answer.getQuestionId(), messageId);

        if (answer.getAnswerValues() != null) {
            // Each value row gets an id of its own. A null value list stores the answer with no
            // value rows, while an empty list simply writes none.
            for (Integer value : answer.getAnswerValues()) {
                // Each chosen value gets its own row, all pointing at the answer. For example,
                // values 2 and 5 give two value rows and one answer row.
                DBAnswerValue dbValue = new DBAnswerValue(nextId(), dbAnswer.getId(), value);
                STAnswerValueDAOManager.getInstance().insert(dbValue);
            }
        }

        STAnswerDAOManager.getInstance().insert(dbAnswer);
        return dbAnswer;
    }

    public static void createMultiSliderQuestion(STMultiSliderQuestion multislider, DBQuestion question) {
        List<STQuestionSlider> sliders = multislider.getSliders();
        for (STQuestionSlider slider : sliders) {
            // The question row's id goes into the second parameter of createQuestionSlider, so
            // each slider row refers to the question row, not to a message.
            STSyncedEntityToDBHelper.createQuestionSlider(slider, question.getId());
        }
    }

    public static DBQuestionSlider createQuestionSlider(STQuestionSlider slider, long messageId) {
        // Three string rows are written, for the question text and the labels at the two ends of
        // the slider. The slider row keeps their ids together with the numeric min and max.
        DBQuestionString questionText = STSyncedEntityToDBHelper.createQuestionString(slider.getQuestionText());
        DBQuestionString minText = STSyncedEntityToDBHelper.createQuestionString(slider.getMinText());
        DBQuestionString maxText = STSyncedEntityToDBHelper.createQuestionString(slider.getMaxText());

        DBQuestionSlider dbSlider = new DBQuestionSlider(nextId(), messageId, questionText.getId(), slider.getMinValue(),
                slider.getMaxValue(), minText.getId(), maxText.getId());

        STQuestionSliderDAOManager.getInstance().insert(dbSlider);
        return dbSlider;
    }

    public static DBChoiceQuestion createChoiceQuestion(long parentQuestionId, STChoiceQuestion question) {
        // The stored row carries only its own id and the parent question id.
        DBChoiceQuestion dbQuestion = new DBChoiceQuestion(nextId(), parentQuestionId);
        STChoiceQuestionDAOManager.getInstance().insertOrReplace(dbQuestion);
        return dbQuestion;
    }

    public static DBNewsItem createNewsItem(long messageId, STNewsItem item) {
        // The id is boxed as a Long here and passed to DBNewsItem as the primary key.
        Long id = nextId();

        String trackPreview = null;
        String workoutDetails = null;
        String pictureUris = null;
        boolean isLive = false;
        // Only workout news fills the track, details, picture and live columns. For every other
        // type those columns stay null, and isLive stays false.
        if (item.getType().equals(STSyncEntityType.NEWS_WORKOUT)) {
            try {
                // The casts rely on a NEWS_WORKOUT item being an STNewsItemWorkout instance.
                trackPreview = STNewsItemWorkout.trackToString(((STNewsItemWorkout) item).getTrackPreview());
                workoutDetails = STNewsItemWorkout.workoutDetailsToToString(((STNewsItemWorkout) item).getWorkoutDetails());
                pictureUris = STNewsItemWorkout.pictureUrisToToString(((STNewsItemWorkout) item).getPictureUris());
                isLive = ((STNewsItemWorkout) item).isLive();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        DBNewsItem dbNItem = new DBNewsItem(id, messageId, item.getType().toString(), item.getVersion(), item.getTime(), item.getTitle(),
                item.getSubTitle1(), item.getSubTitle2(), item.getOwnerProfileImageUri(), item.getNewsImageUri(),
                item.isHasAdditionalComments(), item.getOwnerUserRef(), trackPreview, workoutDetails, pictureUris, isLive,
                item.getStringActivity());
        STNewsItemDAOManger.getInstance().insertOrReplace(dbNItem);
        return dbNItem;
    }

    public static DBChoiceQuestionOption createDBChoiceQuestionOption(long questionId, STOption option) {
        // Option text, popup and hint each become a string row. The popup image names are joined
        // with commas, as for questions.
        DBQuestionString text = STSyncedEntityToDBHelper.createQuestionString(option.getText());
        DBQuestionString popup = STSyncedEntityToDBHelper.createQuestionString(option.getPopup());
        DBQuestionString hint = STSyncedEntityToDBHelper.createQuestionString(option.getHint());

        DBChoiceQuestionOption dbOption = new DBChoiceQuestionOption(nextId(), questionId, option.getIndex(),
                hint.getId(), option.getImmediateNext(), option.getEmotion().toString(),
                STSyncedEntityToDBHelper.getImagePopupCommaSeparated(option.getPopupImage()), text.getId(), popup.getId());

        STChoiceOptionDAOManager.getInstance().insertOrReplace(dbOption);
        return dbOption;
    }

    public static DBNumericChoiceQuestion createNumericChoiceQuestion(long parentQuestionId, STNumericChoiceQuestion question) {
        DBNumericChoiceQuestion result;

        // Only a slider question carries end labels, so the cast to STSliderQuestion happens
        // inside this branch alone.
        if (question.isSlider()) {
            DBQuestionString minText = STSyncedEntityToDBHelper.createQuestionString(((STSliderQuestion) question).getMinText());
            DBQuestionString maxText = STSyncedEntityToDBHelper.createQuestionString(((STSliderQuestion) question).getMaxText());

            // For a slider, both label string rows are written first and their ids are stored.
            result = new DBNumericChoiceQuestion(nextId(), parentQuestionId, question.getMinValue(),
                    question.getMaxValue(), minText.getId(), maxText.getId());
        } else {
            // A numeric question without a slider keeps the same min and max but stores null for
            // both label ids, and writes no string rows.
            result = new DBNumericChoiceQuestion(nextId(), parentQuestionId, question.getMinValue(),
                    question.getMaxValue(), null, null);

        }

        STNumericQuestionDAOManager.getInstance().insertOrReplace(result);

        return result;
    }

    public static List<DBNumericChoiceQuestionOption> createNumericOptions(long questionId, STNumericChoiceQuestion question) {
        List<DBNumericChoiceQuestionOption> result = new ArrayList<DBNumericChoiceQuestionOption>();
        // Each option is stored through getNumericQuestionOption as it is visited, and the result
        // keeps the order of the synced options. Empty options give an empty list.
        STNumericOptions options = question.getOptions();

        for (STNumericOption option : options) {
            result.add(getNumericQuestionOption(questionId, option));
        }

        return result;
    }

    /**
     * Despite the name, this writes rows: a hint string row and then the option row, which stores
     * the lower and upper bounds of the option's range.
     */
    public static DBNumericChoiceQuestionOption getNumericQuestionOption(long questionId, STNumericOption option) {
        DBQuestionString hint = STSyncedEntityToDBHelper.createQuestionString(option.getHint());

        DBNumericChoiceQuestionOption result = new DBNumericChoiceQuestionOption(nextId(), questionId, option.getIndex(),
                hint.getId(), option.getImmediateNext(), option.getEmotion().toString(), option.getOptionLower(), option.getOptionUpper());

        STNumericOptionDAOManager.getinstance().insertOrReplace(result);
        return result;
    }

    public static void createGoalInvitation(long messageId, STGoalNotification goalNotification) {
        // The invitation id comes first so that the owner row and the user rows can point at it.
        long goalInvitationId = nextId();
        DBGoalInvitation dbGoalInvitation = new DBGoalInvitation(goalInvitationId, messageId, goalNotification.getProviderName(),
                goalNotification.getGoalId(), goalNotification.getCreatedAtSec(), goalNotification.getTargetedAtSec());
        STGoalInvitationDAOManager.getInstance().insert(dbGoalInvitation);

        // The owner gets its own table and is always inserted, with no lookup by user reference,
        // unlike the invited users.
        createGoalInvitationOwner(goalInvitationId, goalNotification.getOwner());

        List<STStructUser> userInvitations = goalNotification.getInvitations();
        // An empty invitation list leaves an invitation that has only an owner.
        for (STStructUser user : userInvitations) {
            createGoalInvitationUser(goalInvitationId, user);
        }
    }

    /**
     * A row is written even when strings is null, so every caller can call getId() on the result;
     * the null case stores an empty string for all six languages.
     */
    private static DBQuestionString createQuestionString(STTranslatedStrings strings) {
        String deCH;
        String frCH;
        String enGB;
        String csCZ;
        String ruRU;
        String ptBR;
        {
            if (strings != null) {
                // Each language is read by its key, and the result of getTranslatedText is used
                // directly. Only these six languages are kept; any other language in the synced
                // strings is dropped.
                deCH = (strings.getTranslatedText(STLangKey.DE_CH)).getText();
                frCH = (strings.getTranslatedText(STLangKey.FR_CH)).getText();
                enGB = (strings.getTranslatedText(STLangKey.EN_GB)).getText();
                csCZ = (strings.getTranslatedText(STLangKey.CS_CZ)).getText();
                ruRU = (strings.getTranslatedText(STLangKey.RU_RU)).getText();
                ptBR = (strings.getTranslatedText(STLangKey.PT_BR)).getText();
            } else {
                deCH = "";
                frCH = "";
                enGB = "";
                csCZ = "";
                ruRU = "";
                ptBR = "";

            }
        }

        DBQuestionString dbString = new DBQuestionString(nextId(), deCH, frCH, enGB, csCZ, ruRU, ptBR);
        STQuestionStringDAOManager.getInstance().insertOrReplace(dbString);
        return dbString;
    }

    private static String getOptionsCommaSeparated(STQuestionOptionNumbers options) {
        // A comma goes in before each element except the first, decided by whether the buffer
        // already holds text. For example, 2, 5 and 9 give "2,5,9", one element gives just its
        // number, and no elements give "".
        StringBuffer sb = new StringBuffer();
        for (Integer option : options) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(option);
        }
        return sb.toString();
    }

    private static String getImagePopupCommaSeparated(STPopupImages items) {
        // Works like getOptionsCommaSeparated, joining image names instead of option numbers.
        StringBuffer sb = new StringBuffer();
        for (String item : items) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(item);
        }
        return sb.toString();
    }

    private static DBGoalInvitationUser createGoalInvitationUser(long goalInvitationId, STStructUser user) {
        // An invited user is looked up by user reference within this invitation, so a later
        // invitation gets its own row for a user already invited before.
        DBGoalInvitationUser dbUser = STGoalInvitationUserDAOManager.getInstance().getByUserRef(user.getUserRef(), goalInvitationId);
        if (dbUser == null) {
            // A new row is made only when no row for this user exists under this invitation. An
            // existing row is returned as it is, so changed first or last names are not copied
            // into it.
            dbUser = new DBGoalInvitationUser(nextId(), goalInvitationId, user.getUserRef(),
                    user.getFirstName(), user.getLastName());
            STGoalInvitationUserDAOManager.getInstance().insert(dbUser);
        }
        return dbUser;
    }

    private static DBGoalInvitationOwner createGoalInvitationOwner(long goalInvitationId, STStructUser user) {
        // The owner's user reference and names are copied into the owner table under the
        // invitation id.
        DBGoalInvitationOwner dbUser = new DBGoalInvitationOwner(nextId(), goalInvitationId, user.getUserRef(),
                user.getFirstName(), user.getLastName());
        STGoalInvitationOwnerDAOManager.getInstance().insert(dbUser);
        return dbUser;
    }

    public static DBFriendRequestAnswer createFriendRequestAnswer(Long messageId, STFriendRequestResponse.Action action) {
        // The answer is stored against the message, with the action kept by its enum name.
        DBFriendRequestAnswer dbAnswer = new DBFriendRequestAnswer(nextId(), messageId, action.name());
        STFriendRequestAnswerDAOManager.getInstance().insert(dbAnswer);
        return dbAnswer;
    }

    public static DBChallengeInvitationAnswer createChallengeInvitationAnswer(Long messageId, int teamIndex,
            STChallengeInvitationResponse.Action action) {
        // The team index is stored next to the action name, so the answer records which team was
        // picked along with the decision.
        DBChallengeInvitationAnswer dbAnswer = new DBChallengeInvitationAnswer(nextId(), messageId, teamIndex,
                action.name());
        STChallengeInvitationAnswerDAOManager.getInstance().insert(dbAnswer);
        return dbAnswer;
    }

    public static void createChallengeRelatedMessage(long messageId, STChallengeRelatedInbox inboxMsg) {
        // The row links the message to its owner and to the challenge id given in the synced
        // message.
        DBChallengeRelatedMessage dbChallengeRelatedMessage = new DBChallengeRelatedMessage(nextId(), messageId,
                inboxMsg.getOwner(), inboxMsg.getChallengeId());
        STChallengeRelatedMessageDAOManager.getInstance().insertOrReplace(dbChallengeRelatedMessage);
    }

    public static void createNewsCommentedMessage(long messageId, STNewsCommentedInbox newsCommentedMessage) {
        // The row keeps only the id of the commented news item; it does not copy the news content.
        DBNewsCommentedMessage dbNewsCommentedMessage = new DBNewsCommentedMessage(nextId(), messageId,
                newsCommentedMessage.getNewsItemId());
        STNewsCommentedMessageDAOManager.getInstance().insertOrReplace(dbNewsCommentedMessage);
    }

}
