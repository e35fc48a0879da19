package ch.ergon.feature.news.gui.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import ch.ergon.feature.news.entity.STNewsItem;

import com.quentiq.tracker.R;

/**
 * Header row that inflates the list item layout and binds no data to it.
 */
public class STNewsHeaderItem extends STNewsDetailsItem {

	private final STNewsItem item;

	public STNewsHeaderItem(Context context, STNewsItem item) {
		super(context);
		this.item = item;
	}

	@Override
	public View inflateView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.news_list_item, null);
	}

	/**
	 * Intentionally empty; the layout is shown as inflated.
	 */
	@Override
	public void updateView(View view) {

	}
}
