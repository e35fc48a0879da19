package ch.ergon.feature.healthscore.newgui.controls.last7days;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ch.ergon.core.gui.images.STRemoteImage;
import ch.ergon.feature.goal.entity.STGoal;

import com.quentiq.tracker.R;

import java.util.List;

/**
 * Section of the last 7 days screen listing the goals reached this week.
 */
public class STLast7DaysGoalsListItem extends STLast7DaysSectionListItem<STGoal> {

	public STLast7DaysGoalsListItem(Context context, List<STGoal> goals) {
		super(context, R.string.me_last7days_goals_title, goals);
	}

	@Override
	protected void bindRow(View row, STRemoteImage icon, TextView title, TextView text, STGoal goal) {
		icon.setImageResource(R.drawable.goal_reached_general);
		// Only a goal with an icon URL asks for a remote image. Without one, the general
		// reached-goal picture stays.
		if (goal.getIconUrl() != null) {
			// The icon href is relative to the server, as for achievement icons.
			icon.setImageUri("https://www.tracker-service.example/" + goal.getIconUrl());
		}
		title.setText(goal.getTitle());
		text.setText(goal.getDescription());
	}
}
