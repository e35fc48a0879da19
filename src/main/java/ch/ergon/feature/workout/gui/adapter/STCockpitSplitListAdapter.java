/*
 * Shows a list of workout splits for the selected workout, one row per split, with each split's
 * own duration and a speed derived from it. The row count comes from the workout's distance, not
 * from the split list, so rows past the recorded splits stay blank. Only the first of those blank
 * rows can carry a centred hint, chosen by whether the workout is GPS based. The distance is read
 * once at construction and again only when setDistance is called.
 */
package ch.ergon.feature.workout.gui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ch.ergon.STApplication;
import ch.ergon.core.services.STServices;
import ch.ergon.core.utils.STUtils;
import ch.ergon.feature.settings.STUserSettings;
import ch.ergon.feature.workout.STWorkoutManager;
import ch.ergon.feature.workout.STWorkoutSplit;

import com.quentiq.tracker.R;

import java.text.DecimalFormat;
import java.util.List;

public class STCockpitSplitListAdapter extends BaseAdapter
{
	public STCockpitSplitListAdapter()
	{
		distance = STWorkoutManager.getInstance().getSelectedWorkout().getDistance().intValue();
	}

	/**
	 * Re-reads the selected workout's distance so that getCount follows a workout that is still
	 * growing; without this call the row count stays at its construction value.
	 */
	public void setDistance() 
	{
		distance = STWorkoutManager.getInstance().getSelectedWorkout().getDistance().intValue();
	}

	public static final int INITIAL_ROW_COUNT = 15;
	
	/**
	 * This initializer runs before the constructor body, so the value set in the constructor is
	 * the one kept.
	 */
	private int distance = 0;
	
	/**
	 * Returns the number of rows, at least INITIAL_ROW_COUNT
	 */
	@Override
	public int getCount()				{ return (distance >= INITIAL_ROW_COUNT? distance : INITIAL_ROW_COUNT); }

	@Override
	public Object getItem(int position)	{ return null; }

	@Override
	public long getItemId(int position)	{ return position; }

	@Override
	public View getView(final int position, View view, ViewGroup parent)
	{
		if (view == null)
			view = ((LayoutInflater) STServices.getInstance().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.map_cockpit_split_list_cell, null);

		List<STWorkoutSplit> workoutSplitList = STWorkoutManager.getInstance().getSelectedWorkout().getWorkoutSplits();
		
		// Both labels are cleared because a recycled view may still hold text from another row.
		TextView textTimeLabel = (TextView) view.findViewById(R.id.map_cockpit_split_list_time_label);
		textTimeLabel.setText("");
		TextView textSpeedLabel = (TextView) view.findViewById(R.id.map_cockpit_split_list_speed_label);
		textSpeedLabel.setText("");
		
		if (position >= workoutSplitList.size())
		{
			// Reaching here with position 0 means the split list is empty, so the inner else
			// covers only workouts without GPS.
			if (position == 0)
				if ((STWorkoutManager.getInstance().getSelectedWorkout().isGPSWorkout() && workoutSplitList.size()==0))
					textTimeLabel.setText(R.string.splits_split_table_legend);
				else
					textTimeLabel.setText(R.string.splits_noGPS);
			// Gravity is set in both branches because recycled views keep the previous row's
			// alignment.
			textTimeLabel.setGravity(Gravity.CENTER_HORIZONTAL);
		}
		else
		{
			textTimeLabel.setGravity(Gravity.LEFT);
			
			DecimalFormat numberFormat = new DecimalFormat("#.##");
			
			double seconds = 0;
			
			// Split times are cumulative, so each duration after the first is a difference:
			// cumulative times 300 and 610 give a second split of 310 seconds.
			if (position == 0)
				seconds = workoutSplitList.get(position).getTime();
			else
				seconds = workoutSplitList.get(position).getTime()-workoutSplitList.get(position-1).getTime();
			
			STUserSettings.UnitSystem unitSystem = STApplication.getUserSettings().getSelectedUnitSystem();
			
			textTimeLabel.setText((position+1)+".     "+STUtils.getMinFromSeconds(seconds)+" " + STUtils.getMinPerKMorMile(unitSystem));
			double distanceInHours = (60*60);
			// Seconds in an hour divided by the split duration, so each split is treated as one
			// distance unit: 310 seconds gives 11.61 per hour, and "#.##" shows at most two
			// decimals.
			double speed = distanceInHours/seconds;  
			textSpeedLabel.setText("at "+numberFormat.format(speed)+" "+ STUtils.getSpeedPerHourLabel(unitSystem));
		}
			
		return (view);
	}
}
