/*
 * Shows the details of one friend request and records the user's answer. onCreate reads the
 * message id from the intent, looks the message up in the inbox manager, and fills the name,
 * score, location and mutual-friends views, using placeholders for missing values. A background
 * task then downloads the sender's gender and the mascot gender to pick the avatar and mascot
 * images. Accept and ignore both store the answer through the DAO manager, mark the message read
 * and close the screen. The screen also closes whenever it stops.
 */
package ch.ergon.feature.inbox.newgui.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ergon.core.communication.STUserProfileDownloader;
import ch.ergon.core.gui.images.STRemoteImage;
import ch.ergon.feature.inbox.STInboxMessageManager;
import ch.ergon.feature.inbox.entity.STFriendRequest;
import ch.ergon.feature.inbox.entity.STFriendRequestResponse;
import ch.ergon.feature.inbox.gui.STInboxMessagesDetailsActivity;
import ch.ergon.feature.inbox.storage.STMessageDAOManager;

import com.quentiq.tracker.R;

import org.json.JSONException;
import org.json.JSONObject;

public class STFriendRequestDetailsActivityNew extends STInboxMessagesDetailsActivity
{
	/**
	 * Values above this are displayed, so a score or mutual-friends count of 0 still shows as "0",
	 * while -1 or lower shows the matching placeholder.
	 */
	private static final int INCORRECT_VALUE = -1;
	private static final String NO_FRIENDS = "-";
	private static final String NO_HS = "---";
	private static final String NO_LOCATION = "-";

