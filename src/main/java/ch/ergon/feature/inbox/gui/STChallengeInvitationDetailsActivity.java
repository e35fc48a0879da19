/*
 * Shows a challenge invitation and records the user's accept or reject answer together with the
 * selected team. For most answers, the buttons save the answer directly and close the screen.
 * Accepting a public or global challenge instead opens STPublicChallengeTermsScreen for a result,
 * and the answer is saved only when onActivityResult receives its accept or reject code.
 * teamsSpinner is filled in updateGUI and read by saveAnswer, so saving depends on updateGUI
 * having run in onCreate.
 */
package ch.ergon.feature.inbox.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import ch.ergon.STApplication;
import ch.ergon.core.gui.images.STRemoteImage;
import ch.ergon.feature.inbox.STInboxMessageManager;
import ch.ergon.feature.inbox.entity.STChallengeInvitation;
import ch.ergon.feature.inbox.entity.STChallengeInvitationResponse;
import ch.ergon.feature.inbox.entity.STChallengeScope;
import ch.ergon.feature.inbox.entity.STNumberedElement;
import ch.ergon.feature.inbox.gui.adapter.STChallengeTeamsAdapter;
import ch.ergon.feature.inbox.storage.STMessageDAOManager;
import ch.ergon.feature.inbox.utils.STInboxMessageResourceFactory;

import com.quentiq.tracker.R;

import java.util.List;

public class STChallengeInvitationDetailsActivity extends STInboxMessagesDetailsActivity {
	/**
	 * Request code that identifies the terms screen's result in onActivityResult.
	 */
	private static final int ACCEPT_TERMS_REQUEST = 111;
	private Spinner teamsSpinner;
	private View teamsHolderView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inbox_challenge_invitation_layout);
		updateGUI();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ACCEPT_TERMS_REQUEST) {
			// result codes set by the public challenge terms screen: 111 accepted, 112 rejected
			if (resultCode == 111) {
				saveAnswer(STChallengeInvitationResponse.Action.ACCEPT);
				finish();
			} else if (resultCode == 112) {
				saveAnswer(STChallengeInvitationResponse.Action.REJECT);
				finish();
			}
		}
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
		Button rejectBtn = (Button) findViewById(R.id.reject_btn);
		acceptBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast assumes the inherited message is an STChallengeInvitation. PUBLIC and
				// GLOBAL scopes need the terms accepted first; any other scope accepts at once.
				STChallengeScope challengeScope = ((STChallengeInvitation) message).getChallengeScope();
				if (challengeScope == STChallengeScope.PUBLIC || challengeScope == STChallengeScope.GLOBAL) {
					showPublicChallengeTerms();
				} else {
					saveAnswer(STChallengeInvitationResponse.Action.ACCEPT);
					finish();
				}
			}
		});

		rejectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAnswer(STChallengeInvitationResponse.Action.REJECT);
				finish();
			}
		});

		teamsHolderView = findViewById(R.id.teams_holder);
		teamsSpinner = (Spinner) teamsHolderView.findViewById(R.id.challenge_team);
		// An empty team list hides the whole team row. The adapter is still set, so the spinner
		// exists either way.
		List<STNumberedElement> teams = ((STChallengeInvitation) message).getTeams();
		STChallengeTeamsAdapter teamsAdapter = new STChallengeTeamsAdapter(this, teams);
		teamsSpinner.setAdapter(teamsAdapter);
		if (teams.isEmpty())
			teamsHolderView.setVisibility(View.GONE);
		else
			teamsHolderView.setVisibility(View.VISIBLE);
	}

	private void showPublicChallengeTerms() {
		// The terms screen is started from this activity for a result; the application context is
		// used only to name the target class in the intent.
		Intent i = new Intent(STApplication.getAppContext(), STPublicChallengeTermsScreen.class);
		startActivityForResult(i, ACCEPT_TERMS_REQUEST);
	}

	private void saveAnswer(STChallengeInvitationResponse.Action action) {
		// The team is stored as the spinner position, an index into getTeams(). With an empty list
		// nothing is selected, and the position is AdapterView.INVALID_POSITION (-1). The message
		// is then marked read, so an answered invitation counts as read even if onResume never
		// marked it.
		STMessageDAOManager.getInstance().addChallengeInvitationAnswer(message.getId(), teamsSpinner.getSelectedItemPosition(),
				action);
		STInboxMessageManager.getInstance().setMessageRead(message, true);
	}
}
