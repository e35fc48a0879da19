/*
 * LinearLayout that holds a pager of charts derived from track points, with an icon that switches
 * between the embedded view and a full-screen view. The constructor sizes the pager, either to 190
 * dp or to five sixths of the screen height in full-screen mode, and picks the adapter for that
 * mode. setTrackPoints stores the points and calls init, which clears the adapter and builds
 * speed, heart rate, elevation and power series, adding only those whose values do not sum to
 * zero. The full-screen icon launches STWorkoutGraphsActivity with the current points, and the
 * minimize icon finishes the hosting activity.
 */
package ch.ergon.feature.workout.newgui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ch.ergon.core.gui.widget.SimpleViewPagerIndicator;
import ch.ergon.core.location.STTrackPoint;
import ch.ergon.core.utils.STUtils;
import ch.ergon.feature.settings.STUserSettings;

import com.quentiq.tracker.R;

import java.util.ArrayList;
import java.util.List;

public class STWorkoutChartsLayout extends LinearLayout implements Trackpointable {

    private SimpleViewPagerIndicator pageIndicator;

    private ViewPager viewPager;

    /**
     * Line and fill colors shared by all four series.
     */
    private static final String LINE_COLOR = "#7AC943"; //$NON-NLS-1$

    private static final String FILLING_COLOR = "#BEE5A3"; //$NON-NLS-1$

    private static final String UNIT_SYSTEM_WATT = "W"; //$NON-NLS-1$

    private STChartsPageAdapter chartsPageAdapter;

    private ImageView fullscreenIcon;

    Context context;

    /**
     * Starts as an empty list, so getTrackPoints and the full-screen launch see a list before
     * setTrackPoints runs, although setTrackPoints may still store null.
     */
    List<STTrackPoint> trackPoints = new ArrayList<STTrackPoint>();

