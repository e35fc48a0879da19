/*
 * Turns stored inbox message rows into org.json objects, reading linked records through the
 * message's own getters and through DAO manager singletons. getInboxMessage fills a HashMap with
 * the common fields, then picks one branch by the entity type parsed from the message's type
 * string and adds that branch's fields, wrapping the map in a JSONObject at the end. Question sets
 * go through getNutritionQuestion, which adds preconditions, translated texts and, by question
 * type, choice, numeric or slider details. Translated texts are looked up by string id and
 * returned as an array of language/text pairs. The methods are static and keep no state between
 * calls.
 */
package ch.ergon.feature.inbox.utils;

import ch.ergon.core.communication.syncedEntities.STSyncEntityType;
import ch.ergon.core.storage.DAO.DBChallengeInvitation;
import ch.ergon.core.storage.DAO.DBChallengeRelatedMessage;
import ch.ergon.core.storage.DAO.DBChallengeTeam;
import ch.ergon.core.storage.DAO.DBChoiceQuestion;
import ch.ergon.core.storage.DAO.DBChoiceQuestionOption;
import ch.ergon.core.storage.DAO.DBFriendRequest;
import ch.ergon.core.storage.DAO.DBGoalInvitation;
import ch.ergon.core.storage.DAO.DBGoalInvitationOwner;
import ch.ergon.core.storage.DAO.DBGoalInvitationUser;
import ch.ergon.core.storage.DAO.DBInboxAchievement;
import ch.ergon.core.storage.DAO.DBLowBatteryDevice;
import ch.ergon.core.storage.DAO.DBMeasurementPrompt;
import ch.ergon.core.storage.DAO.DBMessage;
import ch.ergon.core.storage.DAO.DBNewsCommentedMessage;
import ch.ergon.core.storage.DAO.DBNumericChoiceQuestion;
import ch.ergon.core.storage.DAO.DBNumericChoiceQuestionOption;
import ch.ergon.core.storage.DAO.DBPrivateMessage;
import ch.ergon.core.storage.DAO.DBQuestion;
import ch.ergon.core.storage.DAO.DBQuestionOptionPrecondition;
import ch.ergon.core.storage.DAO.DBQuestionPrecondition;
import ch.ergon.core.storage.DAO.DBQuestionSlider;
import ch.ergon.core.storage.DAO.DBQuestionString;
import ch.ergon.core.utils.STSafeValueUtils;
import ch.ergon.feature.inbox.questionnaire.entity.STLangKey;
import ch.ergon.feature.inbox.questionnaire.entity.STNutritionQuestionType;
import ch.ergon.feature.inbox.storage.STChoiceQuestionDAOManager;
import ch.ergon.feature.inbox.storage.STNumericQuestionDAOManager;
import ch.ergon.feature.inbox.storage.STQuestionStringDAOManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has only static methods and a private constructor, so it is never instantiated.
 */
public final class STDBToJSONConverter {
    /**
     * Separator for the comma-separated option and image lists. It is passed to String.split,
     * which reads it as a regex, but a plain comma matches only itself.
     */
    private final static String COMMA = ",";

    private STDBToJSONConverter() {

    }

