/*
 * Shows a workout's city name in a details row, using "-" when the name is missing, and reports
 * the row as not enabled.
 */
package ch.ergon.feature.workout.newgui.details;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ch.ergon.core.gui.controls.STDetailsItem;

import com.quentiq.tracker.R;

public class STDetailsLocationItem extends STDetailsItem {

	private static final String NA_CITY_STUB = "-";
	private String cityName;

	public STDetailsLocationItem(Context context, String cityName) {
		super(context);
		this.cityName = cityName;
	}

	@Override
	public View inflateView() {
		return ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.workout_details_location_view,
				null);
	}

	@Override
	public void updateView(View view) {
		final TextView locationTextView = (TextView) view.findViewById(R.id.location_text);
		// TextUtils.isEmpty counts both null and the empty string as missing.
		locationTextView.setText(TextUtils.isEmpty(cityName) ? NA_CITY_STUB : cityName);
	}

	@Override
	public boolean isEnabled() {
		return false;
	}
}
