/*
 * Full-screen activity that shows the workout charts for a track point list handed over in its
 * launch intent, and reloads them from the active workout on distance updates. start wraps the
 * list in a Serializable ListWrapper so it can travel in a Bundle, and onCreate unwraps it and
 * feeds it to a full-screen STWorkoutChartsLayout. Workout events arrive in workoutHasNewData, are
 * posted to a handler as the event ordinal, and are acted on in handleMessage.
 */
package ch.ergon.feature.workout.newgui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import ch.ergon.core.gui.activities.BaseActivity;
import ch.ergon.core.gui.handler.STSafeHandler;
import ch.ergon.core.gui.handler.STSafeHandlerAction;
import ch.ergon.core.location.STTrackPoint;
import ch.ergon.feature.workout.STWorkoutEvent;
import ch.ergon.feature.workout.STWorkoutEventManager;
import ch.ergon.feature.workout.STWorkoutManager;
import ch.ergon.feature.workout.STWorkoutObserver;

import com.quentiq.tracker.R;

import java.io.Serializable;
import java.util.List;

public class STWorkoutGraphsActivity extends BaseActivity implements STWorkoutObserver, STSafeHandlerAction {

    STWorkoutChartsLayout chartsLayout;

    List<STTrackPoint> points;

    private Handler handler;

    public static void start(Context context, List<STTrackPoint> points) {
        final Intent intent = new Intent(context, STWorkoutGraphsActivity.class);
        final Bundle bundle = new Bundle();
        ListWrapper lWrapper = new ListWrapper(points);
        // The key must match the one read in onCreate, and Java serialization needs the list and
        // its points to be serializable for this extra to be written.
        bundle.putSerializable("LIST_WRAPPER", lWrapper); //$NON-NLS-1$
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    static class ListWrapper implements Serializable {
        List<STTrackPoint> points;

        public List<STTrackPoint> getPoints() {
            return points;
        }

        public ListWrapper(List<STTrackPoint> points) {
            super();
            this.points = points;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListWrapper lW = (ListWrapper) getIntent().getExtras().getSerializable("LIST_WRAPPER"); //$NON-NLS-1$
        points = lW.getPoints();
        handler = new STSafeHandler(this);
        chartsLayout = new STWorkoutChartsLayout(this, true);
        chartsLayout.setTrackPoints(points);
        setContentView(chartsLayout);
        actionBar.setTitle(getString(R.string.challenges_competition_ab_title));
        actionBar.hide();
        // Registered for distance and time, although handleMessage acts only on distance;
        // onDestroy removes the registration again.
        STWorkoutEventManager.addObserver(this, STWorkoutEvent.distance, STWorkoutEvent.time);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        STWorkoutEventManager.removeObserver(this);
    }

    @Override
    public void workoutHasNewData(STWorkoutEvent dataType) {
        Message updateMessage = new Message();
        // Only the event ordinal travels in the message, and handleMessage compares it against
        // STWorkoutEvent values.
        updateMessage.arg1 = dataType.ordinal();
        handler.sendMessage(updateMessage);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.arg1 == STWorkoutEvent.distance.ordinal()) {
            // Reloads every point of the active workout, so the charts follow the live workout
            // rather than the list passed at launch.
            points = STWorkoutManager.getInstance().getActiveWorkout().getAllTrackPoints();
            chartsLayout.setTrackPoints(points);

        }

    }

}