    /**
     * Builds the client JSON for one message. The common keys are always set, and at most one type
     * branch adds more; unlisted types get only the common keys. For example, a PRIVATE_MESSAGE
     * yields the common keys plus subject and body from its first linked private message.
     * JSONObject(Map) leaves out entries whose value is null, so a getter that returns null
     * removes that key.
     */
    public static JSONObject getInboxMessage(final DBMessage message) {
        // The branches below compare this enum constant by identity, which is correct for enum
        // values.
        final STSyncEntityType type = STSyncEntityType.fromString(message.getType());
        final Map<String, Object> map = new HashMap<>();
        map.put("read", message.getRead());
        map.put("id", STSafeValueUtils.safe(message.getMessageId()));
        map.put("type", STSafeValueUtils.safe(message.getType()));
        map.put("date", message.getDate());
        map.put("payloadId", STSafeValueUtils.safe(message.getPayloadId()));
        map.put("senderFullName", STSafeValueUtils.safe(message.getSenderFullName()));
        map.put("senderRef", STSafeValueUtils.safe(message.getSenderRef()));
        map.put("priority", message.getPriority());
        // summary is not a string but an array of translations loaded by the summary string id.
        map.put("summary", getTranslatedStrings(message.getSummaryId()));
        map.put("discardable", message.getDiscardable());

        // Each linked question is converted in list order, so the questions array keeps the order
        // returned by getQuestions.
        if (type == STSyncEntityType.NUTRITION_QUESTION_SET || type == STSyncEntityType.STRESS_QUESTION_SET) {
            final List<DBQuestion> questions = message.getQuestions();
            final JSONArray questionsJSN = new JSONArray();
            for (final DBQuestion question : questions) {
                questionsJSN.put(getNutritionQuestion(question));
            }
            map.put("questions", questionsJSN);
        } else if (type == STSyncEntityType.FRIEND_REQUEST) {
            // Only the first friend request is used. An empty list leaves location,
            // mutualFriendsCount and score out entirely.
            DBFriendRequest frequest = null;
            final List<DBFriendRequest> requests = message.getFriendRequests();
            if (!requests.isEmpty()) {
                frequest = requests.get(0);
            }
            if (frequest != null) {
                map.put("location", STSafeValueUtils.safe(frequest.getLocation()));
                // The second argument to safeInt and safeDouble is the fallback passed in, 0 and
                // 0.0 here.
                map.put("mutualFriendsCount", STSafeValueUtils.safeInt(frequest.getMutualFriendsCount(), 0));
                map.put("score", STSafeValueUtils.safeDouble(frequest.getHscore(), 0.0));
            }
        } else if (type == STSyncEntityType.CHALLENGE_INVITATION) {
            // get(0) needs the challenge list to hold at least one entry. The null check only
            // covers a null first element.
            final DBChallengeInvitation invitation = message.getChallenges().get(0);
            if (invitation != null) {
                map.put("challengeName", STSafeValueUtils.safe(invitation.getChallengeName()));
                map.put("challengeDomain", STSafeValueUtils.safe(invitation.getChallengeDomain()));
                map.put("challengeScope", STSafeValueUtils.safe(invitation.getChallengeScope()));
                map.put("challengeTeams", getChallengeTeams(invitation.getTeams()));
                // challengeId comes from the first challenge-related record, not from the
                // invitation. It is added only when an invitation exists, and that list must also
                // be non-empty.
                final DBChallengeRelatedMessage relatedMessage = message.getChallengeRelated().get(0);
                if (relatedMessage != null) {
                    map.put("challengeId", relatedMessage.getChallengeId());
                }
            }
        } else if (type == STSyncEntityType.CHALLENGE_BEGIN || type == STSyncEntityType.CHALLENGE_ENDING || type == STSyncEntityType.CHALLENGE_FINISHED
                || type == STSyncEntityType.CHALLENGE_INVITATION_RESPONSE || type == STSyncEntityType.CHALLENGE_RANKING_UPDATE ||
                type == STSyncEntityType.NEWS_CHALLANGE_ACCEPTED || type == STSyncEntityType.NEWS_CHALLANGE_NEW || type == STSyncEntityType.NEWS_CHALLANGE_WON) {
            // All these challenge event types share one shape: a nested challenge object with
            // owner and with both id and challengeId set to the same challenge id.
            final DBChallengeRelatedMessage challengeRelatedMessage = message.getChallengeRelated().get(0);
            if (challengeRelatedMessage != null) {
                final Map<String, Object> challengeInfoMap = new HashMap<>();
                challengeInfoMap.put("id", challengeRelatedMessage.getChallengeId());
                challengeInfoMap.put("challengeId", challengeRelatedMessage.getChallengeId());
                challengeInfoMap.put("owner", challengeRelatedMessage.getOwner());
                map.put("challenge", new JSONObject(challengeInfoMap));
            }
        } else if (type == STSyncEntityType.PRIVATE_MESSAGE) {
            final DBPrivateMessage dbPrivateMessage = message.getPrivateMessages().get(0);
            if (dbPrivateMessage != null) {
                map.put("subject", dbPrivateMessage.getSubject());
                map.put("body", dbPrivateMessage.getBody());
            }
        } else if (type == STSyncEntityType.FINLINXX_LOW_BATTERY) {
            // Each linked device becomes one entry in devices, so a message without devices still
            // gets a devices key holding an empty array.
            final List<DBLowBatteryDevice> devices = message.getDevices();
            final JSONArray devicesJSON = new JSONArray();
            for (final DBLowBatteryDevice device : devices) {
                final JSONObject deviceJSON = getLowBatterDevice(device);
                devicesJSON.put(deviceJSON);
            }
            map.put("devices", devicesJSON);
        } else if (type == STSyncEntityType.GOAL_INVITATION || type == STSyncEntityType.GOAL_HALFWAY_THROUGH || type == STSyncEntityType.GOAL_REACHED) {
            // This branch reads the first invitation and that invitation's first owner without
            // null checks, so both lists must be non-empty. createdAt and targetedAt come from the
            // getters named in seconds.
            final DBGoalInvitation dbGoalInvitation = message.getGoalInvitations().get(0);
            map.put("providerName", STSafeValueUtils.safe(dbGoalInvitation.getProviderName()));
            map.put("goalId", STSafeValueUtils.safe(dbGoalInvitation.getGoalId()));
            map.put("owner", getStructUserJSON(dbGoalInvitation.getInvitationOwner().get(0)));
            map.put("createdAt", STSafeValueUtils.safeInt(dbGoalInvitation.getCreatedAtSec(), 0));
            map.put("targetedAt", STSafeValueUtils.safeInt(dbGoalInvitation.getTargetedAtSec(), 0));
            final JSONArray invitationsJSON = new JSONArray();
            // Each invited user becomes a userRef/firstName/lastName object, the same shape as
            // owner.
            for (final DBGoalInvitationUser user : dbGoalInvitation.getInvitationUsers()) {
                invitationsJSON.put(getStructUserJSON(user));
            }
            map.put("invitations", invitationsJSON);
        } else if (type == STSyncEntityType.VOICE_RECORDING_PROMPT || type == STSyncEntityType.HRV_PROMPT) {
            // The three prompt texts are separate translation arrays, each looked up by its own
            // string id. timestamp is passed to safe with a Long zero as the fallback argument.
            final DBMeasurementPrompt prompt = message.getMeasurementPrompts().get(0);
            if (prompt != null) {
                map.put("promptImage", STSafeValueUtils.safe(prompt.getPromptImage()));
                map.put("promptText", getTranslatedStrings(prompt.getPromptTextId()));
                map.put("explanationText", getTranslatedStrings(prompt.getExplanationTextId()));
                map.put("actionText", getTranslatedStrings(prompt.getActionTextId()));
                map.put("timestamp", STSafeValueUtils.safe(prompt.getTimestamp(), Long.valueOf(0)));
            }
        } else if (type == STSyncEntityType.NEW_ACHIEVEMENT) {
            // Unlike most branches, this one checks the list for null and emptiness before taking
            // the first achievement. A message with no achievements therefore gets no ach key.
            final List<DBInboxAchievement> achievements = message.getAchievements();
            if (achievements != null && !achievements.isEmpty()) {
                map.put("ach", getAchievementJSON(achievements.get(0)));
            }
        } else if (type == STSyncEntityType.NEWS_COMMENTED) {
            // Only the first news-commented record is read, and only its newsItemId is exported.
            final DBNewsCommentedMessage dbNewsCommentedMessage = message.getNewsCommented().get(0);
            if (dbNewsCommentedMessage != null) {
                map.put("newsItemId", dbNewsCommentedMessage.getNewsItemId());
            }
        }
        // The wrapping happens once here, so every branch above only has to fill the map.
        return new JSONObject(map);
    }

