/*
 * Opens a news item from the feed, checks its details list, then sends two comments through the
 * keyboard's send action. The texts helpers flatten every TextView in every adapter row into one
 * list. They skip EditText so that the comment being typed never counts as shown text. The list is
 * rebuilt on each call, so each wait sees the latest adapter contents.
 */
package ch.ergon.feature.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ch.ergon.AppTest;
import ch.ergon.feature.news.gui.STNewsDetailsActivity;

import com.quentiq.tracker.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A news item's details from the feed: its owner's name on top, its texts and comments; a written comment goes to the server and shows. */
@RunWith(RobolectricTestRunner.class)
public class STNewsDetailsJobTest {

    private static void texts(View v, List<String> into) {
        // EditText extends TextView, so it must be excluded here or the unsent comment would pass
        // the checks.
        if (v instanceof TextView && !(v instanceof EditText)) {
            into.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    /**
     * Builds each row fresh from the adapter, so rows that are not on screen are included too.
     */
    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts(list.getAdapter().getView(i, null, list), texts);
        }
        return texts;
    }

    @Test
    public void detailsShowNewsAndSendComment() throws Exception {
        ListView feed = NewsFeed.open(AppTest.loginPaid("anna@mail.example", "secret1"));
        int row = 0;
        // Has no upper bound, so item 9302 must be in the feed's first page.
        while (!"9302".equals(NewsFeed.row(feed, row).getId())) {
            row++;
        }
        // NewsFeed row indexes skip the headers, while the click needs the list position; for
        // example, row 2 with one header is position 3.
        int position = row + feed.getHeaderViewsCount();
        feed.performItemClick(feed.getAdapter().getView(position, null, feed), position, 0);
        Activity details = AppTest.launch(AppTest.nextStarted());
        assertEquals(STNewsDetailsActivity.class, details.getClass());
        ListView list = (ListView) ((ViewGroup) details.findViewById(android.R.id.content)).getChildAt(0);
        // Row 0 of the details list holds the owner's name.
        TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.news_item_username);
        assertEquals("Ben Keller", name.getText().toString());
        assertTrue(texts(list).contains("earned the achievement Early bird"));
        // Missing before the send, so the wait below proves that the send added it.
        assertFalse(texts(list).contains("Well earned!"));

        EditText comment = (EditText) details.findViewById(R.id.comment);
        comment.setText("Well earned!");
        comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppTest.waitFor("the sent comment", () -> texts(list).contains("Well earned!"));
        assertTrue(texts(list).contains("Anna Meier"));
        // The field must be empty after the send.
        assertEquals("", comment.getText().toString());

        // A comma and double quotes, checking that such characters come back unchanged.
        comment.setText("Up at 6, \"early\" indeed");
        comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppTest.waitFor("the quoted comment", () -> texts(list).contains("Up at 6, \"early\" indeed"));
    }
}
