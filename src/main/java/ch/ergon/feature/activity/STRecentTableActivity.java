/*
 * Lists the activities of past workouts, each key once, in the same expandable, clickable table
 * that the full catalogue uses, but through its own list view id in the shared layout.
 */
package ch.ergon.feature.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.ExpandableListView;

import com.quentiq.tracker.R;

public class STRecentTableActivity extends STTableActivity {
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_table);
		myListView = (ExpandableListView) findViewById(R.id.activityTableRecent);
		
		adapter = new STSportTypeAdapter(STActivityManager.mostRecentActivities());

		myListView.setAdapter(adapter);

		setListeners();

	}

}
