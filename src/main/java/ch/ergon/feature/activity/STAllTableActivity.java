/*
 * Shows a searchable, expandable list of activity types. If the intent's KEY_STRING extra is
 * ROOT_NODE_STRING it shows the top-level set; otherwise it shows the children of the activity
 * with that key. Typing filters the adapter, shows a clear button while there is text, and reports
 * each search to analytics. Pausing hides the keyboard.
 */
package ch.ergon.feature.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;

import ch.ergon.feature.webtrends.STActionEvent;
import ch.ergon.feature.webtrends.STWebtrendsHelper;

import com.quentiq.tracker.R;

public class STAllTableActivity extends STTableActivity {

	public final static String KEY_WEBTRENDS_PATH = "webtrends_path";
	
	private EditText searchText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android rejects window features once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_table);
		// Precondition: whoever starts this screen must put KEY_STRING in the extras.
		String keyActivityKey = (String) this.getIntent().getExtras().get(STActivityManager.KEY_STRING);
		myListView = (ExpandableListView) findViewById(R.id.activityTable);
		
		if (keyActivityKey.equals(STActivityManager.ROOT_NODE_STRING)){
			adapter = new STSportTypeAdapter(STActivityManager.getInstance().sortedTopActivities());
		} else {
			STActivity activity = STActivityManager.getInstance().getActivityFromKey(keyActivityKey);
			adapter = new STSportTypeAdapter(STActivityManager.getInstance().sortedSubActivities(activity));
		}

		myListView.setAdapter(adapter);

		// Needs both myListView and adapter to be assigned, so it has to come after them.
		setListeners();
		
		View searchView = findViewById(R.id.rl_search_widget);
		searchView.setVisibility(View.VISIBLE);
		searchText = (EditText) searchView.findViewById(R.id.edit_search_text);
		
		final Button clearSearchBtn = (Button) searchView.findViewById(R.id.btn_clear_search);

        searchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				if (cs.length() > 0) {
					clearSearchBtn.setVisibility(View.VISIBLE);
				} else {
					clearSearchBtn.setVisibility(View.INVISIBLE);
				}
				
				// Filtering runs asynchronously through the adapter's Filter, which then replaces
				// the visible rows.
				adapter.getFilter().filter(cs);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires after every edit, including the clearing done by the clear button.
				STWebtrendsHelper.onSearchEvent(STActionEvent.SEARCH_ACTIVITY, s.toString());
			}
        	
        });
        
        clearSearchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text triggers onTextChanged, which hides the button and restores
				// the full list.
				searchText.setText("");
			}});
	}
	
	@Override
    protected void onPause(){
        super.onPause();
        
		InputMethodManager imm = (InputMethodManager)getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
    }
}
