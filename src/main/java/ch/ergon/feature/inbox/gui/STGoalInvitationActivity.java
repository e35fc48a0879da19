/*
 * Reuses the alert details screen for goal invitations and replaces only the body view. The new
 * body shows the goal owner's full name, the message time and the message details under a fixed
 * heading.
 */
package ch.ergon.feature.inbox.gui;

import android.view.View;
import android.widget.TextView;

import ch.ergon.core.gui.images.STRemoteImage;
import ch.ergon.feature.inbox.entity.STGoalNotification;
import ch.ergon.feature.inbox.utils.STInboxMessageResourceFactory;

import com.quentiq.tracker.R;

public class STGoalInvitationActivity extends STAlertDetailsActivity {
	@Override
	protected View getBodyView() {
		View bodyView = getLayoutInflater().inflate(R.layout.inbox_goal_invitation_body, null);

		TextView messageTitle = (TextView) bodyView.findViewById(R.id.title);
		messageTitle.setText(R.string.goal_invitation_message_information);

		// The cast assumes the inherited message is an STGoalNotification. The messageTitle
		// variable is then reused for the owner name view.
		STGoalNotification goalMsg = (STGoalNotification) message;

		messageTitle = (TextView) bodyView.findViewById(R.id.tv_comment_title);
		messageTitle.setText(goalMsg.getOwner().getFullName());

		TextView time = (TextView) bodyView.findViewById(R.id.tv_comment_time);
		time.setText(goalMsg.getTimeLocaleString());

		TextView text = (TextView) bodyView.findViewById(R.id.tv_comment_text);
		String details = STInboxMessageResourceFactory.getInboxMessageDetailedInformation(this, message);
		text.setText(details);

		STRemoteImage image = (STRemoteImage) bodyView.findViewById(R.id.image_comment_main);
		// The comment image view is hidden, so this body shows text only.
		image.setVisibility(View.GONE);

		return bodyView;
	}
}
