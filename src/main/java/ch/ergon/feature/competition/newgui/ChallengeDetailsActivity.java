/*
 * Shows one challenge and lets the user join or leave it. It is opened either with a full
 * challenge and a participation flag, or from the inbox with only owner reference and id, in which
 * case the challenge is loaded first. showChallenge fills the views, wires the button, then
 * refreshes the button and loads the ranking. A successful join or leave flips participating and
 * repeats that refresh and reload. Joining a public or global challenge goes through the terms
 * screen first, and join runs once that screen returns the accepted result.
 */
package ch.ergon.feature.competition.newgui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.gui.activities.BaseActivity;
import ch.ergon.core.utils.DateUtils;
import ch.ergon.core.utils.STErrorHandleUtils;
import ch.ergon.feature.accountInfo.storage.STAccountInfoSettings;
import ch.ergon.feature.competition.communication.STJoiningChallengeTask;
import ch.ergon.feature.competition.communication.STLeavingChallengeTask;
import ch.ergon.feature.competition.communication.STLoadSelectedChallengeTask;
import ch.ergon.feature.competition.communication.STRankingChallengesTask;
import ch.ergon.feature.competition.entity.ChallengeCriteriaDTO;
import ch.ergon.feature.competition.entity.ChallengeDTO;
import ch.ergon.feature.competition.entity.ChallengeParticipantType;
import ch.ergon.feature.competition.entity.ChallengeRankingDTO;
import ch.ergon.feature.competition.entity.ChallengeScope;
import ch.ergon.feature.competition.entity.ChallengeState;
import ch.ergon.feature.competition.entity.Status;
import ch.ergon.feature.competition.newgui.adapters.STChallengeRankingAdapter;
import ch.ergon.feature.competition.newgui.widget.STRemoteChallengeImage;
import ch.ergon.feature.inbox.gui.STPublicChallengeTermsScreen;

import com.quentiq.tracker.R;

/**
 * Shows one challenge with its ranking and lets the user join or leave it. Public and global
 * challenges need their terms accepted before joining.
 */
public class ChallengeDetailsActivity extends BaseActivity {
    /**
     * Extras keys: start sets the first two, startFromInbox sets the last two, and onCreate picks
     * the path by whether a challenge extra is present.
     */
    private static final String KEY_CHALLENGE = "challenge";
    private static final String KEY_PARTICIPATING = "participating";
    private static final String KEY_OWNER_REF = "owner_ref";
    private static final String KEY_CHALLENGE_ID = "challenge_id";
    /**
     * The request code and the accepted result share the value 111. onActivityResult needs both to
     * match, so the terms screen must finish with result 111 to trigger a join.
     */
    private static final int ACCEPT_TERMS_REQUEST = 111;
    private static final int TERMS_ACCEPTED = 111;

    /**
     * Null until the extra or the load task supplies it. Every method after onCreate assumes it is
     * set, which is why showChallenge runs only once it is.
     */
    private ChallengeDTO challenge;
    /**
     * Decides both the button text and what a tap does: leave after confirmation, or join.
     */
    private boolean participating;
    private Button joinButton;
    private View teamsHolder;
    private Spinner teamsSpinner;

    public static void start(Context context, ChallengeDTO challenge, boolean isParticipating) {
        Intent i = new Intent(context, ChallengeDetailsActivity.class);
        i.putExtra(KEY_CHALLENGE, challenge);
        i.putExtra(KEY_PARTICIPATING, isParticipating);
        context.startActivity(i);
    }

