/*
 * Walks a public challenge from the Competition page through its details, its terms screen and
 * leaving, and checks each step against the state the stub server reports. openRow and find locate
 * a challenge row by its name text in a given holder, and participant scans the stub state for a
 * user's entry. joinThroughTerms plays the terms screen: it launches it, presses one button and
 * hands the result code back to the details activity. Every wait goes through AppTest.waitFor,
 * which idles the main looper so that background answers land.
 */
package ch.ergon.feature.competition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ch.ergon.AppTest;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.feature.inbox.gui.STPublicChallengeTermsScreen;

import com.google.gson.JsonElement;
import com.quentiq.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Challenges from the drawer: a public challenge's details and ranking, joining through its terms
 * (rejected terms leave the user out), and leaving; the overview follows what the stand-in holds.
 */
@RunWith(RobolectricTestRunner.class)
public class STChallengeJobTest {

    /** Opens Competition through the drawer and waits for the row of the named challenge in the given list. */
    private static View openRow(MainNavigationActivity main, int holder, String name) throws Exception {
        // The drawer entry at group 4, child 0 is opened again on each call, so openRow can be
        // used after joining and leaving to see the lists anew.
        AppTest.openDrawer(main, 4, 0);
        // A one-element array lets the lambda hand the found row out, because captured locals must
        // be effectively final.
        View[] row = new View[1];
        AppTest.waitFor(name, () -> (row[0] = find(main, holder, name)) != null);
        return row[0];
    }

    private static View find(Activity main, int holder, String name) {
        ViewGroup rows = (ViewGroup) main.findViewById(holder);
        // rows is null until the holder exists; find then returns null, and the wait in openRow
        // keeps idling.
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            // Each child is expected to carry a challenge_item_name text view, and the first exact
            // name match wins.
            if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.challenge_item_name)).getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** The user's participant entry in the challenge that the stand-in holds, or null. */
    private static String participant(String challengeId, String userRef) throws Exception {
        // The whole state is fetched again on each call, so the answer reflects the server after
        // the latest request.
        for (JsonElement c : AppTest.stubState().getAsJsonArray("challenges")) {
            for (JsonElement p : c.getAsJsonObject().getAsJsonArray("participants")) {
                // Every challenge's participants are scanned, but only a match on both the
                // challenge id and the userRef counts. The entry comes back as its JSON text, e.g.
                // {"userRef":"u1","status":"ACCEPTED"}.
                if (challengeId.equals(c.getAsJsonObject().get("id").getAsString()) && userRef.equals(p.getAsJsonObject().get("userRef").getAsString())) {
                    return p.toString();
                }
            }
        }
        return null;
    }

    /** Presses Join, answers the terms screen with the given button and hands its result back. */
    private static void joinThroughTerms(Activity details, int button) throws Exception {
        details.findViewById(R.id.challenge_join_btn).performClick();
        // nextStarted takes the terms intent off the started-activity queue, and the assertion
        // checks that Join opened the terms screen.
        Intent termsIntent = AppTest.nextStarted();
        assertEquals(STPublicChallengeTermsScreen.class.getName(), termsIntent.getComponent().getClassName());
        Activity terms = AppTest.launch(termsIntent);
        terms.findViewById(button).performClick();
        // The terms screen's result is not routed back on its own. receiveResult hands the code
        // set by the pressed button to the details activity, with the starting intent and null
        // data.
        shadowOf(details).receiveResult(termsIntent, shadowOf(terms).getResultCode(), null);
    }

    @Test
    public void joinPublicChallengeThroughTermsAndLeave() throws Exception {
        MainNavigationActivity main = AppTest.loginPaid("anna@mail.example", "secret1");
        openRow(main, R.id.challenge_available_holder, "City run").performClick();
        Activity details = AppTest.launch(AppTest.nextStarted());
        assertEquals("Longest running time in a month.", ((TextView) details.findViewById(R.id.challenge_details_description)).getText().toString());
        ViewGroup ranking = (ViewGroup) details.findViewById(R.id.challenge_ranking_holder);
        // The ranking fills in after the details, so the test waits for its single row before
        // reading it.
        AppTest.waitFor("the ranking", () -> ranking.getChildCount() == 1);
        assertEquals("1. David Brown", ((TextView) ranking.getChildAt(0).findViewById(R.id.ranking_item_username)).getText().toString());

        // After a rejection, no join may start: the check below finds no progress dialog showing
        // and no server entry for u1 in challenge 303.
        joinThroughTerms(details, R.id.reject_btn);
        // a join shows its progress as soon as it starts
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        assertNull(participant("303", "u1"));
        joinThroughTerms(details, R.id.accept_btn);
        Button button = (Button) details.findViewById(R.id.challenge_join_btn);
        // The label turning to the leave text shows that the join answer arrived and the screen
        // was updated.
        AppTest.waitFor("the leave button", () -> button.getText().toString().equals(details.getString(R.string.challenge_details_leave)));
        assertEquals("{\"userRef\":\"u1\",\"status\":\"ACCEPTED\"}", participant("303", "u1"));

        // The joined challenge now appears under the accepted holder; opening it from there gives
        // a second details activity, separate from the first.
        openRow(main, R.id.challenge_accepted_holder, "City run").performClick();
        Activity joined = AppTest.launch(AppTest.nextStarted());
        Button leave = (Button) joined.findViewById(R.id.challenge_join_btn);
        // Leaving asks for confirmation; the latest dialog is taken as that alert, and its
        // positive button confirms.
        leave.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTest.waitFor("the join button", () -> leave.getText().toString().equals(joined.getString(R.string.challenge_details_join)));
        assertNull(participant("303", "u1"));
        // Waiting for another accepted challenge proves the list has loaded, so the null check
        // next cannot pass just because no rows are shown yet.
        openRow(main, R.id.challenge_accepted_holder, "Autumn distance");
        assertNull(find(main, R.id.challenge_accepted_holder, "City run"));
    }
}
