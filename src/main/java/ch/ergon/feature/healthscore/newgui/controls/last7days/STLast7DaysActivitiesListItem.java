package ch.ergon.feature.healthscore.newgui.controls.last7days;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ch.ergon.core.gui.images.STRemoteImage;
import ch.ergon.core.utils.STUtils;
import ch.ergon.feature.activity.STActivity;
import ch.ergon.feature.activity.STActivityManager;

import com.quentiq.tracker.R;

import java.util.List;

/**
 * Section of the last 7 days screen listing the favourite activities with their total time.
 */
public class STLast7DaysActivitiesListItem extends STLast7DaysSectionListItem<ILast7DaysActivityItem> {

	public STLast7DaysActivitiesListItem(Context context, List<ILast7DaysActivityItem> activities) {
		super(context, R.string.me_last7days_activities_title, activities);
	}

	@Override
	protected void bindRow(View row, STRemoteImage icon, TextView title, TextView text, ILast7DaysActivityItem item) {
		// The item's activity must not be null, since the icon, title and local placeholder all
		// come from it.
		STActivity activity = item.getActivity();
		// The local icon is the placeholder while the remote icon loads.
		icon.setImageUri(activity.getIconUri(), STActivityManager.getInstance().getActivityIcon(activity));
		title.setText(activity.getText());
		// Passes the total in seconds, with "h" as the unit text.
		text.setText(STUtils.getDurationHHmm(item.getTotalTimeSec(), "h"));
	}
}