    /**
     * Reads the string row by id through the DAO manager singleton and emits six langKey/text
     * objects in the fixed order DE_CH, FR_CH, EN_GB, CS_CZ, RU_RU, PT_BR. If no row is found the
     * result is an empty array, never null, so callers can always store it.
     */
    public static JSONArray getTranslatedStrings(final Long stringId) {
        final JSONArray result = new JSONArray();
        final DBQuestionString questionString = STQuestionStringDAOManager.getInstance().read(stringId);
        if (questionString != null) {
            // Each language gets an entry even if its translation is missing. The text is passed
            // on unchanged, so a null text leaves only langKey in that object.
            final JSONObject deJSON = getTranslatedString(STLangKey.DE_CH, questionString.getDeCH());
            final JSONObject frJSON = getTranslatedString(STLangKey.FR_CH, questionString.getFrCH());
            final JSONObject enJSON = getTranslatedString(STLangKey.EN_GB, questionString.getEnGB());
            final JSONObject czJSON = getTranslatedString(STLangKey.CS_CZ, questionString.getCsCZ());
            final JSONObject ruJSON = getTranslatedString(STLangKey.RU_RU, questionString.getRuRU());
            final JSONObject ptJSON = getTranslatedString(STLangKey.PT_BR, questionString.getPtBR());
            result.put(deJSON);
            result.put(frJSON);
            result.put(enJSON);
            result.put(czJSON);
            result.put(ruJSON);
            result.put(ptJSON);
        }
        return result;
    }

