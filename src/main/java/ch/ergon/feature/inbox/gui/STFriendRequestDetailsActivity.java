/*
 * Shows a friend request message with accept and reject buttons. Either button stores the answer
 * for the message id through STMessageDAOManager, marks the message read and closes the screen.
 * Within this class, the message is marked read only when an answer is saved.
 */
package ch.ergon.feature.inbox.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ch.ergon.core.gui.images.STRemoteImage;
import ch.ergon.feature.inbox.STInboxMessageManager;
import ch.ergon.feature.inbox.entity.STFriendRequestResponse;
import ch.ergon.feature.inbox.storage.STMessageDAOManager;
import ch.ergon.feature.inbox.utils.STInboxMessageResourceFactory;

import com.quentiq.tracker.R;

public class STFriendRequestDetailsActivity extends STInboxMessagesDetailsActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before updateGUI looks up the title, text, image and button
		// views.
		setContentView(R.layout.inbox_friend_request_layout);
		updateGUI();
	}

	private void updateGUI() {
		String title = STInboxMessageResourceFactory.getInboxMessageTitle(this, message);
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText(title);

		String details = STInboxMessageResourceFactory.getInboxMessageDetailedInformation(this, message);
		TextView textView = (TextView) findViewById(R.id.text);
		textView.setText(details);

		STRemoteImage image = (STRemoteImage) findViewById(R.id.image_altar);
		image.setImageResource(STInboxMessageResourceFactory.getInboxDetailsImageResource(message));

		Button acceptBtn = (Button) findViewById(R.id.accept_btn);
		acceptBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The answer is saved before finish(), so closing the screen cannot skip the save.
				saveAnswer(STFriendRequestResponse.Action.accept);
				finish();
			}
		});

		Button rejectBtn = (Button) findViewById(R.id.reject_btn);
		rejectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAnswer(STFriendRequestResponse.Action.reject);
				finish();
			}
		});

	}

	private void saveAnswer(STFriendRequestResponse.Action action) {
		// The answer is stored by message id, and no network task is started here; marking the
		// message read follows the save.
		STMessageDAOManager.getInstance().addFriendRequestAnswer(message.getId(), action);
		STInboxMessageManager.getInstance().setMessageRead(message, true);
	}
}
