package ch.ergon.feature.healthscore.newgui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import ch.ergon.core.gui.images.STRemoteImage;
import ch.ergon.feature.healthscore.entity.AchievementDTO;

import com.quentiq.tracker.R;

/**
 * Grid adapter showing the reward icon of each earned achievement.
 */
public class RewardsAdapter extends ArrayAdapter<AchievementDTO> {

	public RewardsAdapter(Context context) {
		// Resource id 0 because getView inflates its own layout and never uses the ArrayAdapter
		// default.
		super(context, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every item needs a reward icon link, because the bind below dereferences it without a
		// check.
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.rewards_grid_item, null);
		}
		// The reward icon href is relative to the server, as for the achievement icons.
		((STRemoteImage) convertView.findViewById(R.id.reward_icon)).setImageUri("https://www.tracker-service.example/" + getItem(position).getRewardIcon().getHref());
		return convertView;
	}
}
