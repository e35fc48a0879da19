/*
 * Renders a news item as a detail row that cannot be selected: an image loaded from the item's
 * news image URI, above two lines of text taken from its two subtitles.
 */
package ch.ergon.feature.news.gui.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ch.ergon.core.gui.images.STRemoteImage;
import ch.ergon.feature.news.entity.STNewsItem;

import com.quentiq.tracker.R;

public class STNewsAltarItem extends STNewsDetailsItem {

	private final STNewsItem item;

	public STNewsAltarItem(Context context, STNewsItem item) {
		super(context);
		this.item = item;
	}

	@Override
	public View inflateView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.news_details_altar_layout, null);
	}

	@Override
	public void updateView(View view) {
		STRemoteImage image = (STRemoteImage) view.findViewById(R.id.image_altar);
		image.setImageUri(item.getNewsImageUri());
		TextView title1 = (TextView) view.findViewById(R.id.main_text);
		title1.setText(item.getSubTitle1());
		TextView title2 = (TextView) view.findViewById(R.id.hint_text);
		title2.setText(item.getSubTitle2());
	}

	/**
	 * Returning false overrides the base class default of true, so the list treats this row as not
	 * selectable.
	 */
	@Override
	public boolean isEnabled() {
		return false;
	}

}
