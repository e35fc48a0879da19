/*
 * Drives a logged-in paid user through the news feed under Robolectric, opening their own workout
 * and a friend's and checking what each detail screen shows. The helpers form a chain: open finds
 * a news row by its leading text, clicks it and launches the started overview activity. item, all
 * and texts then read views built from the details adapter, and shows polls through
 * AppTest.waitFor until the expected strings appear. Each new screen comes from
 * AppTest.nextStarted, so the click that starts it must come before that call.
 */
package ch.ergon.feature.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ch.ergon.AppTest;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.feature.news.entity.STCoord;
import ch.ergon.feature.workout.newgui.STPhotoGalleryNew;
import ch.ergon.feature.workout.newgui.STWorkoutGraphsActivity;
import ch.ergon.feature.workout.newgui.details.STDetailsGraphItem;
import ch.ergon.feature.workout.newgui.details.STDetailsMapItem;
import ch.ergon.feature.workout.newgui.details.STDetailsThumbnailView;
import ch.ergon.feature.workout.newgui.details.STWorkoutMapOverviewActivity;
import ch.ergon.feature.workout.newgui.details.STWorkoutOverviewActivity;

import com.google.android.gms.maps.GoogleMap;
import com.quentiq.tracker.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** An own and a friend's workout opened from the news: details, map, city, graphs, photos, comments. */
@RunWith(RobolectricTestRunner.class)
public class STWorkoutOverviewJobTest {

    /** The visible texts under a view, joined with "|". */
    private static String texts(View v) {
        // Hidden views add nothing, and neither do their children, so invisible labels never match
        // a prefix or an expected text.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        // A TextView is a leaf: a row with "Distance" and "3.5 km" yields "Distance|3.5 km|".
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        // The instanceof test sits in the loop condition, so a view that is neither a TextView nor
        // a ViewGroup ends the loop at once and yields "".
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return all.toString();
    }

    /** Opens the news row starting with the text and waits for the workout's details. */
    private static ListView open(ListView news, String start) throws Exception {
        // The ListView's adapter counts header views in its positions, so the search starts after
        // them.
        for (int i = news.getHeaderViewsCount(); i < news.getAdapter().getCount(); i++) {
            // Rows are built fresh without a convertView, so the result does not depend on which
            // rows are on screen.
            View row = news.getAdapter().getView(i, null, news);
            if (texts(row.findViewById(R.id.news_item_details)).startsWith(start)) {
                // The click starts the overview activity, whose intent is the next one
                // AppTest.nextStarted returns.
                news.performItemClick(row, i, 0);
                STWorkoutOverviewActivity overview = AppTest.launch(AppTest.nextStarted());
                ListView details = (ListView) ((ViewGroup) overview.findViewById(android.R.id.content)).getChildAt(0);
                // The title is checked only after the adapter holds more than five items.
                AppTest.waitFor("the details", () -> details.getAdapter().getCount() > 5);
                assertEquals(start, overview.getSupportActionBar().getTitle());
                return details;
            }
        }
        throw new AssertionError("no news " + start);
    }

    /**
     * Returns a fresh view for the first adapter item of the given class, so the test does not
     * depend on the order of the detail sections.
     */
    private static View item(ListView details, Class<?> type) {
        for (int i = 0; i < details.getAdapter().getCount(); i++) {
            if (type.isInstance(details.getAdapter().getItem(i))) {
                return details.getAdapter().getView(i, null, details);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void touch(View v) {
        // A down and an up at (10,10), 50 ms apart, form a tap that the view's own touch handling
        // receives.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /**
     * Joins the texts of every row, so shows can match a text wherever it appears in the details.
     */
    private static String all(ListView details) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < details.getAdapter().getCount(); i++) {
            all.append(texts(details.getAdapter().getView(i, null, details)));
        }
        return all.toString();
    }

    /** Waits until the details show each text (the downloaded workout and city replace what the news item gave). */
    private static void shows(ListView details, String... shown) throws Exception {
        // Each text gets its own wait, so a failure names the first text that did not appear.
        for (String text : shown) {
            AppTest.waitFor(text, () -> all(details).contains(text));
        }
    }

    @Test
    public void ownAndFriendsWorkoutShowTheirDetails() throws Exception {
        MainNavigationActivity main = AppTest.loginPaid("anna@mail.example", "secret1");
        AppTest.openDrawerGroup(main, 1);
        AppTest.waitFor("the news page", () -> main.findViewById(R.id.news_feed_list) != null);
        ListView news = (ListView) main.findViewById(R.id.news_feed_list);
        AppTest.waitFor("the news", () -> news.getAdapter().getCount() > 3);

        ListView own = open(news, "Running");
        shows(own, "Heart rate|146 bpm|", "Duration|0:31 h|", "Distance|3.5 km|", "Energy|279 kcal|", "Zurich|", "Ben Keller|",
                "Great pace!|", "Thanks, the lake path is lovely.|");
        touch(item(own, STDetailsGraphItem.class).findViewById(R.id.chart_fullscreen_icon));
        // The screen is built through a controller rather than AppTest.launch, so the test can
        // take it through pause, stop and destroy.
        ActivityController<STWorkoutGraphsActivity> graphsScreen = Robolectric.buildActivity(STWorkoutGraphsActivity.class, AppTest.nextStarted()).setup();
        STWorkoutGraphsActivity graphs = graphsScreen.get();
        // speed, heart rate, elevation and power of the 9 track points
        assertEquals(4, ((ViewPager) graphs.findViewById(R.id.charts_pager)).getAdapter().getCount());
        graphsScreen.pause().stop().destroy();
        // The observer map is a private static field of STWorkoutEventManager and is read by
        // reflection.
        Map<STWorkoutEvent, List<STWorkoutObserver>> observers = ReflectionHelpers.getStaticField(STWorkoutEventManager.class, "WORKOUT_OBSERVERS");
        assertFalse(observers.get(STWorkoutEvent.distance).contains(graphs)); // the closed chart screen gets no more events

        ListView friends = open(news, "Walking");
        // first the news item's own details, then the downloaded workout's, in MET h for another user's
        shows(friends, "Energy|7 MET h|", "Milan|");
        // The map view is the first child of the map item's view.
        View map = ((ViewGroup) item(friends, STDetailsMapItem.class)).getChildAt(0);
        assertTrue(map instanceof GoogleMap);
        touch(map);
        Intent full = AppTest.nextStarted();
        // The route is read from the intent before the activity starts, so the six coordinates are
        // those the details screen passed.
        assertEquals(STWorkoutMapOverviewActivity.class.getName(), full.getComponent().getClassName());
        List<STCoord> route = full.getParcelableArrayListExtra("route");
        assertEquals(6, route.size());
        AppTest.launch(full);

        // A direct performClick on the thumbnail opens the gallery, with no touch events.
        item(friends, STDetailsThumbnailView.class).findViewById(R.id.thumbnail).performClick();
        STPhotoGalleryNew gallery = AppTest.launch(AppTest.nextStarted());
        ViewPager photos = (ViewPager) gallery.findViewById(R.id.photo_pager);
        assertEquals(1, photos.getAdapter().getCount());
        // Passes only once the first page's drawable is a BitmapDrawable whose bitmap is 16 pixels
        // wide.
        AppTest.waitFor("the photo", () -> ((ImageView) photos.getChildAt(0)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) photos.getChildAt(0)).getDrawable()).getBitmap().getWidth() == 16);
    }
}
