/*
 * Shows a workout's energy, elevation, distance and speed in a fixed inflated layout, and picks
 * what to show by the kind of workout. populateWorkout is the entry point: it writes the energy,
 * then sends GPS workouts, manual entries and all others to their own update method. Each of those
 * methods fills the four remaining views or marks them as not available. Live updates come through
 * workoutHasNewData, which queues a message on a handler built around this view; handleMessage
 * then reloads the active workout and runs populateWorkout again. init looks up the TextView
 * fields once, and every update method shares them.
 */
package ch.ergon.feature.workout.gui.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.ergon.STApplication;
import ch.ergon.core.gui.handler.STSafeHandler;
import ch.ergon.core.gui.handler.STSafeHandlerAction;
import ch.ergon.core.services.STServices;
import ch.ergon.core.utils.STUtils;
import ch.ergon.feature.settings.STUserSettings.UnitSystem;
import ch.ergon.feature.workout.STWorkoutEvent;
import ch.ergon.feature.workout.STWorkoutManager;
import ch.ergon.feature.workout.STWorkoutObserver;
import ch.ergon.feature.workout.entity.STWorkout;

import com.quentiq.tracker.R;

import java.text.DecimalFormat;

public class STCockpitWorkoutDetails extends LinearLayout implements STWorkoutObserver, STSafeHandlerAction {

	/**
	 * Text size, in scaled pixels as TextView.setTextSize(float) takes it, given to every view
	 * that shows the not-available text.
	 */
	public final static int TEXT_SIZE_GENERIC_WORKOUT = 14;

	private final Handler handler = new STSafeHandler(this);

	private TextView elevationValue;
	private TextView distanceValue;
	private TextView speedLabel;
	private TextView speedValue;
	private TextView energyValue;