    public static void startFromInbox(Context context, String ownerRef, String challengeId) {
        Intent i = new Intent(context, ChallengeDetailsActivity.class);
        i.putExtra(KEY_OWNER_REF, ownerRef);
        i.putExtra(KEY_CHALLENGE_ID, challengeId);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_details_activity);
        actionBar.setTitle(R.string.challenges_competition_ab_title);
        joinButton = (Button) findViewById(R.id.challenge_join_btn);
        teamsHolder = findViewById(R.id.teams_holder);
        teamsSpinner = (Spinner) findViewById(R.id.challenge_team);
        // A missing extra gives null, which selects the inbox path below.
        challenge = (ChallengeDTO) getIntent().getSerializableExtra(KEY_CHALLENGE);
        if (challenge != null) {
            participating = getIntent().getBooleanExtra(KEY_PARTICIPATING, false);
            showChallenge();
        } else {
            // Opened from an inbox message: only owner and id are known, so the challenge is loaded.
            new STLoadSelectedChallengeTask(this, getString(R.string.any_please_wait), new STObservableAsyncTask.TaskSuccessListener<ChallengeDTO>() {
                @Override
                public void onTaskSuccess(ChallengeDTO result) {
                    challenge = result;
                    // Any status other than ACCEPTED, including none, leaves the user not
                    // participating.
                    participating = result.getUserStatus() == Status.ACCEPTED;
                    showChallenge();
                }
            }, STErrorHandleUtils.getCommonWebErrorListener(this)).execute(getIntent().getStringExtra(KEY_OWNER_REF), getIntent().getStringExtra(KEY_CHALLENGE_ID));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling or leaving the terms screen any other way gives a different result, so
        // nothing is joined.
        if (requestCode == ACCEPT_TERMS_REQUEST && resultCode == TERMS_ACCEPTED) {
            join();
        }
    }

