/*
 * Shows the friends of the user passed in the launch intent. start puts the user reference into
 * the intent; onCreate builds the list and adapter and then runs a background task that fetches
 * that user's friends list through the communication manager. On success the adapter's contents
 * are replaced with the returned friends, and failures go to the common web error listener.
 * Tapping a row compares the row's user reference with the signed-in user's stored one to choose
 * between the own profile and a friend's profile.
 */
package ch.ergon.feature.friends.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;
import ch.ergon.core.gui.activities.BaseActivity;
import ch.ergon.core.utils.STErrorHandleUtils;
import ch.ergon.feature.accountInfo.storage.STAccountInfoSettings;
import ch.ergon.feature.friends.communication.STFriendsListResponse;
import ch.ergon.feature.friends.gui.adapter.STFriendsOverviewAdapter;
import ch.ergon.feature.healthscore.newgui.activities.STFriendProfileActivity;
import ch.ergon.feature.healthscore.newgui.activities.STProfileActivity;

import com.quentiq.tracker.R;

/**
 * Lists the friends of a user with their health scores; a row opens that friend's profile, the
 * signed-in user's own row opens the own profile.
 */
public class STFriendsOverviewActivity extends BaseActivity {

    /**
     * Intent extra key under which start passes the user whose friends are listed; onCreate reads
     * it back for the fetch task.
     */
    private static final String USER_REF_TAG = "user_ref_tag";

    private STFriendsOverviewAdapter adapter;

    public static void start(Context context, String userRef) {
        Intent intent = new Intent(context, STFriendsOverviewActivity.class);
        intent.putExtra(USER_REF_TAG, userRef);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friends_overview_activity);
        actionBar.setTitle(R.string.me_friends_title);
        adapter = new STFriendsOverviewAdapter(this);
        ListView list = (ListView) findViewById(R.id.friends_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String userRef = adapter.getItem(position).getUserRef();
                // The signed-in user's own row, in anyone's friends list, opens the own profile
                // screen rather than the friend profile.
                if (userRef.equals(STAccountInfoSettings.getInstance(STFriendsOverviewActivity.this).getUserRef())) {
                    STProfileActivity.start(STFriendsOverviewActivity.this);
                } else {
                    STFriendProfileActivity.start(STFriendsOverviewActivity.this, userRef);
                }
            }
        });
        // The fetch starts after the adapter is attached, so the list stays empty until the task
        // succeeds; it runs on every onCreate, including after the activity is recreated.
        new STGetFriendsListTask(this, getIntent().getStringExtra(USER_REF_TAG), new STObservableAsyncTask.TaskSuccessListener<STFriendsListResponse>() {
            @Override
            public void onTaskSuccess(STFriendsListResponse result) {
                // Clearing first replaces the contents rather than appending, so a repeated
                // success never shows a friend twice.
                adapter.clear();
                adapter.addAll(result.getFriends());
            }
        }, STErrorHandleUtils.getCommonWebErrorListener(this)).execute();
    }

    /**
     * Fetches the friends list of the given user.
     */
    private static class STGetFriendsListTask extends STWebServiceTask<STFriendsListResponse> {

        private final String userRef;

        public STGetFriendsListTask(Context context, String userRef, TaskSuccessListener<STFriendsListResponse> successListener, TaskFailureListener failureListener) {
            // Uses the shared please-wait message, allows cancelling and passes no cancel
            // listener.
            super(context, context.getString(R.string.any_please_wait), true, successListener, failureListener, null);
            this.userRef = userRef;
        }

        @Override
        protected STObservableAsyncTaskResult<STFriendsListResponse> process(Object... params) throws Exception {
            // The base step runs before the request, as in the friend health score task.
            super.process(params);
            STBaseWebResponse<STFriendsListResponse> response = STCommunicationManager.getInstance().getFriendsList(userRef);
            // A non-OK response becomes an exception carrying the response code and reason, so
            // only a successful body reaches the success listener.
            if (!response.isOk()) {
                throw new Exception(getDetailedErrorMessage(response.getCode(), response.getReason()));
            }
            return new STObservableAsyncTaskResult<STFriendsListResponse>(response.getBody());
        }
    }
}