	public STCockpitWorkoutDetails(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.workout_tracker_view, this);
		// init must come after inflate, since findViewById only finds the children that inflate
		// has just added to this layout.
		init();
	}

	public STCockpitWorkoutDetails(Context context) {
		// Delegates with no attributes so that both constructors inflate the layout and bind the
		// views.
		this(context, null);
	}

	/**
	 * Does nothing for a null workout, so the views keep their previous text. GPS takes priority
	 * over manual entry: a workout that is both goes to updateGPSWorkout.
	 */
	public void populateWorkout(STWorkout workout) {
		if (workout != null) {
			// Math.rint rounds half to even, so an energy of 12.5 shows as 12 and 13.5 as 14.
			int energy = (int) Math.rint(workout.getLastEnergy());
			this.energyValue.setText(getContext().getString(R.string.energy_value_template, energy));
			UnitSystem selectedUnitSystem = STApplication.getUserSettings().getSelectedUnitSystem();
			// At most one decimal and no trailing zero: 12.34 becomes "12.3" and 5.0 becomes "5";
			// DecimalFormat rounds half to even by default.
			DecimalFormat formatter = new DecimalFormat("#.#");
			boolean isGPSWorkout = workout.isGPSWorkout();
			if (isGPSWorkout) {
				updateGPSWorkout(workout, selectedUnitSystem, formatter);
			} else {
				boolean isManualEntry = workout.isManualEntry();
				if (isManualEntry) {
					updateManualEntryWorkout(workout, selectedUnitSystem, formatter);
				} else {
					updatedGenericWorkout();
				}
			}
		}
	}

	private void updateGPSWorkout(STWorkout workout, UnitSystem selectedUnitSystem, DecimalFormat formatter) {
		int ascent = (int) Math.rint(workout.getLastAscent());
		int descent = (int) Math.rint(workout.getLastDescent());
		this.elevationValue.setText(getContext().getString(R.string.elevation_value_template, ascent, descent,
				STUtils.getDistanceMeterLabel(selectedUnitSystem)));
		this.distanceValue.setText(workout.getFormattedDistance() + " " + STUtils.getDistanceKMLabel(selectedUnitSystem));

		// A running workout shows the workout's own current speed string; otherwise the average
		// speed is formatted here, so 8.26 gives "8.3".
		if (workout.isRunning()) {
			this.speedLabel.setText(STServices.getInstance().getContext().getString(R.string.cockpit_currentSpeedTitleLabel_text));
			String formattedSpeed = workout.getCurrentSpeedInKMpH();
			this.speedValue.setText(formattedSpeed + " " + STUtils.getSpeedPerHourLabel(selectedUnitSystem));
		} else {
			this.speedLabel.setText(STServices.getInstance().getContext().getString(R.string.cockpit_averageSpeedTitleLabel_text));
			double averageSpeed = workout.getAVGSpeed();
			String formattedSpeed = formatter.format(averageSpeed);
			this.speedValue.setText(formattedSpeed + " " + STUtils.getSpeedPerHourLabel(selectedUnitSystem));
		}
	}

	/**
	 * Used when the workout has neither GPS data nor a manual entry; the energy set by
	 * populateWorkout is then the only figure that still shows a value.
	 */
	private void updatedGenericWorkout() {
		// we have no GPS data available
		this.speedLabel.setText(R.string.cockpit_averageSpeedTitleLabel_text);
		this.elevationValue.setText(R.string.not_available);
		this.elevationValue.setTextSize(TEXT_SIZE_GENERIC_WORKOUT);
		this.speedValue.setText(R.string.not_available);
		this.speedValue.setTextSize(TEXT_SIZE_GENERIC_WORKOUT);
		this.distanceValue.setText(R.string.not_available);
		this.distanceValue.setTextSize(TEXT_SIZE_GENERIC_WORKOUT);
	}

	private void updateManualEntryWorkout(STWorkout workout, UnitSystem selectedUnitSystem, DecimalFormat formatter) {
		int ascent = (int) Math.rint(workout.getLastAscent());
		int descent = (int) Math.rint(workout.getLastDescent());
		double averageSpeed = workout.getAVGSpeed();
		double distance = workout.getDistance();
		// Each figure is checked on its own, so a manual entry can show a distance while elevation
		// and speed read as not available. Rounding happens first: an ascent of 0.4 and a descent
		// of 0.3 both become 0 and count as no elevation.
		if (ascent > 0 || descent > 0) {
			this.elevationValue.setText(getContext().getString(R.string.elevation_value_template, ascent, descent,
					STUtils.getDistanceMeterLabel(selectedUnitSystem)));
		} else {
			this.elevationValue.setText(R.string.not_available);
			this.elevationValue.setTextSize(TEXT_SIZE_GENERIC_WORKOUT);
		}
		if (averageSpeed > 0) {
			String speed = formatter.format(averageSpeed);
			this.speedValue.setText(speed + " " + STUtils.getSpeedPerHourLabel(selectedUnitSystem));
		} else {
			this.speedValue.setText(R.string.not_available);
			this.speedValue.setTextSize(TEXT_SIZE_GENERIC_WORKOUT);
		}
		if (distance > 0) {
			this.distanceValue.setText(workout.getFormattedDistance() + " " + STUtils.getDistanceKMLabel(selectedUnitSystem));
		} else {
			this.distanceValue.setText(R.string.not_available);
			this.distanceValue.setTextSize(TEXT_SIZE_GENERIC_WORKOUT);
		}
	}

	/**
	 * The layout is fixed therefore we can use findViewById()
	 */
	private void init() {
		this.distanceValue = ((TextView) findViewById(R.id.workout_details_distance));
		this.speedLabel = ((TextView) findViewById(R.id.workout_details_speed_label));
		this.speedValue = ((TextView) findViewById(R.id.workout_details_speed));
		this.elevationValue = ((TextView) findViewById(R.id.workout_details_elevation));
		this.energyValue = ((TextView) findViewById(R.id.workout_details_energy));
	}

	/**
	 * Refreshes only while the active workout is the one selected. The update is not done here but
	 * queued on the handler, and handleMessage reads the workout again when it runs.
	 */
	public void workoutHasNewData(STWorkoutEvent event) {
		if (STWorkoutManager.getInstance().isActiveWorkoutSelected()) {
			Message updateMessage = new Message();
			updateMessage.arg1 = event.ordinal();
			handler.sendMessage(updateMessage);
		}
	}

	public void handleMessage(Message msg) {
		// Null when no workout is active, in which case populateWorkout leaves the views as they
		// are.
		STWorkout workout = STWorkoutManager.getInstance().getActiveWorkout();
		populateWorkout(workout);
	}

}
