/*
 * Section header row that shows a fixed text in the same layout whether placed as a group or a
 * child; it never matches a search and cannot be clicked.
 */
package ch.ergon.feature.activity.newgui.listview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quentiq.tracker.R;

public class STTitleListItem extends STExpandableListItem {
	private String titleText;

	public STTitleListItem(Context context, String text) {
		super(context);
		titleText = text;
	}

	@Override
	public boolean isFilterable() {
		// Overrides the base flag, so headers drop out of every filtered result.
		return false;
	}

	@Override
	public boolean isClickable() {
		return false;
	}

	@Override
	protected View inflateChildView() {
		return getLayoutInflater().inflate(R.layout.title_item_view, null);
	}

	@Override
	protected void updateChildView(int childPosition, boolean isLastChild, View view) {
		TextView text = (TextView) view.findViewById(R.id.title_text);
		text.setText(titleText);
	}

	@Override
	protected View inflateGroupView() {
		// The group row reuses the child layout, so both roles look the same.
		return this.inflateChildView();
	}

	@Override
	protected void updateGroupView(int groupPosition, boolean isExpanded, View view) {
		TextView text = (TextView) view.findViewById(R.id.title_text);
		text.setText(titleText);
	}
}
