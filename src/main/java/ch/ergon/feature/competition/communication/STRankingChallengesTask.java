/*
 * Background web task that fetches a challenge ranking through the shared communication manager,
 * using two string parameters. An ok response delivers its ChallengeRankingDTO body to the success
 * listener. Any other response becomes an exception built from its code and reason.
 */
package ch.ergon.feature.competition.communication;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;
import ch.ergon.feature.competition.entity.ChallengeRankingDTO;

public class STRankingChallengesTask extends STWebServiceTask<ChallengeRankingDTO> {

    public STRankingChallengesTask(Context context, STObservableAsyncTask.TaskSuccessListener<ChallengeRankingDTO> successListener, STObservableAsyncTask.TaskFailureListener failureListener) {
        // Passes null where the other challenge tasks pass their progress dialog message.
        super(context, null, false, successListener, failureListener, null);
    }

    @Override
    protected STObservableAsyncTaskResult<ChallengeRankingDTO> process(Object... params) throws Exception {
        super.process(params);
        // Needs at least two parameters, each cast to String.
        STBaseWebResponse<ChallengeRankingDTO> messagesResponse = STCommunicationManager.getInstance().getRankingChallengesResponse((String) params[0], (String) params[1]);
        if (!messagesResponse.isOk()) {
            throw new Exception(getDetailedErrorMessage(messagesResponse.getCode(), messagesResponse.getReason()));
        } else {
            return new STObservableAsyncTaskResult<ChallengeRankingDTO>(messagesResponse.getBody());
        }
    }

}
