/*
 * Shows one this-week versus last-week comparison on the last 7 days screen. The item supplies the
 * icon, title, texts and trend sign, and updateView either shows them with an arrow or, when the
 * item reports no data, shows the empty-view title and text set through the two setters.
 */
package ch.ergon.feature.healthscore.newgui.controls.last7days;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ergon.core.gui.controls.STDetailsItem;

import com.quentiq.tracker.R;

/**
 * Row of the last 7 days screen comparing this week with last week, with a trend arrow; shows the
 * empty-view texts instead when the item has no data.
 */
public class STLast7DaysTrendListItem extends STDetailsItem {

	private final ILast7DaysTrendItem item;
	/**
	 * Used only when the item is empty; these must be set before updateView runs on an empty item
	 * for their texts to appear.
	 */
	private String emptyViewTitle;
	private String emptyViewText;

	public STLast7DaysTrendListItem(Context context, ILast7DaysTrendItem item) {
		super(context);
		this.item = item;
	}

	public void setEmptyViewTitle(String emptyViewTitle) {
		this.emptyViewTitle = emptyViewTitle;
	}

	public void setEmptyViewText(String emptyViewText) {
		this.emptyViewText = emptyViewText;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public View inflateView() {
		return View.inflate(getContext(), R.layout.last7days_trend_item, null);
	}

	@Override
	public void updateView(View view) {
		((ImageView) view.findViewById(R.id.last7days_icon)).setImageResource(item.getIconDrawable());
		TextView title = (TextView) view.findViewById(R.id.last7days_title);
		TextView thisWeek = (TextView) view.findViewById(R.id.last7days_this_week);
		TextView lastWeek = (TextView) view.findViewById(R.id.last7days_last_week);
		ImageView trend = (ImageView) view.findViewById(R.id.last7days_trend);
		// Recycled rows may come from either branch, so both set every view they touch.
		if (item.isEmpty()) {
			title.setText(emptyViewTitle);
			thisWeek.setText(emptyViewText);
			// The last-week line and the arrow are hidden so that only the empty title and text
			// remain.
			lastWeek.setVisibility(View.GONE);
			trend.setVisibility(View.GONE);
		} else {
			title.setText(item.getTitle());
			thisWeek.setText(getContext().getString(R.string.me_last7days_this_week, item.getValueThisWeekText()));
			lastWeek.setText(getContext().getString(R.string.me_last7days_last_week, item.getValueLastWeekText()));
			lastWeek.setVisibility(View.VISIBLE);
			// A trend of -2 picks the negative arrow and 0 or 5 the positive one; the next line
			// then hides the arrow for 0, so only a real change shows an arrow.
			trend.setImageResource(item.getTrend() < 0 ? R.drawable.health_score_trend_negative : R.drawable.health_score_trend_positive);
			trend.setVisibility(item.getTrend() == 0 ? View.GONE : View.VISIBLE);
		}
	}
}
