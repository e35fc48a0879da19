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
import ch.ergon.core.utils.STErrorHandleUtils;
import ch.ergon.feature.healthscore.newgui.activities.STFriendProfileActivity;
import ch.ergon.feature.invite.communication.STSearchUserDirectoryTask;
import ch.ergon.feature.invite.newgui.adapter.STUserDirectoryAdapter;

import com.quentiq.tracker.R;

import java.util.List;

/**
 * Searches the user directory by name; a found user opens that user's profile.
 */
public class STUserDirectoryActivity extends BaseActivity {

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
    }

    private void search() {
        new STSearchUserDirectoryTask(this, queryView.getText().toString().trim(), new STObservableAsyncTask.TaskSuccessListener<List<STUserDataDTO>>() {
            @Override
            public void onTaskSuccess(List<STUserDataDTO> result) {
                resultList.setAdapter(new STUserDirectoryAdapter(STUserDirectoryActivity.this, result));
            }
        }, STErrorHandleUtils.getCommonWebErrorListener(this)).execute();
    }
}
