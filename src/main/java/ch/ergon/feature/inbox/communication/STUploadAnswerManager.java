/*
 * Uploads the user's answer to an inbox message, with at most one pending upload per id.
 * uploadAnswer loads the stored DB message and builds the response entity that matches the message
 * type. It hands that entity to an inner UploadTask, which records itself in the tasks map and
 * runs STUploadAnswerTask with itself as both listeners. After the server accepts the upload,
 * local HRV tracks or voice files for those response types are deleted. On either outcome the map
 * entry is removed and the caller's listener is called. The map, keyed by the response entity's
 * id, is the only shared state and is what isUploading checks.
 */
package ch.ergon.feature.inbox.communication;

import ch.ergon.STApplication;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.syncedEntities.STSyncEntityType;
import ch.ergon.core.communication.syncedEntities.STSyncedEntities;
import ch.ergon.core.communication.syncedEntities.STSyncedEntity;
import ch.ergon.core.services.STReachability;
import ch.ergon.core.services.STServices;
import ch.ergon.core.storage.DAO.DBAnswer;
import ch.ergon.core.storage.DAO.DBAnswerValue;
import ch.ergon.core.storage.DAO.DBChallengeInvitationAnswer;
import ch.ergon.core.storage.DAO.DBFriendRequestAnswer;
import ch.ergon.core.storage.DAO.DBHRVTrack;
import ch.ergon.core.storage.DAO.DBMessage;
import ch.ergon.feature.inbox.entity.STChallengeInvitation;
import ch.ergon.feature.inbox.entity.STChallengeInvitationResponse;
import ch.ergon.feature.inbox.entity.STFriendRequestResponse;
import ch.ergon.feature.inbox.entity.STInboxMessage;
import ch.ergon.feature.inbox.entity.STTeamChallengeInvitationResponse;
import ch.ergon.feature.inbox.questionnaire.entity.STAnswer;
import ch.ergon.feature.inbox.questionnaire.entity.STAnswerValues;
import ch.ergon.feature.inbox.questionnaire.entity.STNutritionAnswerSet;
import ch.ergon.feature.inbox.questionnaire.entity.STNutritionQuestion;
import ch.ergon.feature.inbox.questionnaire.entity.STNutritionQuestionSet;
import ch.ergon.feature.inbox.storage.STMessageDAOManager;
import ch.ergon.feature.inbox.stress.communication.STHRVMeasurementPrompt;
import ch.ergon.feature.inbox.stress.communication.STVoiceRecordingPrompt;
import ch.ergon.feature.inbox.stress.hrvrecording.entity.STHeartRateVariabilityResponse;
import ch.ergon.feature.inbox.stress.hrvrecording.storage.STHRVTrackDaoManager;
import ch.ergon.feature.inbox.stress.voicerecording.STVoiceRecordResponse;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class STUploadAnswerManager {

    private static STUploadAnswerManager instance;

    /**
     * An entry exists from the moment an upload starts until its success or failure callback
     * removes it.
     */
    private Map<String, UploadTask> tasks;

    public static STUploadAnswerManager getInstance() {
        if (instance == null) {
            instance = new STUploadAnswerManager();
        }
        return instance;
    }

    private STUploadAnswerManager() {
        this.tasks = new HashMap<String, UploadTask>();
    }

    /**
     * True only while an UploadTask registered under this exact id is still waiting for its
     * result.
     */
    public boolean isUploading(String messageId) {
        return this.tasks.containsKey(messageId);
    }

    public void uploadAnswer(STInboxMessage message, STObservableAsyncTask.TaskSuccessListener<STSyncedEntities> successListener, STObservableAsyncTask.TaskFailureListener failureListener) {
        // If an upload is already pending, or no response can be built, nothing is sent and
        // neither listener is ever called.
        if (!isUploading(message.getId())) {
            STSyncedEntity response = getUploadResponse(message);
            if (response != null) {
                UploadTask task = new UploadTask(response, successListener, failureListener);
                task.upload();
            }
        }
    }

    /**
     * Returns null when the message is not stored, its type is not handled, the needed answers are
     * missing or empty, or stress data upload is not allowed for voice and HRV prompts.
     */
    private STSyncedEntity getUploadResponse(STInboxMessage message) {
        STSyncedEntity response = null;
        DBMessage dbMessage = STMessageDAOManager.getInstance().getByMessageId(message.getId());
        if (dbMessage != null) {

			STSyncEntityType type = message.getType();
            if (type == STSyncEntityType.CHALLENGE_INVITATION) {
            	// Only the first stored answer is used. Any further entries are ignored.
            	List<DBChallengeInvitationAnswer> answers = dbMessage.getChallengeInvitationAnswers();
                if (answers != null && !answers.isEmpty()) {
                    DBChallengeInvitationAnswer answer = answers.get(0);
                    // A team index of -1 selects the individual response. Any other value, for
                    // example 2, selects the team response carrying that index.
                    if (answer.getTeamIndex().intValue() == -1) {
                        response = new STChallengeInvitationResponse(dbMessage.getMessageId(), dbMessage.getSenderRef(), ((STChallengeInvitation) message).getChallengeName(),
                        		answer.getAction());
                    } else {
                        response = new STTeamChallengeInvitationResponse(dbMessage.getMessageId(), dbMessage.getSenderRef(), ((STChallengeInvitation) message).getChallengeName(),
                        		answer.getTeamIndex(), answer.getAction());
                    }
                }
            } else if (type == STSyncEntityType.FRIEND_REQUEST) {
            	List<DBFriendRequestAnswer> friendRequestAnswers = dbMessage.getFriendRequestAnswers();
                if (friendRequestAnswers != null && !friendRequestAnswers.isEmpty()) {
                    DBFriendRequestAnswer answer = friendRequestAnswers.get(0);
                    // The friend request response uses the payload id, while challenge responses
                    // use the sender reference.
                    response = new STFriendRequestResponse(dbMessage.getMessageId(), dbMessage.getPayloadId(), answer.getAction());
                }
            } else if (type == STSyncEntityType.NUTRITION_QUESTION_SET || type == STSyncEntityType.STRESS_QUESTION_SET) {
            	List<DBAnswer> answers = dbMessage.getAnswers();
                // Unlike the other branches, an empty but non-null list still produces an answer
                // set, just with no answers. Stress question sets also take this path, so those
                // messages must be STNutritionQuestionSet instances for the cast to succeed.
                if (answers != null) {
					STNutritionQuestionSet questions = (STNutritionQuestionSet) message;
                    response = new STNutritionAnswerSet(questions);
                    for (DBAnswer dbAnswer : answers) {
                        STAnswerValues values = getDBAnswerValues(dbAnswer);
                        String questionId = dbAnswer.getQuestionId();
						// Each stored answer is matched to its question on the message by question
						// id before it is wrapped.
						STNutritionQuestion question = questions.getQuestion(questionId);
                        STAnswer answer = new STAnswer(questionId, values, question);
                        ((STNutritionAnswerSet) response).addAnswer(answer);
                    }
                }
            } else if (message.getType() == STSyncEntityType.VOICE_RECORDING_PROMPT && STReachability.getInstance().isStressDataUploadAllowed()) {
                // Voice and HRV responses are only built when stress data upload is allowed.
                // Otherwise the result stays null and uploadAnswer sends nothing.
                STVoiceRecordingPrompt promt = (STVoiceRecordingPrompt)message;
                response = new STVoiceRecordResponse(promt);

            } else if (message.getType() == STSyncEntityType.HRV_PROMPT && STReachability.getInstance().isStressDataUploadAllowed()) {
                STHRVMeasurementPrompt promt = (STHRVMeasurementPrompt)message;
                response = new STHeartRateVariabilityResponse(promt);

            }
        }
            return response;
    }

    /**
     * Copies every stored value of one answer, in the order the DB returns them, into a new
     * STAnswerValues.
     */
    private STAnswerValues getDBAnswerValues(DBAnswer answer) {
        STAnswerValues values = new STAnswerValues();
        for (DBAnswerValue value : answer.getAnswerValues()) {
            values.add(value.getValue());
        }
        return values;
    }

    /**
     * One object per upload that serves as both listeners of STUploadAnswerTask. It ties the local
     * cleanup and the removal of the map entry to the server's result before passing that result
     * on to the caller.
     */
    private class UploadTask implements STObservableAsyncTask.TaskSuccessListener<STSyncedEntities>, STObservableAsyncTask.TaskFailureListener {

        private STSyncedEntity entity;

        private STObservableAsyncTask.TaskSuccessListener<STSyncedEntities> successListener;

        private STObservableAsyncTask.TaskFailureListener failureListener;

        public UploadTask(STSyncedEntity entity, STObservableAsyncTask.TaskSuccessListener<STSyncedEntities> successListener, STObservableAsyncTask.TaskFailureListener failureListener) {
            this.entity = entity;
            this.successListener = successListener;
            this.failureListener = failureListener;
        }

        @Override
        public void onTaskFailure(Throwable e) {
            // The entry is removed before the caller is told, so a failure listener that retries
            // will not be blocked by isUploading.
            STUploadAnswerManager.this.tasks.remove(this.entity.getId());
            if (this.failureListener != null) {
                this.failureListener.onTaskFailure(e);
            }
        }

        @Override
        public void onTaskSuccess(STSyncedEntities result) {
            STSyncEntityType type = this.entity.getType();
            // Local recordings are only deleted after the server accepted the upload. After a
            // failure they stay on disk for a later attempt.
            if (type == STSyncEntityType.HRV_RESPONSE) {
                List<DBHRVTrack> tracks = STHRVTrackDaoManager.getInstance().getTracksForMessage(entity.getId());
                if (tracks != null) {
                    STHRVTrackDaoManager.getInstance().delete(tracks);
                }
            } else if (type == STSyncEntityType.VOICE_RECORD_RESPONSE) {
                // The voice file is found at the voice storage path plus "/" plus the entity id.
                // The result of delete is not checked.
                File file = new File(STServices.getInstance().getVoiceStoragePath() + "/" + entity.getId());
                file.delete();
            }
            // Removed after the cleanup and before the caller's listener runs.
            STUploadAnswerManager.this.tasks.remove(this.entity.getId());
            if (this.successListener != null) {
                this.successListener.onTaskSuccess(result);
            }
        }

        public void upload() {
            // Registered before execute, so a second uploadAnswer call made while this one runs
            // already sees it as pending.
            STUploadAnswerManager.this.tasks.put(this.entity.getId(), this);
            new STUploadAnswerTask(STApplication.getAppContext(), this.entity, this, this).execute();
        }
    }

}
