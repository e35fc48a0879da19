/*
 * Fills one row per new friend in the shared last 7 days section. The base class inflates each row
 * and calls bindRow, which shows the friend's name, score and picture and makes the row open that
 * friend's profile.
 */
package ch.ergon.feature.healthscore.newgui.controls.last7days;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ch.ergon.core.gui.images.STRemoteImage;
import ch.ergon.feature.healthscore.newgui.activities.STFriendProfileActivity;

import com.quentiq.tracker.R;

import java.util.List;

/**
 * Section of the last 7 days screen listing the new friends with their health scores; a friend's
 * row opens the friend's profile.
 */
public class STLast7DaysFriendsListItem extends STLast7DaysSectionListItem<ILast7DaysFriendItem> {

	public STLast7DaysFriendsListItem(Context context, List<ILast7DaysFriendItem> friends) {
		super(context, R.string.me_last7days_friends_title, friends);
	}

	@Override
	protected void bindRow(View row, STRemoteImage avatar, TextView title, TextView text, final ILast7DaysFriendItem friend) {
		// The default icon is set before the remote picture is requested, so the row has an image
		// from the start.
		avatar.setImageResource(R.drawable.friend_request_details_icon_male);
		avatar.setImageUri(String.format("https://www.health-service.example//restapi/users/%1$s/picture", friend.getUserRef()));
		title.setText(friend.getFirstName() + " " + friend.getLastName());
		// The score is shown as a bare integer, so 72 becomes "72".
		text.setText(String.valueOf(friend.getScore()));
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				STFriendProfileActivity.start(getContext(), friend.getUserRef());
			}
		});
	}
}
