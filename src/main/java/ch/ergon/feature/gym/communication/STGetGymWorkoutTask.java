package ch.ergon.feature.gym.communication;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;
import ch.ergon.feature.gym.entity.STGYMWorkout;

import com.quentiq.tracker.R;

import java.util.List;

/**
 * This task downloads all gym workout templates that are available on the server.
 */
public class STGetGymWorkoutTask extends STWebServiceTask<List<STGYMWorkout>>
{
    
    /**
     * Create task.
     * 
     * @param context
     * @param successListener
     *            - on success method is called.
     * @param failureListener
     *            - on failure method is called.
     * @param cancelListener
     */
    public STGetGymWorkoutTask(Context context, 
            STObservableAsyncTask.TaskSuccessListener<List<STGYMWorkout>> successListener,
            STObservableAsyncTask.TaskFailureListener failureListener, STObservableAsyncTask.TaskCancelListener cancelListener)
    {
        
        // The shared default progress message is shown while the download runs; the boolean
        // argument is passed straight to the base task.
        super(context, context.getString(R.string.progress_default_message), true, successListener, failureListener, cancelListener);
        
    }
    
    /**
     * Perform the download task.
     * 
     * @param params
     * @return downloaded workouts
     * @throws Exception
     *             if there are problems with loading the data from the webservice
     */
    @Override
    protected STObservableAsyncTaskResult<List<STGYMWorkout>> process(final Object... params) throws Exception
    {        
        // The base process runs first, before the request is made.
        super.process(params);
        
        // The body of this response is the list from the workout parser, so it holds only
        // templates that were not already known.
        STBaseWebResponse<List<STGYMWorkout>> messagesResponse = STCommunicationManager.getInstance().getGymWorkoutTemplatesResponse();
        
        if (messagesResponse.isOk()) {
            return new STObservableAsyncTaskResult<List<STGYMWorkout>>(messagesResponse.getBody());
        }
        // A non-OK response becomes an exception built from the HTTP code and reason, so the
        // failure listener receives it instead of the success listener.
        throw new Exception(getDetailedErrorMessage(messagesResponse.getCode(), messagesResponse.getReason()));
    }
}
