/*
 * Shows the details of one workout as a ListView of STDetailsItems, which updateItems rebuilds
 * whole whenever new data arrives. An own workout found locally by its start time is shown at
 * once. Otherwise a passed news item, if any, is shown first and then replaced when
 * STGetWorkoutDetailsTask delivers the workout. The city name comes from the track, or failing
 * that from a download. When a news item id is given, a footer comment view posts comments; after
 * each one the news item is fetched again and its comments are drawn.
 */
package ch.ergon.feature.workout.newgui.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.syncedEntities.STSyncedEntities;
import ch.ergon.core.gui.STDefaultTaskFailureListener;
import ch.ergon.core.gui.activities.BaseActivity;
import ch.ergon.core.gui.adapters.STDetailsAdapter;
import ch.ergon.core.gui.controls.STDetailsItem;
import ch.ergon.core.location.STTrackPoint;
import ch.ergon.feature.accountInfo.storage.STAccountInfoSettings;
import ch.ergon.feature.news.communication.STGetNewsTask;
import ch.ergon.feature.news.entity.STComment;
import ch.ergon.feature.news.entity.STCoord;
import ch.ergon.feature.news.entity.STNewsItem;
import ch.ergon.feature.news.entity.STNewsItemWorkout;
import ch.ergon.feature.news.entity.STNewsManager;
import ch.ergon.feature.news.newgui.controls.STNewsCommentView;
import ch.ergon.feature.webtrends.STScreenViewEvent;
import ch.ergon.feature.webtrends.STWebtrendsHelper;
import ch.ergon.feature.workout.STWorkoutManager;
import ch.ergon.feature.workout.communication.STDownloadUserCityTask;
import ch.ergon.feature.workout.communication.STGetWorkoutDetailsTask;
import ch.ergon.feature.workout.entity.ITrackDetails;
import ch.ergon.feature.workout.entity.IWorkout;
import ch.ergon.feature.workout.entity.IWorkoutTrackPoint;
import ch.ergon.feature.workout.entity.STNewsWorkoutWrapper;
import ch.ergon.feature.workout.entity.STWorkout;
import ch.ergon.feature.workout.entity.STWorkoutWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Details of one workout, local or downloaded: sport type, overview, map, location, charts,
 * splits, pictures and, for a news item, its comments.
 */
public class STWorkoutOverviewActivity extends BaseActivity {

    private static final String EXTRA_USER_REF = "user_ref";
    private static final String EXTRA_WORKOUT_ID = "workout_id";
    /**
     * The serialized news item lets the screen show the workout before the details download
     * returns.
     */
    private static final String EXTRA_NEWS_ITEM = "news_item";
    private static final String EXTRA_NEWS_ITEM_ID = "news_item_id";

    /**
     * Used both for the details download and for the city download.
     */
    private String userRef;
    private String newsItemId;
    private boolean isOwnWorkout;
    /**
     * Null until the first showWorkout; refreshComments checks it before rebuilding the items.
     */
    private IWorkout workout;
    /**
     * Kept across showWorkout calls, so a name already found is not looked up again when the
     * downloaded workout replaces the news preview.
     */
    private String cityName;
    /**
     * Built once and reused by every updateItems call; see the comment in updateItems.
     */
    private STDetailsMapItem mapItem;
    private ListView list;

    public static void startActivity(Context context, String userRef, String workoutId) {
        startActivity(context, userRef, workoutId, (String) null);
    }

    public static void startActivity(Context context, String userRef, String workoutId, STNewsItemWorkout item) {
        // The news item travels together with its id; the id alone is what turns on the comment
        // footer.
        context.startActivity(getIntent(context, userRef, workoutId).putExtra(EXTRA_NEWS_ITEM, item)
                .putExtra(EXTRA_NEWS_ITEM_ID, item.getId()));
    }

    public static void startActivity(Context context, String userRef, String workoutId, String newsItemId) {
        context.startActivity(getIntent(context, userRef, workoutId).putExtra(EXTRA_NEWS_ITEM_ID, newsItemId));
    }

