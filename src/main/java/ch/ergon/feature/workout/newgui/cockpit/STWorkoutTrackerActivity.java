/*
 * Shows the live cockpit of one stored workout, found by its start time, and drives the active
 * workout through start, pause, resume and stop. Workout events come from STWorkoutEventManager
 * only while the activity is resumed. workoutHasNewData just posts the event's ordinal to an
 * STSafeHandler, and handleMessage refreshes the views for that event on the handler's thread.
 * onResume subscribes and then replays the shown events, so the screen catches up with changes
 * made while it was away. Photos are taken with the camera into a file whose path survives
 * recreation through the saved state. The photo is then scaled, rotated, stored as Base64 in the
 * workout and announced as a workoutPhoto event.
 */
package ch.ergon.feature.workout.newgui.cockpit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ergon.STApplication;
import ch.ergon.core.gui.STGUIUtils;
import ch.ergon.core.gui.activities.BaseActivity;
import ch.ergon.core.gui.handler.STSafeHandler;
import ch.ergon.core.gui.handler.STSafeHandlerAction;
import ch.ergon.core.location.STTrackPoint;
import ch.ergon.core.sensor.STBluetoothManager;
import ch.ergon.core.services.STErrorManager;
import ch.ergon.core.storage.DAO.DBWorkoutPhoto;
import ch.ergon.core.storage.STSecureStorageManager;
import ch.ergon.core.utils.STBase64Utils;
import ch.ergon.core.utils.STUtils;
import ch.ergon.feature.news.entity.STCoord;
import ch.ergon.feature.webtrends.STActionEvent;
import ch.ergon.feature.webtrends.STScreenViewEvent;
import ch.ergon.feature.webtrends.STWebtrendsHelper;
import ch.ergon.feature.workout.STWorkoutEvent;
import ch.ergon.feature.workout.STWorkoutEventManager;
import ch.ergon.feature.workout.STWorkoutManager;
import ch.ergon.feature.workout.STWorkoutObserver;
import ch.ergon.feature.workout.STWorkoutSplit;
import ch.ergon.feature.workout.entity.STWorkout;
import ch.ergon.feature.workout.gui.custom.STCockpitWorkoutDetails;
import ch.ergon.feature.workout.gui.custom.STMapCockpitViewTimeBar;
import ch.ergon.feature.workout.newgui.STPhotoGalleryNew;
import ch.ergon.feature.workout.newgui.STWorkoutChartsLayout;
import ch.ergon.feature.workout.newgui.details.STWorkoutMapOverviewActivity;

import com.quentiq.tracker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Live cockpit of a workout: time, heart rate, GPS, values, photos, charts and splits, with the
 * start, pause, resume and stop buttons for the active workout.
 */
public class STWorkoutTrackerActivity extends BaseActivity implements STWorkoutObserver, STSafeHandlerAction {

    /**
     * onCreate reads this with 0 as default, so an intent without it looks up a workout started at
     * 0 and finishes when there is none.
     */
    private static final String EXTRA_STARTED_AT = "started_at";
    /**
     * Bundle key for the camera output path, which must survive if this activity is destroyed
     * while the camera app runs.
     */
    private static final String STATE_PHOTO_PATH = "photo_path";
    private static final int REQUEST_PHOTO = 1;
    /**
     * Number of thumbnail slots; a slot at or past the photo count takes a new photo instead of
     * opening the gallery.
     */
    private static final int THUMBNAIL_COUNT = 4;

    private Handler handler;
    private STWorkout workout;
    private STMapCockpitViewTimeBar timeBar;
    private STCockpitWorkoutDetails details;
    private STWorkoutDetailsThumbnailsHolder thumbnails;
    private STWorkoutChartsLayout charts;
    private ViewGroup splitsHolder;
    private Button startButton;
    private Button stopButton;
    /**
     * Target file of the pending camera capture; takePhoto sets it and onActivityResult reads it.
     */
    private String photoPath;

    /**
     * Opens the cockpit of the workout started at the given time (seconds).
     */
    public static void startActivity(Context context, long startedAt) {
        context.startActivity(new Intent(context, STWorkoutTrackerActivity.class).putExtra(EXTRA_STARTED_AT, startedAt));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The path is restored before anything else, so a camera result delivered after recreation
        // still finds its file.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString(STATE_PHOTO_PATH);
        }
        long startedAt = getIntent().getLongExtra(EXTRA_STARTED_AT, 0);
        // The thumbnails delete photos of the selected workout, so this one is selected.
        STWorkoutManager.getInstance().selectWorkout(startedAt);
        workout = STWorkoutManager.getInstance().getWorkoutbyStartedDate(startedAt);
        // The return skips all view and listener setup, which relies on a non-null workout.
        if (workout == null) {
            finish();
            return;
        }
        // workoutHasNewData posts to this handler; it is built with this activity, whose
        // handleMessage then handles each message.
        handler = new STSafeHandler(this);
        setContentView(R.layout.workout_tracker_activity);
        actionBar.setTitle(workout.getActivity().getText());

