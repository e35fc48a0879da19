package ch.ergon.feature.healthscore.newgui.controls.last7days;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.ergon.core.gui.controls.STDetailsItem;
import ch.ergon.core.gui.images.STRemoteImage;
import ch.ergon.core.utils.STUtils;
import ch.ergon.feature.activity.STActivity;
import ch.ergon.feature.activity.STActivityManager;

import com.quentiq.tracker.R;

import java.util.List;

/**
 * Section of the last 7 days screen listing the favourite activities with their total time.
 */
public class STLast7DaysActivitiesListItem extends STDetailsItem {

	private final List<ILast7DaysActivityItem> activities;

	public STLast7DaysActivitiesListItem(Context context, List<ILast7DaysActivityItem> activities) {
		super(context);
		this.activities = activities;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public View inflateView() {
		return View.inflate(getContext(), R.layout.last7days_section_item, null);
	}

	@Override
	public void updateView(View view) {
		((TextView) view.findViewById(R.id.last7days_section_title)).setText(R.string.me_last7days_activities_title);
		ViewGroup holder = (ViewGroup) view.findViewById(R.id.last7days_section_holder);
		holder.removeAllViews();
		for (ILast7DaysActivityItem item : activities) {
			STActivity activity = item.getActivity();
			View row = View.inflate(getContext(), R.layout.last7days_section_row, null);
			// The local icon is the placeholder while the remote icon loads.
			((STRemoteImage) row.findViewById(R.id.last7days_row_icon)).setImageUri(activity.getIconUri(), STActivityManager.getInstance().getActivityIcon(activity));
			((TextView) row.findViewById(R.id.last7days_row_title)).setText(activity.getText());
			((TextView) row.findViewById(R.id.last7days_row_text)).setText(STUtils.getDurationHHmm(item.getTotalTimeSec(), "h"));
			holder.addView(row);
		}
	}
}