    /**
     * Splits the question's preconditions into two arrays by the blacklist flag, keeping list
     * order within each. Both keys are always present, even when empty. Example: preconditions A
     * (blacklist), B (not), C (blacklist) give blackList [A, C] and whiteList [B].
     */
    public static JSONObject getQuestionPrecondition(final DBQuestion question) {
        final JSONArray blackListJSN = new JSONArray();
        final JSONArray whiteListJSN = new JSONArray();
        final List<DBQuestionPrecondition> preconditions = question.getPreconditions();
        for (final DBQuestionPrecondition precondition : preconditions) {
            final JSONObject preconditionDetail = getPreconditionDetail(precondition.getQuestionIdentifier(), precondition.getOptionsCommaSeparated());
            if (precondition.getBlacklist()) {
                blackListJSN.put(preconditionDetail);
            } else {
                whiteListJSN.put(preconditionDetail);
            }
        }
        final Map<String, Object> map = new HashMap<>();
        map.put("whiteList", whiteListJSN);
        map.put("blackList", blackListJSN);
        final JSONObject result = new JSONObject(map);
        return result;
    }

    /**
     * Same shape as the question precondition, but built from an option's own preconditions.
     */
    public static JSONObject getOptionPrecondition(final DBChoiceQuestionOption option) {
        final JSONArray blackListJSN = new JSONArray();
        final JSONArray whiteListJSN = new JSONArray();
        // Reads the option's own precondition rows, not its question's, so each option object
        // carries its own whiteList/blackList pair.
        final List<DBQuestionOptionPrecondition> preconditions = option.getPreconditions();
        for (final DBQuestionOptionPrecondition precondition : preconditions) {
            final JSONObject detailJSN = getPreconditionDetail(precondition.getQuestionIdentifier(), precondition.getOptionsCommaSeparated());
            if (precondition.getBlacklist()) {
                blackListJSN.put(detailJSN);
            } else {
                whiteListJSN.put(detailJSN);
            }
        }
        final Map<String, Object> map = new HashMap<>();
        map.put("whiteList", whiteListJSN);
        map.put("blackList", blackListJSN);
        final JSONObject result = new JSONObject(map);
        return result;
    }

    /**
     * Builds one question object: common keys first, then type-specific keys. The identifier key
     * uses getQuestionId, while the choice and numeric lookups below use the row id from getId.
     */
    public static JSONObject getNutritionQuestion(final DBQuestion question) {
        final STNutritionQuestionType type = STNutritionQuestionType.fromString(question.getType());
        final Map<String, Object> map = new HashMap<>();
        map.put("identifier", question.getQuestionId());
        map.put("immediateNext", STSafeValueUtils.safe(question.getImmediateNext()));
        map.put("nextQuestionId", STSafeValueUtils.safe(question.getNextQuestionId()));
        map.put("chronology", question.getChronology());
        // _type repeats the raw type string that also picks the branch below.
        map.put("_type", question.getType());
        map.put("precondition", getQuestionPrecondition(question));
        map.put("questionText", getTranslatedStrings(question.getTextId()));
        map.put("popup", getTranslatedStrings(question.getPopupId()));
        // popupImage is always an array, split from the stored comma-separated names.
        map.put("popupImage", getPopupImages(question.getPopupImagesCommaSeparated()));
        map.put("emotion", question.getEmotion());

        if (type == STNutritionQuestionType.SINGLE_CHOICE || type == STNutritionQuestionType.MULTIPLE_CHOICE) {
            // If no choice row is linked to this question, the options key is left out rather than
            // set to an empty array.
            final DBChoiceQuestion choiceQuestion = STChoiceQuestionDAOManager.getInstance().getByParentId(question.getId());
            if (choiceQuestion != null) {
                final JSONArray optionsJSON = getChoiceOptions(choiceQuestion.getOptions());
                map.put("options", optionsJSON);
            }
        } else if (type == STNutritionQuestionType.NUMERIC_CHOICE || type == STNutritionQuestionType.SLIDER) {
            // NUMERIC_CHOICE and SLIDER share the numeric record: options plus min/max bounds and
            // translated end labels. If no record is found, none of these keys are set.
            final DBNumericChoiceQuestion numericQuestion = STNumericQuestionDAOManager.getInstance().getByParentId(question.getId());
            if (numericQuestion != null) {
                map.put("options", getNumericOptions(numericQuestion.getOptions()));
                map.put("minValue", STSafeValueUtils.safeInt(numericQuestion.getMinValue(), 0));
                map.put("maxValue", STSafeValueUtils.safeInt(numericQuestion.getMaxValue(), 0));
                map.put("minText", getTranslatedStrings(numericQuestion.getMinTextId()));
                map.put("maxText", getTranslatedStrings(numericQuestion.getMaxTextId()));
            }
        } else if (type == STNutritionQuestionType.MULTISLIDER) {
            // MULTISLIDER reads its sliders from the question itself. Each slider carries its own
            // text, end labels and range.
            final List<DBQuestionSlider> dbSliders = question.getSliders();
            if (dbSliders != null) {
                final JSONArray slidersJSON = new JSONArray();
                for (final DBQuestionSlider dbSlider : dbSliders) {
                    slidersJSON.put(getSliderJSON(dbSlider));
                }
                map.put("sliders", slidersJSON);
            }
        }
        return new JSONObject(map);
    }

