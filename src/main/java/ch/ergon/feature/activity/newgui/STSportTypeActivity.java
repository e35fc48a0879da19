/*
 * Screen where the user picks a sport type before creating a workout. It lists every top-level
 * activity with its sub-activities under an "all" header. It also starts a background fetch of
 * recent activities; on success or failure that fetch prepends a recent section to the same group
 * list. A search box filters the list through the adapter. Choosing a leaf activity stores it as
 * the current selection, opens workout creation and closes this screen.
 */
package ch.ergon.feature.activity.newgui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;

import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.gui.activities.BaseActivity;
import ch.ergon.feature.activity.STActivity;
import ch.ergon.feature.activity.STActivityManager;
import ch.ergon.feature.activity.communication.STGetRecentActivitiesTask;
import ch.ergon.feature.activity.newgui.listview.STExpandableListAdapter;
import ch.ergon.feature.activity.newgui.listview.STExpandableListItem;
import ch.ergon.feature.activity.newgui.listview.STSportTypeListItem;
import ch.ergon.feature.activity.newgui.listview.STTitleListItem;
import ch.ergon.feature.webtrends.STActionEvent;
import ch.ergon.feature.webtrends.STWebtrendsHelper;
import ch.ergon.feature.workout.gui.STCreateWorkoutActivity;

import com.quentiq.tracker.R;

import java.util.ArrayList;
import java.util.List;

public class STSportTypeActivity extends BaseActivity {
	public static final String KEY_WEBTRENDS_PATH = "webtrends_path";
	private ExpandableListView myListView;
	/**
	 * Backing list shared with the adapter. The recent-activities listeners insert into it after
	 * the adapter exists, so every change is followed by notifyDataSetChanged.
	 */
	private List<STExpandableListItem> groups;
	private STExpandableListAdapter adapter;
	private EditText searchText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded first because initSportTypeList reads the sorted top and sub activities from the
		// manager.
		STActivityManager.getInstance().loadActivities();
		setContentView(R.layout.sport_types_activity);
		getSupportActionBar().setTitle(R.string.news_activity_type_label);
		myListView = (ExpandableListView) findViewById(R.id.activityTable);
		// Creates groups and the adapter. The click listeners and the search watcher below reach
		// the adapter only when events arrive, by which time it is set.
		initSportTypeList();
		setListeners();
		View searchWidget = findViewById(R.id.rl_search_widget);
		searchWidget.setVisibility(View.VISIBLE);
		searchText = (EditText) searchWidget.findViewById(R.id.edit_search_text);
		final Button clearSearchButton = (Button) searchWidget.findViewById(R.id.btn_clear_search);

		searchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button appears only while there is text; INVISIBLE keeps its space in
				// the layout.
				if (s.length() > 0) {
					clearSearchButton.setVisibility(View.VISIBLE);
				} else {
					clearSearchButton.setVisibility(View.INVISIBLE);
				}
				// Filtering goes through the adapter's Filter, which computes matches off the UI
				// thread and then swaps the shown rows.
				STSportTypeActivity.this.adapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Sent after every edit, including the empty text set by the clear button.
				STWebtrendsHelper.onSearchEvent(STActionEvent.SEARCH_ACTIVITY, s.toString());
			}
		});

		clearSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires the watcher above, which hides this button and brings
				// back the unfiltered list.
				searchText.setText("");
			}
		});
	}

	@Override
	protected boolean shouldAddWorkoutPlusBeShown() {
		return false;
	}

	@Override
	protected boolean shouldNotifyUnreadInboxes() {
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard so it does not stay open when the screen is paused, for example
		// after a selection finishes it.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
	}

	private void setListeners() {
		myListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				STExpandableListItem group = (STExpandableListItem) adapter.getGroup(groupPosition);
				// Title rows share the group list with sport rows, so only sport-type rows lead to
				// a selection.
				if (group instanceof STSportTypeListItem) {
					STActivity activity = ((STSportTypeListItem) group).getSportType();
					selectActivity(activity);
				}
				// Returning false leaves expand and collapse handling to the list.
				return false;
			}
		});
		myListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Every child is an STSportTypeListItem, since addAllActivities only ever adds
				// children of that type.
				STActivity activity = ((STSportTypeListItem) adapter.getChild(groupPosition, childPosition)).getSportType();
				selectActivity(activity);
				return false;
			}

		});
	}

	private void selectActivity(STActivity activity) {
		// Non-leaf activities are ignored, so tapping a parent only toggles its sub-list.
		if (STActivityManager.getInstance().isLeafActivity(activity)) {
			STActivityManager.getInstance().setCurrentlySelectedActivity(activity);
			STCreateWorkoutActivity.startCreateWorkoutActivity(STSportTypeActivity.this);
			// Finishing removes the picker from the back stack once a sport is chosen.
			finish();
		}
	}

	private void addAllActivities(List<STExpandableListItem> groups) {
		List<STActivity> allActivities = STActivityManager.getInstance().sortedTopActivities();
		// Header row for the full list; title rows are neither filterable nor clickable.
		groups.add(new STTitleListItem(this, getString(R.string.activities_sectionHeader_all_title).toUpperCase()));
		
		for (STActivity activity : allActivities) {
			// Marked filterable so these rows can match a search. Recent rows are created with
			// false, so an activity is not listed twice in results.
			STSportTypeListItem groupItem = new STSportTypeListItem(this, activity, true);
			groups.add(groupItem);

			List<STActivity> subActivities = STActivityManager.getInstance().sortedSubActivities(activity);
			for (STActivity subActivity : subActivities) {
				STSportTypeListItem child = new STSportTypeListItem(this, subActivity, true);
				groupItem.addChild(child);
			}
		}
	}

	/**
	 * Inserts the fetched list into the same groups the adapter already shows, then redraws.
	 */
	private STObservableAsyncTask.TaskSuccessListener<List<STActivity>> recentActivitiesSuccessListener = new STObservableAsyncTask.TaskSuccessListener<List<STActivity>>() {
		@Override
		public void onTaskSuccess(List<STActivity> result) {
			addRecentActivities(result, groups);
			adapter.notifyDataSetChanged();
		};
	};

	private STObservableAsyncTask.TaskFailureListener recentActivitiesFailureListener = new STObservableAsyncTask.TaskFailureListener() {
		@Override
		public void onTaskFailure(Throwable e) {
			// On any failure, including an unreachable server, the static most-recent list from
			// STActivityManager is used instead.
			addRecentActivities(STActivityManager.mostRecentActivities(), groups);
			adapter.notifyDataSetChanged();
		}
	};

	private void addRecentActivities(List<STActivity> recentActivities, List<STExpandableListItem> groups) {
		// A null or empty list adds nothing, not even the header.
		if ((recentActivities != null) && !recentActivities.isEmpty()) {
			// Each item is inserted at index 0, going from last to first, so the original order
			// survives. For example, [A, B] inserts B then A, giving A, B at the top; the header
			// is inserted last, in front of both.
			for (int i = recentActivities.size() - 1; i >= 0; i--) {
				STSportTypeListItem item = new STSportTypeListItem(this, recentActivities.get(i), false);
				groups.add(0, item);
			}
			groups.add(0, new STTitleListItem(this, getString(R.string.activity_last_activities_title).toUpperCase()));
		}
	}

	private void initSportTypeList() {
		groups = new ArrayList<STExpandableListItem>();
		// The task is started before the list is filled. Its listeners need groups and adapter,
		// which the next lines set, and they run only once the result arrives.
		new STGetRecentActivitiesTask(this, recentActivitiesSuccessListener, recentActivitiesFailureListener).execute();
		addAllActivities(groups);
		adapter = new STExpandableListAdapter(groups);
		myListView.setAdapter(adapter);
	}
}
