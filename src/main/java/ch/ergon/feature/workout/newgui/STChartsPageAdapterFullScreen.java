package ch.ergon.feature.workout.newgui;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Chart pages sized to the screen, for the full-screen chart activity.
 */
public class STChartsPageAdapterFullScreen extends STChartsPageAdapter {

    public STChartsPageAdapterFullScreen(Context context, Trackpointable trackpointable) {
        super(context, trackpointable, true);
    }

    @Override
    protected int getChartHeight() {
        // Example: a display 1920 px high at density 3 is 640 dp. 640 * 5 / 6 = 533, and
        // subtracting 20 gives 513.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Same share of the display as the pager in STWorkoutChartsLayout.
        return (int) (metrics.heightPixels / metrics.density * 5 / 6) - 20;
    }
}
