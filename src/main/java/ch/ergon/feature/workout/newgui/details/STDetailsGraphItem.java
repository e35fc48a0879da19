/*
 * Charts a workout track: the constructor keeps a thinned copy of at most MAX_POINTS points, and
 * updateView hands them to STWorkoutChartsLayout or hides the chart holder when none remain.
 */
package ch.ergon.feature.workout.newgui.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.ergon.core.gui.controls.STDetailsItem;
import ch.ergon.core.location.STTrackPoint;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.workout.newgui.STWorkoutChartsLayout;

import com.quentiq.tracker.R;

import java.util.ArrayList;
import java.util.List;

public class STDetailsGraphItem extends STDetailsItem {

	private static final int MAX_POINTS = 100;
	private List<STTrackPoint> trackPoints;

	public STDetailsGraphItem(Context context, List<STTrackPoint> trackPoints) {
		super(context);

		performFiltering(trackPoints);
	}

	@Override
	public View inflateView() {
		return ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.workout_details_graph_view, null);
	}

	@Override
	public void updateView(View view) {
		final ViewGroup pageView = (ViewGroup) view.findViewById(R.id.charts_holder);
		STLog.d(trackPoints.toString());
		// The list is empty only when the input track was empty.
		if (!trackPoints.isEmpty()) {
			final STWorkoutChartsLayout chartView = (STWorkoutChartsLayout)view.findViewById(R.id.charts_view);
			chartView.setTrackPoints(trackPoints);
			pageView.setVisibility(View.VISIBLE);
		} else {
			pageView.setVisibility(View.GONE);
		}
	}

	// Thins the raw track out by skipping points in evenly sized steps
	private void performFiltering(List<STTrackPoint> trackPoints) {
		this.trackPoints = new ArrayList<STTrackPoint>();
		int size = trackPoints.size();
		// Each pass skips step points: 250 points give step 2 and keep indices 0, 3 up to 246 (83
		// points); 100 points keep even indices up to 98; below 100, step is 0 and all are kept.
		// The final point may be left out.
		int step = size / MAX_POINTS;
		for(int i = 0; i + step < size; i = i + step + 1) {
			this.trackPoints.add(trackPoints.get(i));
		}
	}
}
