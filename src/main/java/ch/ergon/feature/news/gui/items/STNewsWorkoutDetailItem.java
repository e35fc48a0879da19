/*
 * Shows one workout detail as a name and a value line. The value line joins the value, a space and
 * the unit, so value 12 with unit km gives "12 km".
 */
package ch.ergon.feature.news.gui.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ch.ergon.feature.news.entity.STWorkoutDetail;

import com.quentiq.tracker.R;

public class STNewsWorkoutDetailItem extends STNewsDetailsItem {

	private STWorkoutDetail item;

	public STNewsWorkoutDetailItem(Context context, STWorkoutDetail item) {
		super(context);
		this.item = item;
	}

	@Override
	public View inflateView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.news_details_details_item_layout, null);
	}

	@Override
	public void updateView(View view) {
		TextView name = (TextView) view.findViewById(R.id.detail_name);
		TextView value = (TextView) view.findViewById(R.id.detail_value);
		name.setText(item.getName());
		value.setText(item.getValue() + " " + item.getUnit());

	}

	/**
	 * Returning false keeps this informational row from being selectable in the list.
	 */
	@Override
	public boolean isEnabled() {
		return false;
	}

}
