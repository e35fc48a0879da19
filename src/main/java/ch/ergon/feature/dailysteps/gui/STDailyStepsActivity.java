/*
 * An activity shows a fixed sample array of step counts. onCreate sets the layout and the menu,
 * then updateUI passes the array to the DailyStepsGraph and adds one item row per value to a list
 * container.
 */
package ch.ergon.feature.dailysteps.gui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import ch.ergon.core.gui.STMenuUtility;

import com.quentiq.tracker.R;

public class STDailyStepsActivity extends Activity {
	
	/**
	 * Sample data that also sets the row count in updateUI, so any change alters both the graph
	 * and the number of rows.
	 */
	private float values[] = {10, 34, 123, 43, 55, 200, 150, 50,
							  10, 34, 123, 43, 55, 200, 150, 50,
							  10, 34, 123, 43, 55, 200, 150, 50,
							  34, 123, 43, 55, 200, 150, 50,
							  10, 34, 123, 43, 55, 200, 150, 50,
							  10, 34, 123, 43, 34, 123, 43, 55, 200, 150, 50,
							  10, 34, 123, 43, 55, 200, 150, 50,
							  10, 34, 123, 43, 34, 123, 43, 55, 200, 150, 50,
							  10, 34, 123, 43, 55, 200, 150, 50,
							  10, 34, 123, 43, 34, 123, 43, 55, 200, 150, 50,
							  10, 34, 123, 43, 55, 200, 150, 50,
							  10, 34, 123, 43, 34, 123, 43, 55, 200, 150, 50,
							  10, 34, 123, 43, 55, 200, 150, 50,
							  10, 34, 123, 43, 34, 123, 43, 55, 200, 150, 50,
							  10, 34, 123, 43, 55, 200, 150, 50,
							  10, 34, 123, 43};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_steps_layout);
		
		STMenuUtility.loadInboxPageMenu(this);
		
		updateUI();
	}
	
	private void updateUI() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		DailyStepsGraph graph = (DailyStepsGraph) findViewById(R.id.graph);
		graph.setData(values);
		
		LinearLayout lay = (LinearLayout) findViewById(R.id.items_layout);
		// Clearing first keeps repeated calls from stacking rows; each row is inflated without a
		// parent and receives no data.
		lay.removeAllViews();
		for (int i=0; i<values.length; i++) {
			View v = inflater.inflate(R.layout.daily_steps_item_layout, null);
			lay.addView(v);
		}
	}
}