    /**
     * Copies the achievement fields unchanged, with no fallbacks, so any null field is left out of
     * the object.
     */
    private static JSONObject getAchievementJSON(final DBInboxAchievement dbAchievement) {
        final Map<String, Object> map = new HashMap<>();
        map.put("achievementId", dbAchievement.getAcievementId());
        map.put("categoryName", dbAchievement.getCategoryName());
        map.put("achievementName", dbAchievement.getAchievementName());
        map.put("achievementDesc", dbAchievement.getAchievementDesc());
        map.put("achievementPicture", dbAchievement.getAchievementPicture());
        map.put("achievementPictureBase", dbAchievement.getAchievementPictureBase());
        map.put("achievementPoints", dbAchievement.getAchievementPoints());
        return new JSONObject(map);
    }

    /**
     * Declared to return Object, which JSONArray.put accepts, but the value returned is always a
     * JSONObject.
     */
    private static Object getSliderJSON(final DBQuestionSlider dbSlider) {
        final Map<String, Object> map = new HashMap<>();
        map.put("questionText", getTranslatedStrings(dbSlider.getQuestionTextId()));
        map.put("minText", getTranslatedStrings(dbSlider.getMintextId()));
        map.put("maxText", getTranslatedStrings(dbSlider.getMaxtextId()));
        map.put("minValue", STSafeValueUtils.safeInt(dbSlider.getMinValue(), 0));
        map.put("maxValue", STSafeValueUtils.safeInt(dbSlider.getMaxValue(), 0));
        return new JSONObject(map);
    }

    /**
     * Keeps the order of the options list and builds each entry with getChoiceOption.
     */
    private static JSONArray getChoiceOptions(final List<DBChoiceQuestionOption> options) {
        final JSONArray result = new JSONArray();
        for (final DBChoiceQuestionOption option : options) {
            result.put(getChoiceOption(option));
        }
        return result;
    }

    /**
     * Each choice option holds three translation arrays (hint, text, popup), its popup images and
     * its own precondition lists. immediateNext, index and emotion go in unconverted.
     */
    private static JSONObject getChoiceOption(final DBChoiceQuestionOption option) {
        final Map<String, Object> map = new HashMap<>();
        map.put("hint", getTranslatedStrings(option.getHintId()));
        map.put("immediateNext", option.getImmediateNext());
        map.put("index", option.getIndex());
        map.put("text", getTranslatedStrings(option.getTextId()));
        map.put("emotion", option.getEmotion());
        map.put("popup", getTranslatedStrings(option.getPopupId()));
        map.put("popupImage", getPopupImages(option.getPopupImagesCommaSeparated()));
        map.put("precondition", getOptionPrecondition(option));
        final JSONObject result = new JSONObject(map);
        return result;
    }

    /**
     * Keeps list order, with one numeric option object per entry.
     */
    private static JSONArray getNumericOptions(final List<DBNumericChoiceQuestionOption> options) {
        final JSONArray result = new JSONArray();
        for (final DBNumericChoiceQuestionOption option : options) {
            result.put(getNumericOption(option));
        }
        return result;
    }

    /**
     * A numeric option describes a range with optionLower and optionUpper, passing 0 to safeInt as
     * the fallback for each bound.
     */
    private static JSONObject getNumericOption(final DBNumericChoiceQuestionOption option) {
        final Map<String, Object> map = new HashMap<>();
        map.put("hint", getTranslatedStrings(option.getHintId()));
        map.put("immediateNext", option.getImmediateNext());
        map.put("index", option.getIndex());
        map.put("optionLower", STSafeValueUtils.safeInt(option.getOptionLower(), 0));
        map.put("optionUpper", STSafeValueUtils.safeInt(option.getOptionUpper(), 0));
        final JSONObject result = new JSONObject(map);
        return result;
    }

