package ch.ergon.feature.news;

import android.os.AsyncTask;
import android.widget.ListView;

import ch.ergon.AppTest;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.feature.news.entity.STNewsItem;

import com.quentiq.tracker.R;

import java.util.concurrent.FutureTask;

/** Opens the news feed through the drawer's Activities group, reads the feed's rows, and waits for the background tasks started so far. */
final class NewsFeed {

    private NewsFeed() {
    }

    /** Taps the Activities group in the drawer and waits for the first page of the feed. */
    static ListView open(MainNavigationActivity main) throws Exception {
        AppTest.openDrawerGroup(main, 1);
        // The array lets the lambda hand the found list back.
        ListView[] list = new ListView[1];
        AppTest.waitFor("the feed's first page", () -> (list[0] = (ListView) main.findViewById(R.id.news_feed_list)) != null
                && rows(list[0]) > 0);
        return list[0];
    }

    /** Waits until the background tasks started so far have run and their results are shown (AsyncTask runs them one after another). */
    static void waitForStartedTasks() throws Exception {
        // A no-op task queued behind the others on the serial executor is done only once every
        // earlier task has run.
        FutureTask<Void> last = new FutureTask<Void>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(last);
        AppTest.waitFor("the background tasks started so far", last::isDone);
    }

    static int rows(ListView list) {
        // Header views count in getCount; with the map header, 9 entries are 8 rows.
        return list.getCount() - list.getHeaderViewsCount();
    }

    static STNewsItem row(ListView list, int i) {
        // Row i sits after the headers in the list's positions.
        return (STNewsItem) list.getItemAtPosition(i + list.getHeaderViewsCount());
    }
}
