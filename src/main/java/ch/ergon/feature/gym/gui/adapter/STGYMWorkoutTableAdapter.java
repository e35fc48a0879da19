/*
 * Feeds a list view with one row per gym workout held by the STGYMWorkoutManager singleton. The
 * count and each item are read from that manager on every call, so the list shows whatever the
 * manager holds when it is drawn. Each row is inflated from gym_workout_table_cell, and its title
 * is the workout's name.
 */
package ch.ergon.feature.gym.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ch.ergon.core.services.STServices;
import ch.ergon.feature.gym.STGYMWorkoutManager;
import ch.ergon.feature.gym.entity.STGYMWorkout;

import com.quentiq.tracker.R;

public class STGYMWorkoutTableAdapter extends BaseAdapter {
	private Context context;
	
	/**
	 * The context comes from STServices once, at construction, and is kept for inflating rows.
	 */
	public STGYMWorkoutTableAdapter() {
		context = STServices.getInstance().getContext();
	}

	@Override
	public int getCount() {
		return STGYMWorkoutManager.getInstance().getGYMWorkoutSize();
	}

	@Override
	public STGYMWorkout getItem(int position) {
		return STGYMWorkoutManager.getInstance().getGYMWorkout(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, not database keys, so an id follows the manager's current order.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View workoutCell = inflater.inflate(R.layout.gym_workout_table_cell, null);

        TextView titleView = (TextView) workoutCell.findViewById(R.id.gym_workout_title);

        // Looked up by position through getItem, so it relies on the manager still holding that
        // index.
        STGYMWorkout workout = getItem(position);

        titleView.setText(workout.getName());

        // Every row gets the same even-row background, whatever its position.
        workoutCell.setBackgroundResource(R.drawable.activity_row_bg_even);
        
        return workoutCell;
	}

}
