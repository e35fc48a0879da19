package ch.ergon.feature.healthscore.newgui.controls.last7days;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.ergon.core.gui.controls.STDetailsItem;
import ch.ergon.core.gui.images.STRemoteImage;
import ch.ergon.feature.healthscore.newgui.activities.STFriendProfileActivity;

import com.quentiq.tracker.R;

import java.util.List;

/**
 * Section of the last 7 days screen listing the new friends with their health scores; a friend's
 * row opens the friend's profile.
 */
public class STLast7DaysFriendsListItem extends STDetailsItem {

	private final List<ILast7DaysFriendItem> friends;

	public STLast7DaysFriendsListItem(Context context, List<ILast7DaysFriendItem> friends) {
		super(context);
		this.friends = friends;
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
		((TextView) view.findViewById(R.id.last7days_section_title)).setText(R.string.me_last7days_friends_title);
		ViewGroup holder = (ViewGroup) view.findViewById(R.id.last7days_section_holder);
		holder.removeAllViews();
		for (final ILast7DaysFriendItem friend : friends) {
			View row = View.inflate(getContext(), R.layout.last7days_section_row, null);
			STRemoteImage avatar = (STRemoteImage) row.findViewById(R.id.last7days_row_icon);
			avatar.setImageResource(R.drawable.friend_request_details_icon_male);
			avatar.setImageUri(String.format("https://www.health-service.example//restapi/users/%1$s/picture", friend.getUserRef()));
			((TextView) row.findViewById(R.id.last7days_row_title)).setText(friend.getFirstName() + " " + friend.getLastName());
			((TextView) row.findViewById(R.id.last7days_row_text)).setText(String.valueOf(friend.getScore()));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					STFriendProfileActivity.start(getContext(), friend.getUserRef());
				}
			});
			holder.addView(row);
		}
	}
}