    /**
     * Parses a comma-separated list of option numbers into integers for one question. Example:
     * "1,3," splits into ["1", "3"], because String.split drops trailing empty pieces, and yields
     * options [1, 3]. Pieces go to Integer.valueOf without trimming, so each must be plain digits;
     * a piece such as " 3" throws NumberFormatException.
     */
    private static JSONObject getPreconditionDetail(final String questionId, final String optionsCommaSeparated) {
        final JSONArray optionsJSN = new JSONArray();
        final String[] optionStrs = STSafeValueUtils.safe(optionsCommaSeparated).split(COMMA);
        for (int i = 0; i < optionStrs.length; i++) {
            optionsJSN.put(Integer.valueOf(optionStrs[i]));
        }
        final Map<String, Object> map = new HashMap<>();
        map.put("questionId", questionId);
        map.put("options", optionsJSN);
        final JSONObject result = new JSONObject(map);
        return result;
    }

    /**
     * Splits the names at commas into a string array in the same order. String.split drops
     * trailing empty pieces, so "a.png,b.png," gives [a.png, b.png].
     */
    private static JSONArray getPopupImages(final String namesCommaSeparated) {
        final String[] names = STSafeValueUtils.safe(namesCommaSeparated).split(COMMA);
        final JSONArray result = new JSONArray();
        for (int i = 0; i < names.length; i++) {
            result.put(names[i]);
        }
        return result;
    }

    /**
     * One translation entry: the enum's toString value as langKey, plus the stored text.
     */
    private static JSONObject getTranslatedString(final STLangKey langKey, final String value) {
        final Map<String, Object> map = new HashMap<>();
        map.put("langKey", langKey.toString());
        map.put("text", value);
        return new JSONObject(map);
    }

    /**
     * Device fields with fallbacks: batteryLevel passes int 0 to safeInt, and lastOffload passes a
     * Long zero to safe.
     */
    private static JSONObject getLowBatterDevice(final DBLowBatteryDevice dbDevice) {
        final Map<String, Object> map = new HashMap<>();
        map.put("name", STSafeValueUtils.safe(dbDevice.getName()));
        map.put("serialNumber", STSafeValueUtils.safe(dbDevice.getSerialNumber()));
        map.put("version", STSafeValueUtils.safe(dbDevice.getVersion()));
        map.put("batteryLevel", STSafeValueUtils.safeInt(dbDevice.getBatteryLevel(), 0));
        map.put("lastOffload", STSafeValueUtils.safe(dbDevice.getLastOffload(), Long.valueOf(0)));
        return new JSONObject(map);
    }

    /**
     * The owner and the invited user are different entity classes with the same three getters, so
     * two overloads build the same shape.
     */
    private static JSONObject getStructUserJSON(final DBGoalInvitationOwner user) {
        final Map<String, Object> map = new HashMap<>();
        map.put("userRef", STSafeValueUtils.safe(user.getUserRef()));
        map.put("firstName", STSafeValueUtils.safe(user.getFirstName()));
        map.put("lastName", STSafeValueUtils.safe(user.getLastName()));
        return new JSONObject(map);
    }

    /**
     * Same output shape as the owner overload, so the owner and invitations entries read alike on
     * the client.
     */
    private static JSONObject getStructUserJSON(final DBGoalInvitationUser user) {
        final Map<String, Object> map = new HashMap<>();
        map.put("userRef", STSafeValueUtils.safe(user.getUserRef()));
        map.put("firstName", STSafeValueUtils.safe(user.getFirstName()));
        map.put("lastName", STSafeValueUtils.safe(user.getLastName()));
        return new JSONObject(map);
    }

    /**
     * Each team becomes an id/name pair in list order. No fallback is applied, so a null name
     * leaves only id in that entry.
     */
    private static JSONArray getChallengeTeams(final List<DBChallengeTeam> dbTeams) {
        final JSONArray array = new JSONArray();
        for (final DBChallengeTeam dbTeam : dbTeams) {
            final Map<String, Object> map = new HashMap<>();
            map.put("id", dbTeam.getTeamId());
            map.put("name", dbTeam.getName());
            final JSONObject json = new JSONObject(map);
            array.put(json);
        }
        return array;
    }
}
