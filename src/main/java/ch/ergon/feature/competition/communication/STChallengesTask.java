/*
 * Runs the challenge list request as an asynchronous web service task and hands the parsed
 * List<ChallengeDTO> to the success listener inside an STObservableAsyncTaskResult. process picks
 * one of two STCommunicationManager.getChallengesResponse overloads by the number of parameters it
 * receives. A non-OK response becomes an Exception built from the response code and reason.
 */
package ch.ergon.feature.competition.communication;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;
import ch.ergon.feature.competition.entity.ChallengeDTO;

import java.util.List;

public class STChallengesTask extends STWebServiceTask<List<ChallengeDTO>>
{

    /**
     * Same as the other constructor, but with a null progress message.
     */
    public STChallengesTask(Context context, STObservableAsyncTask.TaskSuccessListener<List<ChallengeDTO>> successListener,
            STObservableAsyncTask.TaskFailureListener failureListener)
    {
        super(context, null, false, successListener, failureListener, null);
    }

    public STChallengesTask(Context context, String progressMessage,
            STObservableAsyncTask.TaskSuccessListener<List<ChallengeDTO>> successListener,
            STObservableAsyncTask.TaskFailureListener failureListener)
    {
        super(context, progressMessage, false, successListener, failureListener, null);
    }

    @Override
    protected STObservableAsyncTaskResult<List<ChallengeDTO>> process(Object... params) throws Exception
    {
        super.process(params);
        STObservableAsyncTaskResult<List<ChallengeDTO>> result = null;
        // With two params, params[0] must be a String and params[1] a String[], or the casts throw
        // ClassCastException.
        if (params.length == 2)
        {
            STBaseWebResponse<List<ChallengeDTO>> messagesResponse = STCommunicationManager.getInstance().getChallengesResponse((String) params[0],
                    (String[]) params[1]);

            // A non-OK response always throws, so any result that is returned holds a response
            // body.
            if (messagesResponse.isOk())
                result = new STObservableAsyncTaskResult<List<ChallengeDTO>>(messagesResponse.getBody());
            else
                throw new Exception(getDetailedErrorMessage(messagesResponse.getCode(), messagesResponse.getReason()));
        }
        else if (params.length == 1)
        {
            // A single param is passed as the only String argument to the one-argument overload.
            STBaseWebResponse<List<ChallengeDTO>> messagesResponse = STCommunicationManager.getInstance().getChallengesResponse((String) params[0]);

            if (messagesResponse.isOk())
                result = new STObservableAsyncTaskResult<List<ChallengeDTO>>(messagesResponse.getBody());
            else
                throw new Exception(getDetailedErrorMessage(messagesResponse.getCode(), messagesResponse.getReason()));
        }
        else
        {
            // Any other parameter count, including zero, is rejected before a request is made.
            throw new IllegalArgumentException("We have 2 or 1 required params here for getting challenges list - filter, scopes");
        }

        return result;
    }

}
