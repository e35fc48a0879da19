/*
 * Base for the rows of a news details list: each subclass inflates its own layout and binds its
 * data, and getView recycles a passed view when the same subclass built it.
 */
package ch.ergon.feature.news.gui.items;

import android.content.Context;
import android.view.View;

public abstract class STNewsDetailsItem {

	private final Context context;

	public STNewsDetailsItem(Context context) {
		this.context = context;
	}

	public abstract View inflateView();

	public abstract void updateView(View view);

	public boolean isClickable() {
		return true;
	}

	public void onClick() {
	}

	public Context getContext() {
		return context;
	}

	public View getView(View convertView) {
		// A view is reused only when its tag holds this exact class, because a view from another
		// subclass has a different layout; otherwise a fresh view is inflated, bound and tagged.
		if (convertView == null || !(convertView.getTag() == this.getClass())) {
			convertView = inflateView();
			updateView(convertView);
			convertView.setTag(this.getClass());
		} else {
			updateView(convertView);
		}
		return convertView;
	}

	public boolean isEnabled() {
		return true;
	}

}
