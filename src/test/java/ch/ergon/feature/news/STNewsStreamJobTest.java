/*
 * Logs a paid user in, opens the main screen and checks the news list through the NewsFeed
 * helpers: the first page, the map header and the owners, then paging at the end, a reload by
 * pull-to-refresh and the own-news and own-workouts tabs. The steps share one activity and run in
 * a fixed order, each starting from the state the one before it left. After a tab switch the
 * screen shows a new ListView, so the later checks look up the list again instead of reusing the
 * old reference. Last, the selected tab has to survive a trip to the background.
 */
package ch.ergon.feature.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import ch.ergon.AppTest;
import ch.ergon.core.communication.syncedEntities.STSyncEntityType;
import ch.ergon.core.gui.activities.MainNavigationActivity;

import com.quentiq.tracker.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The news stream: all news with the live map header, paging at the list's end, pull to refresh, own news and own workouts. */
@RunWith(RobolectricTestRunner.class)
public class STNewsStreamJobTest {

    /**
     * Gathers the owner refs of every row NewsFeed reports into a set, so 8 rows written by three
     * users come back as three entries.
     */
    private static Set<String> owners(ListView list) {
        Set<String> owners = new HashSet<String>();
        for (int i = 0; i < NewsFeed.rows(list); i++) {
            owners.add(NewsFeed.row(list, i).getOwnerUserRef());
        }
        return owners;
    }

    /**
     * Gathers row ids into a set, so a set smaller than the row count means a row was repeated,
     * for example 16 rows with 15 ids.
     */
    private static Set<String> ids(ListView list) {
        Set<String> ids = new HashSet<String>();
        for (int i = 0; i < NewsFeed.rows(list); i++) {
            ids.add(NewsFeed.row(list, i).getId());
        }
        return ids;
    }

    /** Drags the list up to its end in steps; each step scrolls at once, before any page asked for is answered. */
    private static void dragToEnd(ListView list) {
        // Scrolls a quarter of the list's height per step and stops at 50 steps even if the list
        // keeps growing below.
        for (int i = 0; i < 50 && list.canScrollVertically(1); i++) {
            list.scrollListBy(list.getHeight() / 4);
        }
    }

    /**
     * Fakes a drag down from near the top: it touches down at y 10, moves to y 60 and then to 20
     * past the layout's height, and lifts at that last y, with event times a few ms after t.
     */
    private static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float[] ys = { 10, 60, 20 + layout.getHeight() };
        for (int i = 0; i < ys.length; i++) {
            // Only the first event is a DOWN and the rest are MOVEs. Each one is recycled once it
            // has been dispatched.
            MotionEvent e = MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, ys[i], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, x, ys[2], 0));
    }

    @Test
    public void feedShowsPagesRefreshesAndFilters() throws Exception {
        // The paid check for this user has to answer 200 before the login is typed.
        assertEquals(200, AppTest.stub("paid?email=anna@mail.example"));
        AppTest.typeLogin("anna@mail.example", "secret1");
        // The main screen is built from the intent that the login started.
        ActivityController<MainNavigationActivity> screen = Robolectric.buildActivity(MainNavigationActivity.class, AppTest.nextStarted()).setup();
        MainNavigationActivity main = screen.get();
        ListView list = NewsFeed.open(main);
        // A page holds 8 rows, and the single header is the live map.
        assertEquals(8, NewsFeed.rows(list));
        assertEquals(1, list.getHeaderViewsCount());
        assertTrue(list.findViewById(R.id.news_map_fragment_holder).isShown());
        assertEquals(Set.of("u1", "u2", "u3"), owners(list));

        dragToEnd(list);
        NewsFeed.waitForStartedTasks();
        // With 16 rows and 16 distinct ids, the second page was appended with no overlap with the
        // first.
        assertEquals(16, NewsFeed.rows(list));
        assertEquals(16, ids(list).size());

        dragToEnd(list); // the feed's end: no third page
        // A pull only refreshes when the list is at its top, so the test waits until the list can
        // no longer scroll up.
        list.setSelection(0);
        AppTest.waitFor("the list at its top", () -> !list.canScrollVertically(-1));
        pull(main.findViewById(R.id.ptr_layout));
        // The refresh replaces the rows with the first page instead of appending to them, so the
        // count drops below 16.
        AppTest.waitFor("the reloaded first page", () -> NewsFeed.rows(list) < 16);
        assertEquals(8, NewsFeed.rows(list));
        dragToEnd(list);
        // Paging still works after the refresh and adds one more page of 8.
        AppTest.waitFor("the second page after the refresh", () -> NewsFeed.rows(list) > 8);
        assertEquals(16, NewsFeed.rows(list));

        main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(1));
        ListView[] mine = new ListView[1];
        // The one-element array lets the lambda store the list it finds. It waits for a list other
        // than the news list, so rows that are still on screen from the old tab are not counted.
        AppTest.waitFor("own news", () -> (mine[0] = (ListView) main.findViewById(R.id.news_feed_list)) != list && NewsFeed.rows(mine[0]) > 0);
        assertEquals(Set.of("u1"), owners(mine[0]));
        // Own news has no map header.
        assertEquals(0, mine[0].getHeaderViewsCount());

        main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(2));
        ListView[] workouts = new ListView[1];
        AppTest.waitFor("own workouts", () -> (workouts[0] = (ListView) main.findViewById(R.id.news_feed_list)) != mine[0] && NewsFeed.rows(workouts[0]) > 0);
        // Tab 2 lists three workouts, and every one of them is of the workout news type.
        assertEquals(3, NewsFeed.rows(workouts[0]));
        for (int i = 0; i < 3; i++) {
            assertEquals(STSyncEntityType.NEWS_WORKOUT, NewsFeed.row(workouts[0], i).getType());
        }

        screen.pause().stop().saveInstanceState(new Bundle()); // to the background: newer platforms save the state after stop
        screen.restart().resume();
        // Tab position 2 is restored after the restart.
        assertEquals(2, main.getSupportActionBar().getSelectedTab().getPosition());
    }
}