        timeBar = (STMapCockpitViewTimeBar) findViewById(R.id.map_cockpit_view_timer);
        details = (STCockpitWorkoutDetails) findViewById(R.id.tracker_details);
        thumbnails = (STWorkoutDetailsThumbnailsHolder) findViewById(R.id.thumbnails_holder);
        charts = (STWorkoutChartsLayout) findViewById(R.id.tracker_charts);
        splitsHolder = (ViewGroup) findViewById(R.id.splits_holder);
        startButton = (Button) findViewById(R.id.tracker_start_button);
        stopButton = (Button) findViewById(R.id.tracker_stop_button);
        // The screen stays on while the time bar is shown in the window, and only when the user
        // setting asks for it.
        if (STApplication.getUserSettings().getKeepDisplayOn()) {
            timeBar.setKeepScreenOn(true);
        }

        thumbnails.setThumbnailCount(THUMBNAIL_COUNT, new STWorkoutDetailsThumbnailsHolder.ThumbnailClickListener() {
            @Override
            public void onThumbnailClicked(View view, int position) {
                // A position below the photo count opens the gallery at that photo. With two
                // photos, for example, positions 0 and 1 open the gallery, while 2 and 3 start the
                // camera.
                if (position < workout.getWorkoutPhotos().size()) {
                    STPhotoGalleryNew.startActivity(STWorkoutTrackerActivity.this, workout.getStartedDate(), null, position);
                } else {
                    takePhoto();
                }
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartButtonClicked();
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This acts on the manager's active workout; setButtonStates shows the button only
                // when that is this workout.
                STWorkoutManager.getInstance().stopActiveWorkout();
                STWebtrendsHelper.onButtonClick(STActionEvent.WORKOUT_STOP);
            }
        });
        findViewById(R.id.tracker_map_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every stored track point becomes a coordinate, in order, for the map overview.
                ArrayList<STCoord> track = new ArrayList<STCoord>();
                for (STTrackPoint point : workout.getAllTrackPoints()) {
                    track.add(new STCoord(point.getLatitude(), point.getLongitude()));
                }
                STWorkoutMapOverviewActivity.start(STWorkoutTrackerActivity.this, workout.getActivity().getText(), track);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The observer is registered only while resumed; onPause removes it, so no messages are
        // posted while the screen is not in front.
        STWorkoutEventManager.addObserver(this, STWorkoutEvent.time, STWorkoutEvent.distance, STWorkoutEvent.workoutStatus,
                STWorkoutEvent.newHeartRate, STWorkoutEvent.accuracy, STWorkoutEvent.errorNotice, STWorkoutEvent.newWorkoutSplit,
                STWorkoutEvent.workoutPhoto, STWorkoutEvent.serverInfo);
        // The same events are replayed, except serverInfo, so every view shows current values at
        // once; the distance and workoutStatus replays already call populateWorkout.
        for (STWorkoutEvent event : new STWorkoutEvent[] { STWorkoutEvent.time, STWorkoutEvent.distance, STWorkoutEvent.workoutStatus,
                STWorkoutEvent.newHeartRate, STWorkoutEvent.accuracy, STWorkoutEvent.errorNotice, STWorkoutEvent.newWorkoutSplit,
                STWorkoutEvent.workoutPhoto }) {
            workoutHasNewData(event);
        }
        STWebtrendsHelper.onScreenView(STScreenViewEvent.COCKPIT, null, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        STWorkoutEventManager.removeObserver(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_PHOTO_PATH, photoPath);
    }

    @Override
    protected boolean shouldAddWorkoutPlusBeShown() {
        return false;
    }

    @Override
    public void workoutHasNewData(STWorkoutEvent event) {
        // Events may come from other threads; the views are updated in handleMessage.
        Message message = new Message();
        message.arg1 = event.ordinal();
        handler.sendMessage(message);
    }

    @Override
    public void handleMessage(Message msg) {
        STWorkoutEvent event = STWorkoutEvent.values()[msg.arg1];
        switch (event) {
        case time:
            timeBar.setTimeText(STUtils.getTimeFromSeconds(workout.getElapsedTime()));
            break;
        case distance:
            // The charts get the full track list each time, not just the new points, and the
            // details are drawn again.
            charts.setTrackPoints(workout.getAllTrackPoints());
            details.populateWorkout(workout);
            break;
        case serverInfo:
            details.populateWorkout(workout);
            break;
        case workoutStatus:
            details.populateWorkout(workout);
            setButtonStates();
            break;
        case newHeartRate:
            ((TextView) findViewById(R.id.map_cockpit_top_bar_hr_label)).setText(STBluetoothManager.getInstance()
                    .getLastHearRateMeasurement().heartRateString());
            break;
        case accuracy:
            STGUIUtils.setGPSAccuracy((ImageView) findViewById(R.id.map_cockpit_top_bar_gps_image));
            break;
        case errorNotice:
            ((TextView) findViewById(R.id.map_cockpit_top_bar_error_label)).setText(STErrorManager.getInstance().getStatsBarMessage());
            break;
        case newWorkoutSplit:
            updateSplits();
            break;
        case workoutPhoto:
            updateThumbnails();
            break;
        default:
            break;
        }
    }

    /**
     * The start button is visible only when this workout is the manager's active one and is not
     * finished. The stop button is also hidden while the workout is only created. The label
     * follows the state: created gives start, running gives pause, anything else gives resume. For
     * example, an active paused workout shows resume and stop.
     */
    private void setButtonStates() {
        boolean isActive = workout == STWorkoutManager.getInstance().getActiveWorkout() && !workout.isFinished();
        startButton.setVisibility(isActive ? View.VISIBLE : View.GONE);
        stopButton.setVisibility(isActive && !workout.isCreated() ? View.VISIBLE : View.GONE);
        if (workout.isCreated()) {
            startButton.setText(R.string.workout_action_start);
        } else if (workout.isRunning()) {
            startButton.setText(R.string.workout_action_pause);
        } else {
            startButton.setText(R.string.workout_action_resume);
        }
    }

    /**
     * States are checked in the same order as the labels in setButtonStates; a workout in none of
     * the three states is left unchanged. The manager calls act on the active workout, which is
     * this one whenever the button is visible.
     */
    private void onStartButtonClicked() {
        STWorkoutManager manager = STWorkoutManager.getInstance();
        if (workout.isCreated()) {
            manager.startActiveWorkout();
            STWebtrendsHelper.onButtonClick(STActionEvent.WORKOUT_START);
        } else if (workout.isRunning()) {
            manager.pauseActiveWorkout();
            STWebtrendsHelper.onButtonClick(STActionEvent.WORKOUT_PAUSE);
        } else if (workout.isPaused()) {
            manager.resumeActiveWorkout();
            STWebtrendsHelper.onButtonClick(STActionEvent.WORKOUT_RESUME);
        }
    }

    private void updateSplits() {
        // The whole list is rebuilt on each split event.
        splitsHolder.removeAllViews();
        List<STWorkoutSplit> splits = workout.getWorkoutSplits();
        for (int i = 0; i < splits.size(); i++) {
            // Split times are cumulative.
            double time = i == 0 ? splits.get(i).getTime() : splits.get(i).getTime() - splits.get(i - 1).getTime();
            splitsHolder.addView(new STSplitWrapper(this, i + 1, time).getView());
        }
    }

    private void updateThumbnails() {
        // All thumbnails are rebuilt from the workout's photos, decoded at thumbnail size. The
        // index i is the position that comes back in onThumbnailClicked.
        thumbnails.clear();
        List<DBWorkoutPhoto> photos = workout.getWorkoutPhotos();
        for (int i = 0; i < photos.size(); i++) {
            thumbnails.addThumbnail(STGUIUtils.getBitmapFromBase64(photos.get(i).getImageBase64(),
                    STGUIUtils.getThumbnailSizeInPxls()), i);
        }
    }

    private void takePhoto() {
        // The file path depends on the workout's activity. EXTRA_OUTPUT makes the camera write the
        // full image there, so the result intent's data is never read.
        photoPath = STSecureStorageManager.getInstance().getFullImagePath(workout.getActivity());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
        startActivityForResult(intent, REQUEST_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture is ignored, and photoPath keeps its last value.
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK) {
            Bitmap bitmap = STGUIUtils.getScaledImage(photoPath, STGUIUtils.getMaxWorkoutImageSizeInPxls());
            // A null bitmap adds nothing and sends no event.
            if (bitmap != null) {
                bitmap = STGUIUtils.rotateBitmap(bitmap, STGUIUtils.getCameraPhotoOrientation(this, photoPath));
                workout.addWorkoutPhoto(STBase64Utils.convertToJPGandEncode64(bitmap));
                // onActivityResult runs before onResume, while this activity is not yet
                // subscribed. Its own thumbnails come from the workoutPhoto replay in onResume;
                // this call informs the other observers.
                STWorkoutEventManager.notifyWorkoutObservers(STWorkoutEvent.workoutPhoto);
                STWebtrendsHelper.onButtonClick(STActionEvent.ADD_PHOTO);
            }
        }
    }
}
