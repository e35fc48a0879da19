/*
 * Provides the shared layout for the list sections of the last 7 days screen. A subclass passes
 * its title and item list, and updateView inflates one row per item and hands that row's icon and
 * text views to the subclass's bindRow.
 */
package ch.ergon.feature.healthscore.newgui.controls.last7days;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.ergon.core.gui.controls.STDetailsItem;
import ch.ergon.core.gui.images.STRemoteImage;

import com.quentiq.tracker.R;

import java.util.List;

/**
 * Section of the last 7 days screen: a title over one row (icon, title, text) per item.
 */
public abstract class STLast7DaysSectionListItem<T> extends STDetailsItem {

	private final int titleId;
	private final List<T> items;

	protected STLast7DaysSectionListItem(Context context, int titleId, List<T> items) {
		super(context);
		this.titleId = titleId;
		this.items = items;
	}

	@Override
	public boolean isEnabled() {
		// Reports the section as disabled, so it is not offered as a selectable entry.
		return false;
	}

	@Override
	public View inflateView() {
		return View.inflate(getContext(), R.layout.last7days_section_item, null);
	}

	@Override
	public void updateView(View view) {
		((TextView) view.findViewById(R.id.last7days_section_title)).setText(titleId);
		ViewGroup holder = (ViewGroup) view.findViewById(R.id.last7days_section_holder);
		// Clearing the holder first lets updateView run again on a recycled view without stacking
		// a second set of rows; an empty list leaves only the title.
		holder.removeAllViews();
		for (T item : items) {
			View row = View.inflate(getContext(), R.layout.last7days_section_row, null);
			bindRow(row, (STRemoteImage) row.findViewById(R.id.last7days_row_icon), (TextView) row.findViewById(R.id.last7days_row_title),
					(TextView) row.findViewById(R.id.last7days_row_text), item);
			holder.addView(row);
		}
	}

	protected abstract void bindRow(View row, STRemoteImage icon, TextView title, TextView text, T item);
}