    private static Intent getIntent(Context context, String userRef, String workoutId) {
        return new Intent(context, STWorkoutOverviewActivity.class).putExtra(EXTRA_USER_REF, userRef).putExtra(
                EXTRA_WORKOUT_ID, workoutId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userRef = getIntent().getStringExtra(EXTRA_USER_REF);
        String workoutId = getIntent().getStringExtra(EXTRA_WORKOUT_ID);
        newsItemId = getIntent().getStringExtra(EXTRA_NEWS_ITEM_ID);
        final STNewsItemWorkout newsItem = (STNewsItemWorkout) getIntent().getSerializableExtra(EXTRA_NEWS_ITEM);
        // "-" stands for the current user in the REST paths.
        isOwnWorkout = "-".equals(userRef) || userRef.equals(STAccountInfoSettings.getInstance(this).getUserRef());

        list = new ListView(this);
        // The footer is added before setContentView and before any adapter is set; older Android
        // versions accept footers only before setAdapter.
        if (newsItemId != null) {
            STNewsCommentView commentView = new STNewsCommentView(this);
            commentView.setNewsId(newsItemId);
            commentView.setSuccessListener(new STObservableAsyncTask.TaskSuccessListener<STSyncedEntities>() {
                @Override
                public void onTaskSuccess(STSyncedEntities result) {
                    // Each comment posted successfully leads to a refresh of this news item's
                    // comments.
                    refreshComments();
                }
            });
            list.addFooterView(commentView);
        }
        setContentView(list);

        // Only own workouts are looked up locally, by their start date, so workoutId must then
        // hold that number.
        STWorkout localWorkout = isOwnWorkout ? STWorkoutManager.getInstance().getWorkoutbyStartedDate(Long.parseLong(workoutId)) : null;
        if (localWorkout != null) {
            showWorkout(new STWorkoutWrapper(localWorkout));
        } else {
            // When a local workout was found, nothing is downloaded; otherwise the preview, if
            // any, is shown now and replaced by the download result.
            if (newsItem != null) {
                showWorkout(new STNewsWorkoutWrapper(newsItem));
            }
            new STGetWorkoutDetailsTask(this, userRef, workoutId, new STObservableAsyncTask.TaskSuccessListener<IWorkout>() {
                @Override
                public void onTaskSuccess(IWorkout result) {
                    showWorkout(result);
                }
            }, new STDefaultTaskFailureListener(this), null).execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        STWebtrendsHelper.onScreenView(STScreenViewEvent.NEWSSTREAM_WORKOUT, null, null);
    }

    private void showWorkout(IWorkout aWorkout) {
        workout = aWorkout;
        ITrackDetails track = workout.getTrackDetails();
        // The track's city wins. Without one, a download starts; it starts again on a later call
        // if the name is still null by then.
        if (cityName == null && track != null && track.getCityName() != null) {
            cityName = track.getCityName();
        } else if (cityName == null) {
            new STDownloadUserCityTask(this, userRef, new STObservableAsyncTask.TaskSuccessListener<String>() {
                @Override
                public void onTaskSuccess(String result) {
                    // A null result leaves the screen unchanged.
                    if (result != null) {
                        cityName = result;
                        updateItems();
                    }
                }
            }).execute();
        }
        // Items are shown at once, without a city; a finished download adds the location item by
        // rebuilding them.
        updateItems();
    }

    private void refreshComments() {
        // Refreshes just this news item through FUNC_UPDATE, so STNewsManager holds its latest
        // comments, which updateItems reads.
        new STGetNewsTask(this, null, "ALL", "ALL", new STObservableAsyncTask.TaskSuccessListener<Void>() {
            @Override
            public void onTaskSuccess(Void result) {
                // The refresh can finish before any workout is shown, and updateItems needs one.
                if (workout != null) {
                    updateItems();
                }
            }
        }, null, STGetNewsTask.FUNC_UPDATE, new String[] { newsItemId }).execute();
    }

    private void updateItems() {
        List<STDetailsItem> items = new ArrayList<STDetailsItem>();
        // Items follow a fixed order: sport type, overview, map, location, charts, splits,
        // pictures and comments. Each item except the overview is added only when its data exists.
        if (workout.getSportType() != null) {
            actionBar.setTitle(workout.getSportType().getText());
            items.add(new STDetailsSportTypeItem(this, workout.getSportType()));
        }
        items.add(new STDetailsOverviewItem(this, workout, isOwnWorkout));
        ITrackDetails track = workout.getTrackDetails();
        STCoord[] preview = track != null ? track.getPreview() : null;
        if (preview != null && preview.length > 0 && !(workout instanceof STNewsWorkoutWrapper)) {
            // One map item for the screen, with the whole track (a news item has only a preview):
            // its view holds the map fragment, which may be inflated only once.
            if (mapItem == null) {
                mapItem = new STDetailsMapItem(this, getFragmentManager(), String.valueOf(actionBar.getTitle()), track);
            }
            items.add(mapItem);
        }
        if (cityName != null) {
            items.add(new STDetailsLocationItem(this, cityName));
        }
        List<STTrackPoint> trackPoints = getTrackPoints(track);
        // No track, or a track without points, gives an empty list and therefore no chart item.
        if (!trackPoints.isEmpty()) {
            items.add(new STDetailsGraphItem(this, trackPoints));
        }
        if (workout.getSplits() != null && !workout.getSplits().isEmpty()) {
            items.add(new STDetailsSplitsItem(this, workout.getSplits()));
        }
        if (workout.getImages() != null && !workout.getImages().isEmpty()) {
            items.add(new STDetailsThumbnailView(this, workout.getStartedAt(), workout.getImages()));
        }
        STNewsItem newsItem = newsItemId != null ? STNewsManager.getInstance().getNewsItemById(newsItemId) : null;
        // Comments come from the news manager's copy of the item, which refreshComments updates.
        if (newsItem != null) {
            for (STComment comment : newsItem.getComments()) {
                items.add(new STDetailsCommentItem(this, comment));
            }
        }
        // A new adapter each time replaces the whole list content.
        list.setAdapter(new STDetailsAdapter(items));
    }

    /**
     * Track points for the charts; downloaded points get their speed from distance and time.
     */
    private static List<STTrackPoint> getTrackPoints(ITrackDetails track) {
        List<STTrackPoint> result = new ArrayList<STTrackPoint>();
        IWorkoutTrackPoint[] points = track != null ? track.getTrackPoints() : null;
        if (points == null) {
            // Both a missing track and missing points give an empty list.
            return result;
        }
        IWorkoutTrackPoint previous = null;
        for (IWorkoutTrackPoint point : points) {
            if (point instanceof STTrackPoint) {
                result.add((STTrackPoint) point);
                // Local points are kept unchanged; continue skips the assignment below, so they
                // never become previous for a downloaded point.
                continue;
            }
            // The time difference is divided by 1000 to get seconds. The first converted point
            // gets 0 here.
            double seconds = previous != null ? (point.getTime() - previous.getTime()) / 1000.0 : 0;
            // Speed in metres per second, or 0 when no positive time has passed. For example, 100
            // m at 10000 and 130 m at 15000 give 30 / 5 = 6 m/s.
            double speed = seconds > 0 ? (point.getDistanceM() - previous.getDistanceM()) / seconds : 0;
            // A point without a position is placed at latitude 0, longitude 0, so it still counts
            // in the charts.
            STCoord position = point.getPosition() != null ? point.getPosition() : new STCoord(0, 0);
            result.add(new STTrackPoint(position.getLatitude(), position.getLongitude(), point.getAltitudeM(), speed, 0,
                    point.getHeartRate(), 0, 0, point.getTime(), point.getEnergyJoules()));
            previous = point;
        }
        return result;
    }
}
