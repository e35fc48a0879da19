/*
 * Background web-service task that fetches one user's profile as a UserDTO, using either the
 * preset field set or a caller-chosen comma-separated field list. An OK response's body becomes
 * the task result. Any other response is turned into an exception whose message comes from
 * getDetailedErrorMessage, built from the response code and reason.
 */
package ch.ergon.feature.healthscore.communication;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;
import ch.ergon.feature.accountInfo.entity.UserDTO;

public class STLoadProfileTask extends STWebServiceTask<UserDTO> {
	
	/**
	 * Only read when preset is false; the preset request does not use it.
	 */
	private String fieldsCsv;
	private final String userRef;
	private final boolean preset;

    public STLoadProfileTask(final Context aContext, final String aProgressDialogMessage,
            final STObservableAsyncTask.TaskSuccessListener<UserDTO> aSuccessListener,
            final STObservableAsyncTask.TaskFailureListener aFailureListener,
            String aFieldCsv,
            String aUserRef,
            boolean preset) {
        super(aContext, aProgressDialogMessage, false, aSuccessListener, aFailureListener, null);
        this.fieldsCsv = aFieldCsv;
        this.userRef = aUserRef;
        this.preset = preset;
    }

    @Override
    protected STObservableAsyncTaskResult<UserDTO> process(final Object... objects)
            throws Exception {
        super.process(objects);

        STBaseWebResponse<UserDTO> messagesResponse;
        // preset chooses which of the two requests is sent; userRef is passed to both.
        if(preset) {
        	messagesResponse = STCommunicationManager.getInstance().getUserInfoNewApiPresetProfile(userRef);
        } else {
        	messagesResponse = STCommunicationManager.getInstance().getUserInfoNewApiGivenFields(fieldsCsv, userRef);
        }
        if (!messagesResponse.isOk()) {
            throw new Exception(getDetailedErrorMessage(messagesResponse.getCode(), messagesResponse.getReason()));
        }
        return new STObservableAsyncTaskResult<UserDTO>(messagesResponse.getBody());
    }
}
