/*
 * Base for the activity list screens. On creation it refreshes the catalogue. Once a subclass has
 * set myListView and adapter, setListeners wires the clicks so that choosing a leaf activity
 * stores it as the current selection and opens workout creation.
 */
package ch.ergon.feature.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import ch.ergon.feature.workout.gui.STCreateWorkoutActivity;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Base screen showing a table of activity types which can be selected by the user.
 */
public class STTableActivity extends SherlockActivity {
	
	protected ExpandableListView myListView;
	protected STSportTypeAdapter adapter;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs before the subclass builds its adapter, because subclasses call super.onCreate
		// first. It reparses at most once a day.
		STActivityManager.getInstance().loadActivities();
	}
	
	protected void setListeners() {
		//Click on root activity
		myListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {



			@Override
			public boolean onGroupClick(ExpandableListView parent,View v,int groupPosition,long id) {

				STActivity activity = adapter.getActivity(groupPosition);
				selectActivity(activity);

				// Returning false lets the list expand or collapse the group as usual.
				return false;
			}});

		// Click on Child elements
		myListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				STActivity parentActivity = adapter.getActivity(groupPosition);
				STActivity activity = adapter.getChildActivity(parentActivity,childPosition);
				
				selectActivity(activity);

				return false;
			}});
	}
	
	void selectActivity(STActivity activity) {
		// Only leaves are selected; a non-leaf row just expands. The choice is stored in the
		// singleton before the workout screen starts, so it is already in place when that screen
		// runs.
		if(STActivityManager.getInstance().isLeafActivity(activity))
		{
			STActivityManager.getInstance().setCurrentlySelectedActivity(activity);

			Intent createWorkoutIntent = new Intent(STTableActivity.this, STCreateWorkoutActivity.class);
			startActivity(createWorkoutIntent);    			
		}
	}
}
