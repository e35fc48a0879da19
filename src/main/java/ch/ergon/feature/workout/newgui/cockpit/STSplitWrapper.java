/*
 * Inflates one row of the split list. It fills the row with the split's number, its duration in
 * minutes with the per-km or per-mile unit, and the speed per hour it stands for, all in the
 * user's unit system. The row view is built once in the constructor and handed out by getView.
 */
package ch.ergon.feature.workout.newgui.cockpit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ch.ergon.STApplication;
import ch.ergon.core.utils.STConstants;
import ch.ergon.core.utils.STUtils;
import ch.ergon.feature.settings.STUserSettings;

import com.quentiq.tracker.R;

import java.text.DecimalFormat;

/**
 * One split row: its number, its time and the speed it stands for.
 */
public class STSplitWrapper {

    private final View view;

    public STSplitWrapper(Context context, int index, double seconds) {
        // The row is inflated without a parent, so the container that adds it supplies its layout
        // parameters.
        view = LayoutInflater.from(context).inflate(R.layout.map_cockpit_split_list_cell, null);
        // For example, a 300 s split shows 3600 / 300 = 12 units per hour, which "#.##" prints
        // with at most two decimals.
        STUserSettings.UnitSystem unitSystem = STApplication.getUserSettings().getSelectedUnitSystem();
        ((TextView) view.findViewById(R.id.map_cockpit_split_list_time_label)).setText(index + ". "
                + STUtils.getMinFromSeconds(seconds) + " " + STUtils.getMinPerKMorMile(unitSystem));
        // One split per distance unit, so SECONDS_IN_HOUR / seconds is units per hour.
        ((TextView) view.findViewById(R.id.map_cockpit_split_list_speed_label)).setText(new DecimalFormat("#.##")
                .format(STConstants.SECONDS_IN_HOUR / seconds) + " " + STUtils.getSpeedPerHourLabel(unitSystem));
    }

    public View getView() {
        return view;
    }
}
