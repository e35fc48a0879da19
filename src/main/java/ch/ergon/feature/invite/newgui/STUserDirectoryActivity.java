/*
 * Lets the user search the user directory. The search button runs a background search task with
 * the trimmed query; on success the result is written as JSON to the friends search store under
 * one fixed id and shown in a fresh adapter. On creation the stored JSON is read back and shown,
 * so the last result survives restarts. Tapping a row opens that user's friend profile.
 */
package ch.ergon.feature.invite.newgui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.entity.STUserDataDTO;
import ch.ergon.core.gui.activities.BaseActivity;
import ch.ergon.core.storage.DAO.DBFriendsSearch;
import ch.ergon.core.utils.STErrorHandleUtils;
import ch.ergon.feature.friends.storage.STFriendsSearchResultDAOManager;
import ch.ergon.feature.healthscore.newgui.activities.STFriendProfileActivity;
import ch.ergon.feature.invite.communication.STSearchUserDirectoryTask;
import ch.ergon.feature.invite.newgui.adapter.STUserDirectoryAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quentiq.tracker.R;

import java.util.List;

/**
 * Searches the user directory by name; a found user opens that user's profile. The last results are
 * kept in the friends search store and shown again when the screen opens.
 */
public class STUserDirectoryActivity extends BaseActivity {

    /**
     * Fixed key of the one stored search, so each new result replaces the previous one instead of
     * adding a record.
     */
    private static final Long LAST_SEARCH_ID = 1L;

    private EditText queryView;
    private ListView resultList;

    public static void start(final Context context) {
        final Intent intent = new Intent(context, STUserDirectoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_directory_activity);
        actionBar.setTitle(R.string.me_user_directory_title);
        queryView = (EditText) findViewById(R.id.user_directory_query);
        resultList = (ListView) findViewById(R.id.user_directory_list);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows come from STUserDirectoryAdapter, whose items are cast back to the user
                // objects it was given.
                STUserDataDTO user = (STUserDataDTO) parent.getItemAtPosition(position);
                STFriendProfileActivity.start(STUserDirectoryActivity.this, user.getUserRef());
            }
        });
        findViewById(R.id.user_directory_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        // With no stored record the list gets no adapter and stays empty until the first search
        // succeeds.
        DBFriendsSearch lastSearch = STFriendsSearchResultDAOManager.getInstance().read(LAST_SEARCH_ID);
        if (lastSearch != null) {
            // The TypeToken keeps the element type, so Gson builds STUserDataDTO objects rather
            // than generic maps.
            List<STUserDataDTO> users = new Gson().fromJson(lastSearch.getFriendsJsonArrayString(), new TypeToken<List<STUserDataDTO>>() {}.getType());
            resultList.setAdapter(new STUserDirectoryAdapter(this, users));
        }
    }

    private void search() {
        // Surrounding spaces are trimmed, so "  abc " is sent as "abc".
        new STSearchUserDirectoryTask(this, queryView.getText().toString().trim(), new STObservableAsyncTask.TaskSuccessListener<List<STUserDataDTO>>() {
            @Override
            public void onTaskSuccess(List<STUserDataDTO> result) {
                // The result is stored before it is shown; a failed search reaches only the error
                // listener and leaves both the store and the list unchanged.
                STFriendsSearchResultDAOManager.getInstance().insertOrReplace(new DBFriendsSearch(LAST_SEARCH_ID, new Gson().toJson(result)));
                resultList.setAdapter(new STUserDirectoryAdapter(STUserDirectoryActivity.this, result));
            }
        }, STErrorHandleUtils.getCommonWebErrorListener(this)).execute();
    }
}
