/*
 * Opens the alerts list of an inbox with 23 messages. Message 9006 opens an ended challenge with
 * its join button hidden, and message 9003 opens an invitation with a teams area. The test picks
 * team index 1, joins, and polls the stub's state until challenge 302 lists user u1 as ACCEPTED
 * with teamIndex 1. It then checks that the invitation message is marked read.
 */
package ch.ergon.feature.inbox;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import ch.ergon.AppTest;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.feature.competition.newgui.ChallengeDetailsActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quentiq.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Challenge messages open their challenge: an invitation is accepted with a team, an ended one can no longer be joined. */
@RunWith(RobolectricTestRunner.class)
public class STInboxChallengeMessagesJobTest {

    /**
     * Taps the row, launches the started details screen, and waits for a non-empty name, since the
     * challenge loads after the screen starts.
     */
    private static ChallengeDetailsActivity open(ListView list, String id) throws Exception {
        InboxTest.tap(list, id);
        ChallengeDetailsActivity details = AppTest.launch(AppTest.nextStarted());
        AppTest.waitFor("the challenge", () -> ((TextView) details.findViewById(R.id.challenge_details_name)).length() > 0);
        return details;
    }

    @Test
    public void invitationIsAcceptedWithATeamAndEndedChallengeCannotBeJoined() throws Exception {
        MainNavigationActivity main = AppTest.loginPaid("anna@mail.example", "secret1");
        InboxTest.openInbox(main, 23);
        ListView list = InboxTest.list(InboxTest.openList(main, R.id.inbox_alerts_group));

        ChallengeDetailsActivity ended = open(list, "9006");
        assertEquals("Summer swim", ((TextView) ended.findViewById(R.id.challenge_details_name)).getText().toString());
        // An ended challenge hides the join button entirely (GONE), not just disables it.
        assertEquals(View.GONE, ended.findViewById(R.id.challenge_join_btn).getVisibility());

        ChallengeDetailsActivity invitation = open(list, "9003");
        assertEquals("Team steps", ((TextView) invitation.findViewById(R.id.challenge_details_name)).getText().toString());
        assertEquals(View.VISIBLE, invitation.findViewById(R.id.teams_holder).getVisibility());
        ((Spinner) invitation.findViewById(R.id.challenge_team)).setSelection(1);
        // The team must be selected before joining, since the join sends that choice.
        invitation.findViewById(R.id.challenge_join_btn).performClick();
        // Polls the full challenges array until the participant entry for u1 in challenge 302
        // shows the accepted team; any other result keeps waiting.
        AppTest.waitFor("the team on the stand-in", () -> {
            for (JsonElement c : AppTest.stubState().getAsJsonArray("challenges")) {
                for (JsonElement p : c.getAsJsonObject().getAsJsonArray("participants")) {
                    JsonObject u = p.getAsJsonObject();
                    // Only u1's entry in challenge 302 decides; has("teamIndex") keeps getAsInt
                    // from failing on an entry without a team.
                    if (c.getAsJsonObject().get("id").getAsString().equals("302") && u.get("userRef").getAsString().equals("u1")) {
                        return u.get("status").getAsString().equals("ACCEPTED") && u.has("teamIndex") && u.get("teamIndex").getAsInt() == 1;
                    }
                }
            }
            return false;
        });
        // Read after the server check, so joining also marked the message read locally.
        assertEquals(true, STInboxMessageManager.getInstance().getMessage("9003").isRead());
    }
}
