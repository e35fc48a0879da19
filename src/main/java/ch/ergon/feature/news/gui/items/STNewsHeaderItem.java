/*
 * Fills the feed's list row layout with the item's owner picture, type icon, title and time, so
 * the details screen shows the same header the feed shows.
 */
package ch.ergon.feature.news.gui.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ch.ergon.core.gui.images.STRemoteImage;
import ch.ergon.core.utils.DateUtils;
import ch.ergon.feature.news.entity.STNewsItem;

import com.quentiq.tracker.R;

/**
 * Header row that shows the item in the feed's list item layout: owner picture, type icon, name and time.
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

	@Override
	public void updateView(View view) {
		STRemoteImage userThumb = (STRemoteImage) view.findViewById(R.id.news_user_thumb);
		userThumb.setImageUri(item.getOwnerProfileImageUri());
		STRemoteImage newsIcon = (STRemoteImage) view.findViewById(R.id.news_type_icon);
		newsIcon.setImageUri(item.getNewsImageUri());
		TextView userName = (TextView) view.findViewById(R.id.news_item_username);
		// The item title goes into the view whose id names a user name.
		userName.setText(item.getTitle());
		TextView date = (TextView) view.findViewById(R.id.news_item_time);
		// The item time is given in milliseconds and turned into display text by DateUtils.
		date.setText(DateUtils.formatDateTimeDMHmFromMillis(item.getTime()));
	}
}
