/*
 * Fills a workout details card with heart rate, duration, start date, distance, speed, energy and
 * ascent/descent. inflateView builds the layout, and updateView then looks up the value views and
 * takes one of two paths. A news workout wrapper has its generic detail list written into the
 * eight label/value slots with the icons hidden. Any other workout has each measure formatted in
 * the user's unit system by its own update method. Those methods read the view fields set at the
 * start of updateView, so they only work after that lookup.
 */
package ch.ergon.feature.workout.newgui.details;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ch.ergon.STApplication;
import ch.ergon.core.gui.controls.STDetailsItem;
import ch.ergon.core.utils.STUtils;
import ch.ergon.feature.news.entity.STWorkoutDetail;
import ch.ergon.feature.settings.STUserSettings;
import ch.ergon.feature.workout.entity.IWorkout;
import ch.ergon.feature.workout.entity.STNewsWorkoutWrapper;

import com.quentiq.tracker.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class STDetailsOverviewItem extends STDetailsItem {

    /**
     * Shared by all instances; it formats in the device's default time zone.
     */
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy, HH:mm");
    /**
     * The value is the first argument and the unit the second, so 123.4 with "m" prints as "123
     * m".
     */
    private static final String ELEVATION_VALUE_FORMAT = "%1$.0f %2$s";
    private static final String HR_VALUE_FORMAT = "%1$.0f %2$s";
    private static final String DISTANCE_FORMAT = "%1$.1f %2$s";
    private static final String ENERGY_VALUE_FORMAT = "%1$.0f %2$s";
    private static final String SPEED_FORMAT = "%1$.1f %2$s";
    private static final String UNIT_MET_H = "MET h";
    private IWorkout workout;
    /**
     * Chooses absolute kilocalories (true) or per-kg MET hours (false) in updateEnergy.
     */
    private boolean isOwnWorkout;

    // Heart rate
    private View hrLayout;
    private TextView hrValue;
    // Duration
    private TextView durationValue;
    // Date
    private TextView dateValue;
    // Distance
    private View distanceLayout;
    private TextView distanceValue;
    // Speed
    private View speedLayout;
    private TextView speedValue;
    // Energy
    private View energyLayout;
    private TextView energyValue;
    // Ascent / Descent
    private View ascentLayout;
    private TextView ascentValue;
    private View descentLayout;
    private TextView descentValue;

    public STDetailsOverviewItem(Context context, IWorkout workout, boolean isOwnWorkout) {
        super(context);
        this.workout = workout;
        this.isOwnWorkout = isOwnWorkout;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public View inflateView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.workout_details_overview_view, null);
    }

    @Override
    public void updateView(View view) {
        // The fields are reassigned on every call, so the update methods below always write into
        // the view passed in now. Each value is looked up inside its own row container, because
        // that container is what gets hidden.
        hrLayout = view.findViewById(R.id.heart_rate_layout);
        hrValue = (TextView) hrLayout.findViewById(R.id.hr_value);

        durationValue = (TextView) view.findViewById(R.id.duration_value);

        dateValue = (TextView) view.findViewById(R.id.date_value);

        distanceLayout = view.findViewById(R.id.distance_layout);
        distanceValue = (TextView) distanceLayout.findViewById(R.id.distance_value);

        speedLayout = view.findViewById(R.id.speed_layout);
        speedValue = (TextView) speedLayout.findViewById(R.id.speed_value);

        energyLayout = view.findViewById(R.id.energy_layout);
        energyValue = (TextView) energyLayout.findViewById(R.id.energy_value);

        ascentLayout = view.findViewById(R.id.ascent_layout);
        ascentValue = (TextView) ascentLayout.findViewById(R.id.ascent_value);

        descentLayout = view.findViewById(R.id.descent_layout);
        descentValue = (TextView) descentLayout.findViewById(R.id.descent_value);

        // A news wrapper carries only named, preformatted details, so it fills the slots by
        // position instead of reading typed measures. A null workout leaves the inflated layout
        // untouched.
        if (workout != null && workout instanceof STNewsWorkoutWrapper) {
            hideIcons(view);
            updateDetails(view);
        } else if (workout != null) {
            updateHeartRate();
            updateDuration();
            updateStartDate();
            updateDistance();
            updateSpeed();
            updateEnergy();
            updateElevation();
        }
    }

    /**
     * Pairs each value view with its label in a fixed order, and the i-th detail goes into the
     * i-th slot whatever its name. For example, three details fill the heart rate, duration and
     * date slots, and the other five value and label views are set to GONE. Details beyond the
     * eighth are not shown. Only the text views are hidden, not their row layouts.
     */
    private void updateDetails(View view) {
        List<Pair<TextView, TextView>> detailsViews = new ArrayList<Pair<TextView, TextView>>();
        detailsViews.add(new Pair<TextView, TextView>(hrValue, (TextView) view.findViewById(R.id.hr_label)));
        detailsViews.add(new Pair<TextView, TextView>(durationValue, (TextView) view.findViewById(R.id.duration_label)));
        detailsViews.add(new Pair<TextView, TextView>(dateValue, (TextView) view.findViewById(R.id.date_label)));
        detailsViews.add(new Pair<TextView, TextView>(distanceValue, (TextView) view.findViewById(R.id.distance_label)));
        detailsViews.add(new Pair<TextView, TextView>(speedValue, (TextView) view.findViewById(R.id.speed_label)));
        detailsViews.add(new Pair<TextView, TextView>(energyValue, (TextView) view.findViewById(R.id.energy_label)));
        detailsViews.add(new Pair<TextView, TextView>(ascentValue, (TextView) view.findViewById(R.id.ascent_label)));
        detailsViews.add(new Pair<TextView, TextView>(descentValue, (TextView) view.findViewById(R.id.descent_label)));

        List<STWorkoutDetail> workoutDetailList = workout.getWorkoutDetails();

        for (int i = 0; i < detailsViews.size(); i++) {
            if (i < workoutDetailList.size()) {
                STWorkoutDetail workoutDetail = workoutDetailList.get(i);

                // The value and unit are joined with one space and used as given, without
                // reformatting.
                detailsViews.get(i).first.setText(workoutDetail.getValue() + " " + workoutDetail.getUnit());
                detailsViews.get(i).second.setText(workoutDetail.getName());
            } else {
                detailsViews.get(i).first.setVisibility(View.GONE);
                detailsViews.get(i).second.setVisibility(View.GONE);
            }
        }
    }

    /**
     * News details have free names, so the fixed measure icons would not match the slots.
     */
    private void hideIcons(View view) {
        view.findViewById(R.id.hr_icon).setVisibility(View.GONE);
        view.findViewById(R.id.duration_icon).setVisibility(View.GONE);
        view.findViewById(R.id.date_icon).setVisibility(View.GONE);
        view.findViewById(R.id.distance_icon).setVisibility(View.GONE);
        view.findViewById(R.id.speed_icon).setVisibility(View.GONE);
        view.findViewById(R.id.energy_icon).setVisibility(View.GONE);
        view.findViewById(R.id.ascent_icon).setVisibility(View.GONE);
        view.findViewById(R.id.descent_icon).setVisibility(View.GONE);
    }

    /**
     * Both values are converted by the same helper for the selected unit system and labelled with
     * the short distance unit. Each row is shown for any positive value, so 0.3 still shows a row
     * reading "0 m".
     */
    private void updateElevation() {
        STUserSettings.UnitSystem unitSystem = STApplication.getUserSettings().getSelectedUnitSystem();
        String unitElevation = STUtils.getDistanceMeterLabel(unitSystem);

        double ascendM = STUtils.getAscentOrDescentInMeters(workout.getAscentM(), unitSystem);
        ascentValue.setText(String.format(ELEVATION_VALUE_FORMAT, ascendM, unitElevation));
        ascentLayout.setVisibility(ascendM > 0 ? View.VISIBLE : View.GONE);

        double descentM = STUtils.getAscentOrDescentInMeters(workout.getDescentM(), unitSystem);
        descentValue.setText(String.format(ELEVATION_VALUE_FORMAT, descentM, unitElevation));
        descentLayout.setVisibility(descentM > 0 ? View.VISIBLE : View.GONE);
    }

    private void updateEnergy() {
        // The user's own workout shows absolute energy converted from joules. Other users'
        // workouts use the per-kg normalized figure.
        if (isOwnWorkout) {
            double entityEnergy = workout.getMeasures().getEnergyJoules();
            double energy = STUtils.getJoulesInKalories(entityEnergy);
            String unitKalories = getContext().getString(R.string.unit_energy);
            energyValue.setText(String.format(ENERGY_VALUE_FORMAT, energy, unitKalories));
            // Hidden when the value rounds to 0, which also matches the "%.0f" text. For example,
            // 0.4 kcal is hidden and 0.6 shows as "1".
            energyLayout.setVisibility(Math.round(energy) > 0 ? View.VISIBLE : View.GONE);
        } else {
            double entityEnergy = workout.getMeasures().getNormEnergyJoulesPerKg();
            // normalized joules per kg to MET hours
            double energy = entityEnergy * 0.0002390057361376673;
            energyValue.setText(String.format(ENERGY_VALUE_FORMAT, energy, UNIT_MET_H));
            energyLayout.setVisibility(Math.round(energy) > 0 ? View.VISIBLE : View.GONE);
        }
    }

    private void updateHeartRate() {
        String unitHR = getContext().getString(R.string.unit_heart_rate);
        double heartRate = workout.getMeasures().getAvgHeartRate();
        hrValue.setText(String.format(HR_VALUE_FORMAT, heartRate, unitHR));
        // An average of 0 or less hides the row.
        hrLayout.setVisibility(heartRate > 0 ? View.VISIBLE : View.GONE);
    }

    private void updateDuration() {
        // Fractional seconds are dropped by the cast before formatting.
        durationValue.setText(STUtils.getDurationHHmm((long) workout.getDurationS(), getContext().getString(R.string.duration_hours_label)));
    }

    private void updateStartDate() {
        // The start time is multiplied by 1000, so it is taken as seconds since the epoch and
        // turned into the milliseconds Date expects.
        dateValue.setText(DATE_FORMAT.format(new Date(workout.getStartedAt() * 1000L)));
    }

    private void updateDistance() {
        STUserSettings.UnitSystem unitSystem = STApplication.getUserSettings().getSelectedUnitSystem();
        double distance = STUtils.getValueInKmOrMiles(workout.getDistanceM(), unitSystem);
        String unit = STUtils.getDistanceKMLabel(unitSystem);
        distanceValue.setText(String.format(DISTANCE_FORMAT, distance, unit));
        // Multiplying by 10 before rounding matches the one-decimal display. For example, 0.04
        // rounds to 0 and is hidden, while 0.06 rounds to 1 and shows as "0.1".
        distanceLayout.setVisibility(Math.round(distance * 10) > 0 ? View.VISIBLE : View.GONE);
    }

    private void updateSpeed() {
        STUserSettings.UnitSystem unitSystem = STApplication.getUserSettings().getSelectedUnitSystem();
        double speed = STUtils.getSpeedPerHour(workout.getVelocityMpS(), unitSystem);
        String unitSpeed = STUtils.getSpeedPerHourLabel(unitSystem);
        speedValue.setText(String.format(SPEED_FORMAT, speed, unitSpeed));
        // Rounded to whole units, so a speed of 0.4 hides the row even though "%.1f" would print
        // it.
        speedLayout.setVisibility(Math.round(speed) > 0 ? View.VISIBLE : View.GONE);
    }
}
