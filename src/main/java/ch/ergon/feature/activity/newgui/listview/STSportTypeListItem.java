/*
 * List row for one STActivity, used both as a top-level group and as a child. It supplies the
 * activity text for search and fills the cell layouts with a label, a remote icon and an indicator
 * image. As a group, the indicator shows the expand state when the row has children and the GPS
 * marker otherwise. As a child, it shows the GPS marker or nothing.
 */
package ch.ergon.feature.activity.newgui.listview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ergon.core.gui.images.STRemoteImage;
import ch.ergon.feature.activity.STActivity;
import ch.ergon.feature.activity.STActivityManager;

import com.quentiq.tracker.R;

public class STSportTypeListItem extends STExpandableListItem {

	private STActivity activity;

	public STSportTypeListItem(Context context, STActivity activity, boolean filterable) {
		super(context, filterable);
		this.activity = activity;
	}

	public STActivity getSportType() {
		return activity;
	}

	@Override
	public String getFilteringText() {
		// The displayed text doubles as the text that search matches against.
		return activity.getText();
	}

	@Override
	protected View inflateChildView() {
		// Inflated without a parent, so the row has no parent layout parameters.
		View view = getLayoutInflater().inflate(R.layout.activity_table_cell_item, null);
		return view;
	}

	@Override
	protected void updateChildView(int childPosition, boolean isLastChild, View view) {
		TextView activityView = (TextView) view.findViewById(R.id.activityLabel);
		activityView.setText(activity.getText());

		STRemoteImage activityIcon = (STRemoteImage) view.findViewById(R.id.activity_icon);
		activityIcon.setImageUri(activity.getIconUri(), activity.getActivityIconName(), activity.getIconCheckSum());

		ImageView icon = (ImageView) view.findViewById(R.id.img_activity_type);
		if (activity.isGPSActivity()) {
			icon.setImageResource(R.drawable.gps_activity_indicator);
		} else {
			// Cleared explicitly because a recycled view may still show a previous row's marker.
			icon.setImageDrawable(null);
		}
	}

	@Override
	protected View inflateGroupView() {
		View view = getLayoutInflater().inflate(R.layout.activity_table_cell_group, null);
		return view;
	}

	@Override
	protected void updateGroupView(int position, boolean isExpanded, View view) {
		TextView activityView = (TextView) view.findViewById(R.id.activityLabel);
		activityView.setText(activity.getText());

		STRemoteImage activityIcon = (STRemoteImage) view.findViewById(R.id.activity_icon);
		// The manager's drawable is set first, then the remote URI with its name and checksum is
		// applied on top of it.
		activityIcon.setImageDrawable(STActivityManager.getInstance().getActivityIcon(activity));
		activityIcon.setImageUri(activity.getIconUri(), activity.getActivityIconName(), activity.getIconCheckSum());

		ImageView icon = (ImageView) view.findViewById(R.id.img_activity_type);

		// Leaf groups, such as recent rows or search results, show the GPS marker like children;
		// groups with children show the expander state instead.
		if (this.getChildren().isEmpty()) {
			if (activity.isGPSActivity()) {
				icon.setImageResource(R.drawable.gps_activity_indicator);
			} else {
				icon.setImageDrawable(null);
			}
		} else {
			if (isExpanded) {
				icon.setImageResource(R.drawable.expander_ic_maximized);
			} else {
				icon.setImageResource(R.drawable.expander_ic_minimized);
			}
		}
	}

}