    public STWorkoutChartsLayout(Context context, AttributeSet attrs, int defStyle, boolean fullscreen) {
        super(context, attrs, defStyle);
        this.context = context;
        inflate(getContext(), R.layout.charts_layout, this);
        viewPager = (ViewPager) findViewById(R.id.charts_pager);
        pageIndicator = (SimpleViewPagerIndicator) findViewById(R.id.page_indicator);
        fullscreenIcon = (ImageView) findViewById(R.id.chart_fullscreen_icon);
        // Converts 190 dp to pixels with the display density, e.g. 190 × 2.0 = 380 px.
        int height = (int) pxFromDp(190);
        if (fullscreen) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            height = size.y;
            // this gives a reasonable height for the graph
            height = height - height / 6;
            fullscreenIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_minimize_icon));
            fullscreenIcon.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Finishes on ACTION_DOWN rather than on release, and the cast requires the
                    // context to be an Activity, as it is when STWorkoutGraphsActivity builds this
                    // layout.
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        ((Activity) context).finish();
                        return true;
                    }
                    }
                    // Returns true for every action, so the whole gesture stays with this
                    // listener.
                    return true;
                }
            });
        } else {

            fullscreenIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_fullscreen_icon));
            fullscreenIcon.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Passes the trackPoints field, so the full-screen view shows whatever
                        // setTrackPoints last stored.
                        STWorkoutGraphsActivity.start(context, trackPoints);
                        return true;
                    }

                    }
                    return true;
                }
            });
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height);
        viewPager.setLayoutParams(layoutParams);
        // Full-screen mode uses its own adapter class, and the else branch always passes false as
        // the fullscreen flag.
        if (fullscreen) {
            chartsPageAdapter = new STChartsPageAdapterFullScreen(getContext(), this);
        } else {
            chartsPageAdapter = new STChartsPageAdapter(getContext(), this, fullscreen);
        }
        viewPager.setAdapter(chartsPageAdapter);

    }

    public STWorkoutChartsLayout(Context context) {
        this(context, null, 0, false);
        this.context = context;

    }

    public STWorkoutChartsLayout(Context context, boolean fullscreen) {
        this(context, null, 0, fullscreen);
        this.context = context;

    }

    public STWorkoutChartsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, false);
        this.context = context;
    }

    private float dpFromPx(float px) {
        return px / getContext().getResources().getDisplayMetrics().density;
    }

    private float pxFromDp(float dp) {
        return dp * getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Each call rebuilds every page from the new list.
     */
    public void setTrackPoints(List<STTrackPoint> trackPoints) {
        this.trackPoints = trackPoints;
        init();
    }

    private void init() {
        // Clearing first makes repeated calls replace the pages instead of appending to them.
        chartsPageAdapter.clear();
        int trackPointSize = 0;
        if (trackPoints != null) {
            trackPointSize = trackPoints.size();
        }
        // All eight arrays share one length, so index i refers to the same track point in each;
        // with null points they are all empty.
        double[] userSpeed = new double[trackPointSize];
        double[] userHr = new double[trackPointSize];
        double[] userAltitude = new double[trackPointSize];
        double[] userEnergyWatt = new double[trackPointSize];

        long[] userSpeedTimes = new long[trackPointSize];
        long[] userHrTimes = new long[trackPointSize];
        long[] userAltitudeTimes = new long[trackPointSize];
        long[] userEnergyTimes = new long[trackPointSize];

        if (trackPoints != null) {
            for (int i = 0; i < trackPointSize; i++) {
                // Elapsed time is cast to long once, and that value is used as the time for all
                // four series.
                long time = (long) trackPoints.get(i).getElapsedTime();

                // fill speed data, time data for speed
                userSpeed[i] = STUtils.getSpeedInKMpH(trackPoints.get(i).getSpeedMpSec());
                userSpeedTimes[i] = time;

                // fill hr data, time data for hr
                userHr[i] = trackPoints.get(i).getHr();
                userHrTimes[i] = time;

                // fill altitude data, time data for altitude
                userAltitude[i] = trackPoints.get(i).getAltitude();
                userAltitudeTimes[i] = time;

                if (i > 1) {
                    // energy value in Joule per elapsed time between two track points
                    double deltaEnergy = trackPoints.get(i).getEnergyJoules()
                            - trackPoints.get(i - 1).getEnergyJoules();
                    // Power is the energy change divided by the elapsed-time change, treated as
                    // milliseconds; e.g. 5000 J to 5600 J over 2000 ms gives 600 / 2 = 300, which
                    // the division by 1000 below turns into 0.3.
                    double deltaTimeSec = (trackPoints.get(i).getElapsedTime() - trackPoints.get(i - 1).getElapsedTime()) / 1000.0;
                    if (deltaTimeSec != 0.0) {
                        // the result value is Watts
                        userEnergyWatt[i] = deltaEnergy / deltaTimeSec;
                    } else {
                        // With equal timestamps the raw energy change is stored instead of
                        // dividing by zero.
                        userEnergyWatt[i] = deltaEnergy;
                    }
                } else {
                    userEnergyWatt[i] = 0.0;
                }
                // we wish to see the result in kWatts and not in Watts
                userEnergyWatt[i] = userEnergyWatt[i] / 1000.0;
                // fill energy data, time data
                userEnergyTimes[i] = time;

            }

            if (trackPointSize > 0) {
                // shift all times so that they start at 0
                for (int z = 0; z < trackPointSize; z++) {
                    userSpeedTimes[z] = filterTime(userSpeedTimes[z], userSpeedTimes[0]);
                    userHrTimes[z] = filterTime(userHrTimes[z], userHrTimes[0]);
                    userAltitudeTimes[z] = filterTime(userAltitudeTimes[z], userAltitudeTimes[0]);
                    userEnergyTimes[z] = filterTime(userEnergyTimes[z], userEnergyTimes[0]);
                }
            }

            // Each series gets its label, unit and colors and is added only if hasOnlyZeroes is
            // false, so the page order is speed, heart rate, elevation, power, minus any skipped
            // series.
            STChartData speedData = new STChartData(getContext().getString(R.string.workout_graph_speed),
                    STUtils.getSpeedPerHourLabel(STUserSettings.getUserSettings().getSelectedUnitSystem()),
                    userSpeedTimes, userSpeed, LINE_COLOR, FILLING_COLOR);

            // hasOnlyZeroes tests the sum, so values such as {2, -2} are skipped as well.
            if (!speedData.hasOnlyZeroes()) {
                chartsPageAdapter.addData(speedData);
            }

            STChartData hrData = new STChartData(getContext().getString(R.string.workout_graph_heartRate),
                    getContext().getString(R.string.unit_heart_rate), userHrTimes, userHr, LINE_COLOR, FILLING_COLOR);

            if (!hrData.hasOnlyZeroes()) {
                chartsPageAdapter.addData(hrData);
            }

            STChartData elevationData = new STChartData(getContext().getString(R.string.workout_graph_elevation),
                    STUtils.getDistanceMeterLabel(STUserSettings.getUserSettings().getSelectedUnitSystem()),
                    userAltitudeTimes, userAltitude, LINE_COLOR, FILLING_COLOR);

            if (!elevationData.hasOnlyZeroes()) {
                chartsPageAdapter.addData(elevationData);
            }

            STChartData energyData = new STChartData(getContext().getString(R.string.workout_graph_power),
                    UNIT_SYSTEM_WATT, userEnergyTimes, userEnergyWatt, LINE_COLOR, FILLING_COLOR);

            if (!energyData.hasOnlyZeroes()) {
                chartsPageAdapter.addData(energyData);
            }

            // Setting the adapter again and rebinding the indicator refreshes both with the newly
            // added pages.
            viewPager.setAdapter(chartsPageAdapter);
            pageIndicator.setViewPager(viewPager);
            pageIndicator.notifyDataSetChanged();

        }
    }

    /**
     * Returns the time relative to the given reference time.
     * 
     * @param time
     * @param deltaTime
     * @return relative time
     */
    private long filterTime(long time, long deltaTime) {
        // E.g. filterTime(7000, 2000) returns 5000.
        return time - deltaTime;
    }

    @Override
    public List<STTrackPoint> getTrackPoints() {
        // Returns the stored list itself, which is null after setTrackPoints(null).
        return trackPoints;
    }

}
