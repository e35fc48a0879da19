/*
 * A time bar view that inflates its own layout, shows the string handed to setTimeText, and takes
 * its background and text colour from XML attributes.
 */
package ch.ergon.feature.workout.gui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quentiq.tracker.R;

public class STMapCockpitViewTimeBar extends RelativeLayout {

	private TextView timeLabel;

	public STMapCockpitViewTimeBar(Context context) {
		this(context, null);
	}

	public STMapCockpitViewTimeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.map_cockpit_view_time_bar, this);
		timeLabel = ((TextView) findViewById(R.id.map_cockpit_time_label));

		// Without XML attributes, the background and label colour stay as the inflated layout
		// defines them.
		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MapCockpitTimer);
			// Index 0 of MapCockpitTimer is read as the background and index 1 as the text colour,
			// each with a fallback resource; the TypedArray is recycled once both are read.
			int backgroundID = array.getResourceId(0, R.drawable.workout_details_time_background);
			setBackgroundResource(backgroundID);

			int textColorID = array.getResourceId(1, R.color.workout_details_time_text);
			timeLabel.setTextColor(context.getResources().getColor(textColorID));
			array.recycle();
		}
	}

	public void setTimeText(String text) {
		timeLabel.setText(text);
	}

}
