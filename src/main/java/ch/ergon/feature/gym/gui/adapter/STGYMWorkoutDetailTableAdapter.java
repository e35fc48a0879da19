/*
 * Backs a list with one row per exercise type, taking the types straight from the enum's values in
 * declaration order, so position, item and id all stay in step.
 */
package ch.ergon.feature.gym.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ch.ergon.core.services.STServices;
import ch.ergon.feature.gym.entity.STGYMWorkoutExercise.STGYMWorkoutExerciseTypes;

import com.quentiq.tracker.R;

/**
 * Lists the GYM exercise types, one row per type in ordinal order.
 */
public class STGYMWorkoutDetailTableAdapter extends BaseAdapter {
	private Context context;

	public STGYMWorkoutDetailTableAdapter() {
		// The context comes from the shared services at construction and is used only to inflate
		// rows.
		context = STServices.getInstance().getContext();
	}

	@Override
	public int getCount() {
		return STGYMWorkoutExerciseTypes.values().length;
	}

	@Override
	public STGYMWorkoutExerciseTypes getItem(int position) {
		return STGYMWorkoutExerciseTypes.values()[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is and only its title is rewritten with the enum constant's
		// name; every row gets the same even-row background.
		View cell = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.gym_workout_table_cell, null);
		((TextView) cell.findViewById(R.id.gym_workout_title)).setText(getItem(position).name());
		cell.setBackgroundResource(R.drawable.activity_row_bg_even);
		return cell;
	}
}
