package ch.ergon.feature.healthscore.newgui.controls.last7days;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.ergon.core.gui.controls.STDetailsItem;
import ch.ergon.core.gui.images.STRemoteImage;
import ch.ergon.feature.goal.entity.STGoal;

import com.quentiq.tracker.R;

import java.util.List;

/**
 * Section of the last 7 days screen listing the goals reached this week.
 */
public class STLast7DaysGoalsListItem extends STDetailsItem {

	private final List<STGoal> goals;

	public STLast7DaysGoalsListItem(Context context, List<STGoal> goals) {
		super(context);
		this.goals = goals;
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
		((TextView) view.findViewById(R.id.last7days_section_title)).setText(R.string.me_last7days_goals_title);
		ViewGroup holder = (ViewGroup) view.findViewById(R.id.last7days_section_holder);
		holder.removeAllViews();
		for (STGoal goal : goals) {
			View row = View.inflate(getContext(), R.layout.last7days_section_row, null);
			STRemoteImage icon = (STRemoteImage) row.findViewById(R.id.last7days_row_icon);
			icon.setImageResource(R.drawable.goal_reached_general);
			if (goal.getIconUrl() != null) {
				// The icon href is relative to the server, as for achievement icons.
				icon.setImageUri("https://www.tracker-service.example/" + goal.getIconUrl());
			}
			((TextView) row.findViewById(R.id.last7days_row_title)).setText(goal.getTitle());
			((TextView) row.findViewById(R.id.last7days_row_text)).setText(goal.getDescription());
			holder.addView(row);
		}
	}
}