    private void showChallenge() {
        STRemoteChallengeImage image = (STRemoteChallengeImage) findViewById(R.id.challenge_details_image);
        // The picture address is built from the owner's user reference and the challenge id, the
        // same pair the tasks use.
        image.setImageUri(String.format("https://www.fitness-service.example//restapi/users/%1$s/challenges/%2$s/picture", challenge.getOwner().getUserRef(), challenge.getId()));
        ((TextView) findViewById(R.id.challenge_details_name)).setText(challenge.getName());
        ((TextView) findViewById(R.id.challenge_details_description)).setText(challenge.getDescription());
        // For example, a TEAM challenge of scope PUBLIC with 12 participants reads as the scope
        // name, the team label, then 12 and the participants label.
        String type = getString(challenge.getType() == ChallengeParticipantType.TEAM ? R.string.challenges_team_label : R.string.challenges_individual_label);
        ((TextView) findViewById(R.id.challenge_type_text)).setText(challenge.getScope().name() + " " + type + ", " + challenge.getCount() + " "
                + getString(R.string.challenge_participants_label));
        ((TextView) findViewById(R.id.challenge_start_text)).setText(DateUtils.formatDateDMHmFromSeconds(challenge.getStart()));
        ((TextView) findViewById(R.id.challenge_end_text)).setText(DateUtils.formatDateDMHmFromSeconds(challenge.getEnd()));

        // The info text grows line by line: the owner always, then the location if it has a name,
        // one "MEASURE: value" line per criterion, the rank if above 0, and the team if one is
        // named.
        StringBuilder info = new StringBuilder(getString(R.string.challenge_details_owner, challenge.getOwner().getFirstName() + " " + challenge.getOwner().getLastName()));
        if (challenge.getLocation() != null && !TextUtils.isEmpty(challenge.getLocation().getName())) {
            info.append('\n').append(getString(R.string.challenge_details_location, challenge.getLocation().getName()));
        }
        for (ChallengeCriteriaDTO criteria : challenge.getCriteria()) {
            info.append('\n').append(criteria.getMeasure().name()).append(": ").append(criteria.getValue());
        }
        if (challenge.getRank() > 0) {
            info.append('\n').append(getString(R.string.challenge_details_rank, challenge.getRank()));
        }
        if (!TextUtils.isEmpty(challenge.getTeamName())) {
            info.append('\n').append(getString(R.string.challenge_details_team, challenge.getTeamName()));
        }
        ((TextView) findViewById(R.id.challenge_details_info)).setText(info);

        // The spinner position later stands for the team in the join request, so the order of
        // teams must match what the server expects.
        teamsSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, challenge.getTeams()));
        // Three cases: a participant is asked to confirm leaving, public and global challenges
        // open the terms screen first, and any other scope joins at once.
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (participating) {
                    confirmLeave();
                } else if (challenge.getScope() == ChallengeScope.PUBLIC || challenge.getScope() == ChallengeScope.GLOBAL) {
                    startActivityForResult(new Intent(ChallengeDetailsActivity.this, STPublicChallengeTermsScreen.class), ACCEPT_TERMS_REQUEST);
                } else {
                    join();
                }
            }
        });
        // The button state must be set here as well, since it is otherwise only refreshed after a
        // join or leave.
        updateJoinButton();
        loadRanking();
    }

    /**
     * Finished or cancelled challenges can be neither joined nor left; the team is chosen only
     * when joining a team challenge.
     */
    private void updateJoinButton() {
        // Any other state hides the button, so finished or cancelled challenges offer no action.
        boolean running = challenge.getState() == ChallengeState.OPEN || challenge.getState() == ChallengeState.IN_PROGRESS;
        joinButton.setVisibility(running ? View.VISIBLE : View.GONE);
        joinButton.setText(participating ? R.string.challenge_details_leave : R.string.challenge_details_join);
        // For example, a TEAM challenge in progress with two teams, not yet joined, shows the
        // chooser. It hides once the user participates, or when the team list is empty.
        boolean chooseTeam = running && !participating && challenge.getType() == ChallengeParticipantType.TEAM && challenge.getTeams().length > 0;
        teamsHolder.setVisibility(chooseTeam ? View.VISIBLE : View.GONE);
    }

    private void loadRanking() {
        // Runs again after each join or leave, so the ranking reflects the change.
        new STRankingChallengesTask(this, new STObservableAsyncTask.TaskSuccessListener<ChallengeRankingDTO>() {
            @Override
            public void onTaskSuccess(ChallengeRankingDTO result) {
                // The adapter only builds the rows. The holder is a plain LinearLayout, so each
                // row is created with getView and added by hand.
                STChallengeRankingAdapter adapter = new STChallengeRankingAdapter(ChallengeDetailsActivity.this, R.layout.ranking_list_item, challenge.getRankingMeasure(),
                        challenge.getType() == ChallengeParticipantType.TEAM);
                adapter.addAll(result.getLeaders());
                LinearLayout holder = (LinearLayout) findViewById(R.id.challenge_ranking_holder);
                // Clearing first stops a reload from stacking a second copy of the rows.
                holder.removeAllViews();
                for (int i = 0; i < adapter.getCount(); i++) {
                    holder.addView(adapter.getView(i, null, holder));
                }
            }
        }, STErrorHandleUtils.getCommonWebErrorListener(this)).execute(challenge.getOwner().getUserRef(), challenge.getId());
    }

    private void join() {
        String myUserRef = STAccountInfoSettings.getInstance(this).getUserRef();
        // Team challenges add a fourth parameter, the spinner position as a string. With the
        // second team selected this is "1".
        Object[] params = challenge.getType() == ChallengeParticipantType.TEAM
                ? new Object[] { challenge.getOwner().getUserRef(), challenge.getId(), myUserRef, String.valueOf(teamsSpinner.getSelectedItemPosition()) }
                : new Object[] { challenge.getOwner().getUserRef(), challenge.getId(), myUserRef };
        new STJoiningChallengeTask(this, getString(R.string.sending_request), new STObservableAsyncTask.TaskSuccessListener<Void>() {
            @Override
            public void onTaskSuccess(Void result) {
                // Only a successful request changes local state. Failures go to the common web
                // error listener and leave the button as it was.
                participating = true;
                updateJoinButton();
                loadRanking();
            }
        }, STErrorHandleUtils.getCommonWebErrorListener(this)).execute(params);
    }

    private void confirmLeave() {
        // Cancel has no listener, so it only closes the dialog without any request.
        new AlertDialog.Builder(this).setMessage(R.string.challenge_details_leave_confirmation).setNegativeButton(R.string.any_cancelButton_title, null)
                .setPositiveButton(R.string.challenge_leave_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new STLeavingChallengeTask(ChallengeDetailsActivity.this, getString(R.string.sending_request), new STObservableAsyncTask.TaskSuccessListener<Void>() {
                            @Override
                            public void onTaskSuccess(Void result) {
                                // Mirrors the join path: flip the flag, refresh the button, reload
                                // the ranking.
                                participating = false;
                                updateJoinButton();
                                loadRanking();
                            }
                        }, STErrorHandleUtils.getCommonWebErrorListener(ChallengeDetailsActivity.this)).execute(challenge.getOwner().getUserRef(), challenge.getId(),
                                STAccountInfoSettings.getInstance(ChallengeDetailsActivity.this).getUserRef());
                    }
                }).show();
    }
}
