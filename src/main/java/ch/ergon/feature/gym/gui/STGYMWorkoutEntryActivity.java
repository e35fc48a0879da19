package ch.ergon.feature.gym.gui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import ch.ergon.core.gui.STMenuUtility;
import ch.ergon.feature.gym.entity.STGYMWorkoutExercise;

import com.quentiq.tracker.R;

/**
 * This class represents the STGYMWorkoutEntryActivity.
 * This only contains the navi and a placeholder. The rest of the view will be added via inflater in the code.
 */
public class STGYMWorkoutEntryActivity extends Activity {
        
	public static final String GYM_WORKOUT_ENTRY_TYPE_KEY = "GymWorkoutEntryType";

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Expects the bundle put in by STGYMWorkoutDetailTableActivity. Launching this activity
		// without that extra makes bundle null here.
		Bundle bundle = this.getIntent().getBundleExtra(GYM_WORKOUT_ENTRY_TYPE_KEY);
		int type = bundle.getInt(GYM_WORKOUT_ENTRY_TYPE_KEY);

		setContentView(R.layout.gym_workout_entry_view);
		LinearLayout workoutFormLayout = (LinearLayout) findViewById(R.id.gym_workout_form_include);
		LayoutInflater inflater = getLayoutInflater();
		
		// type 0 == cardio.
		if (type == STGYMWorkoutExercise.STGYMWorkoutExerciseTypes.cardio.ordinal()) {
			workoutFormLayout.removeAllViews();
			workoutFormLayout.addView(inflater.inflate(R.layout.gym_workout_entry_cardio_view, null));
		}
		// type 1 == repetitive training.
		else if (type == STGYMWorkoutExercise.STGYMWorkoutExerciseTypes.repetitive.ordinal()) {
			workoutFormLayout.removeAllViews();
			workoutFormLayout.addView(inflater.inflate(R.layout.gym_workout_entry_repetitive_view, null));
		}
		// type 3 == frequency.
		else if (type == STGYMWorkoutExercise.STGYMWorkoutExerciseTypes.frequency.ordinal()) {
			workoutFormLayout.removeAllViews();
			workoutFormLayout.addView(inflater.inflate(R.layout.gym_workout_entry_frequency_view, null));
		}
			
		STMenuUtility.loadGYMWorkoutEntryMenu(this);
	}
}