	private STFriendRequest currentMessage;
	private String messageId;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_request_details);
		actionBar.setTitle(R.string.friend_request_message_title);

		messageId = getIntent().getStringExtra("message_id");
		// The stored message must be an STFriendRequest, otherwise this cast throws
		// ClassCastException.
		currentMessage = (STFriendRequest) STInboxMessageManager.getInstance().getMessage(messageId);
		updateUI();
		setListeners();
	}

	@Override
	protected boolean shouldNotifyUnreadInboxes()
	{
		return false;
	}

	private void updateUI()
	{
		String friendName = currentMessage.getSenderFullName();
		TextView friendNameTextView = (TextView) findViewById(R.id.friend_name_text);
		friendNameTextView.setText(friendName);

		int friendHS = currentMessage.getHscore().intValue();
		TextView friendHSTextView = (TextView) findViewById(R.id.friend_hs_text);
		if (friendHS > INCORRECT_VALUE)
		{
			friendHSTextView.setText(String.valueOf(friendHS));
		}
		else
		{
			friendHSTextView.setText(NO_HS);
		}

		String friendLocationString = currentMessage.getLocation();
		// A location counts as missing both when it is null and when it is the literal text
		// "null", and either case shows NO_LOCATION.
		if (friendLocationString == null || friendLocationString.equals("null"))
		{
			friendLocationString = NO_LOCATION;
		}

		int mutualFriendsCount = currentMessage.getMutualFriendsCount();
		TextView friendLocationTextView = (TextView) findViewById(R.id.friend_location_text);
		friendLocationTextView.setText(friendLocationString);
		TextView mutualFriendsTextView = (TextView) findViewById(R.id.mutual_friends_num_text);
		if (mutualFriendsCount > INCORRECT_VALUE)
		{
			mutualFriendsTextView.setText(String.valueOf(mutualFriendsCount));
		}
		else
		{
			mutualFriendsTextView.setText(NO_FRIENDS);
		}

		String senderRef = currentMessage.getSenderRef();
		STRemoteImage friendIcon = (STRemoteImage) findViewById(R.id.friend_icon);
		ImageView mascot = (ImageView) findViewById(R.id.mascot_icon);
		// The mascot stays hidden until the gender task has parsed the mascot response, so the
		// default image is never briefly shown.
		mascot.setVisibility(View.INVISIBLE);
		// The downloads run off the UI thread, and the task updates the passed views when it
		// completes.
		DownloadUserGenderTask task = new DownloadUserGenderTask(senderRef, "sex", mascot, friendIcon);
		task.execute();
	}

	private void setListeners()
	{
		Button acceptBtn = (Button) findViewById(R.id.accept_friend_btn);
		Button ignoreBtn = (Button) findViewById(R.id.ignore_friend_btn);

		View.OnClickListener clickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				switch (v.getId())
				{
					case R.id.accept_friend_btn:
						saveAnswer(STFriendRequestResponse.Action.accept);
						break;
					case R.id.ignore_friend_btn:
						saveAnswer(STFriendRequestResponse.Action.reject);
						break;
					default:
						break;
				}
				// done() and finish() run for every click, including the default branch, so the
				// screen closes after either answer.
				done();
				finish();
			}
		};

		acceptBtn.setOnClickListener(clickListener);
		ignoreBtn.setOnClickListener(clickListener);
	}

	private void saveAnswer(final STFriendRequestResponse.Action action)
	{
		// The answer is stored first and the message is then marked read, so it no longer shows
		// the unread styling in the inbox list.
		STMessageDAOManager.getInstance().addFriendRequestAnswer(currentMessage.getId(), action);
		STInboxMessageManager.getInstance().setMessageRead(currentMessage, true);
	}

	@Override
	protected void onStop()
	{
		((STRemoteImage) findViewById(R.id.friend_icon)).setImageUri(null);
		// Clearing the avatar's image URI before stopping, then calling finish, means leaving this
		// screen always closes it instead of keeping it in the back stack.
		super.onStop();
		finish();
	}

	/**
	 * Downloads the sender's gender and the mascot gender in the background, then sets the avatar
	 * and the mascot image on the UI thread in onPostExecute.
	 */
	private static class DownloadUserGenderTask extends AsyncTask<Void, Void, Void>
	{
		private STRemoteImage userAvatar;
		private ImageView mascot;
		private String userRef;
		private STUserProfileDownloader userDownloader;
		private STUserProfileDownloader mascotDownloader;

		public DownloadUserGenderTask(final String userRef, final String request, final ImageView mascot, final STRemoteImage userAvatar)
		{
			this.userAvatar = userAvatar;
			this.mascot = mascot;
			this.userRef = userRef;
			userDownloader = new STUserProfileDownloader();
			mascotDownloader = new STUserProfileDownloader();
		}

		@Override
		protected Void doInBackground(final Void... params)
		{
			// Both downloads run one after the other on the background thread; their responses are
			// only parsed later in onPostExecute.
			userDownloader.download(userRef, "sex");
			mascotDownloader.download("-", "mascotGender");
			return null;
		}

		@Override
		protected void onPostExecute(final Void result)
		{
			// The male avatar is the default; it changes only when the sender's gender is exactly
			// "FEMALE".
			String avatarName = "friend_request_details_icon_male";
			JSONObject userJsonRes = null;
			try
			{
				// A response that fails to parse leaves the JSON object null, and the matching
				// block below is skipped.
				userJsonRes = new JSONObject(userDownloader.getResponseStr());
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
			JSONObject mascotJsonRes = null;
			try
			{
				mascotJsonRes = new JSONObject(mascotDownloader.getResponseStr());
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			// The mascot becomes visible whenever its response parsed, even if the field is
			// missing. The female image is set only for exactly "FEMALE"; otherwise the layout's
			// image stays.
			if (mascotJsonRes != null)
			{
				String mascotSex = null;
				try
				{
					mascotSex = mascotJsonRes.getString("mascotGender");
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				if (mascotSex != null && mascotSex.equals("FEMALE"))
				{
					mascot.setImageResource(R.drawable.avatar_wall_2_left_f);
				}
				mascot.setVisibility(View.VISIBLE);
			}
			if (userJsonRes != null)
			{
				String userSex = null;
				try
				{
					userSex = userJsonRes.getString("sex");
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				if (userSex != null && userSex.equals("FEMALE"))
				{
					avatarName = "friend_request_details_icon_female";
				}
			}
			// The picture address is built from the sender reference, and the chosen avatar name
			// is passed with it.
			userAvatar.setImageUriFriendRequest(String.format("https://www.health-platform.example//restapi/users/%1$s/picture", userRef), avatarName);
		}
	}
}
