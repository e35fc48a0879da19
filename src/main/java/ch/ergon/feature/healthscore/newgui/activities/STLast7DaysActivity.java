/*
 * Shows weekly statistics for the user reference stored in the account settings, as a list of
 * detail items. onCreate starts one task; its success listener hands the result to populate, which
 * builds the list items. When goals were reached, populate also starts a second task for reached
 * goals, whose listener appends one more item to the adapter. A failure of the first task shows an
 * alert whose button closes the screen, and a cancel closes it at once; a failure of the goals
 * task is only logged. goalIds links populate to the goals listener and is kept in the saved
 * instance state.
 */
package ch.ergon.feature.healthscore.newgui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.gui.STAlertManager;
import ch.ergon.core.gui.activities.BaseActivity;
import ch.ergon.core.gui.adapters.STDetailsAdapter;
import ch.ergon.core.gui.controls.STDetailsItem;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.accountInfo.storage.STAccountInfoSettings;
import ch.ergon.feature.goal.communication.STGetGoalsTask;
import ch.ergon.feature.goal.entity.STGoal;
import ch.ergon.feature.goal.entity.STGoalState;
import ch.ergon.feature.healthscore.communication.STGetLast7DaysTask;
import ch.ergon.feature.healthscore.entity.STFriendScore;
import ch.ergon.feature.healthscore.entity.last7days.STLast7DaysActivityDuration;
import ch.ergon.feature.healthscore.entity.last7days.STLast7DaysDailySteps;
import ch.ergon.feature.healthscore.entity.last7days.STLast7DaysWeightChange;
import ch.ergon.feature.healthscore.entity.last7days.STLast7DaysWorkoutEnergy;
import ch.ergon.feature.healthscore.entity.last7days.STLast7daysWorkoutDuration;
import ch.ergon.feature.healthscore.entity.last7days.STWeeklyStats;
import ch.ergon.feature.healthscore.newgui.controls.last7days.ILast7DaysActivityItem;
import ch.ergon.feature.healthscore.newgui.controls.last7days.ILast7DaysFriendItem;
import ch.ergon.feature.healthscore.newgui.controls.last7days.STLast7DaysActivitiesListItem;
import ch.ergon.feature.healthscore.newgui.controls.last7days.STLast7DaysFriendsListItem;
import ch.ergon.feature.healthscore.newgui.controls.last7days.STLast7DaysGoalsListItem;
import ch.ergon.feature.healthscore.newgui.controls.last7days.STLast7DaysTrendListItem;

import com.quentiq.tracker.R;

import java.util.ArrayList;
import java.util.List;

public class STLast7DaysActivity extends BaseActivity
{
    private static final String KEY_GOAL_IDS = "goal_ids";
    /**
     * Ids of goals reached this week. populate sets it and goalsSuccessListener uses it to filter
     * reached goals; it stays null if no goal was reached and nothing was restored.
     */
    private ArrayList<String> goalIds;
    /**
     * Created at the end of populate; goalsSuccessListener adds its item to it later.
     */
    private STDetailsAdapter adapter;

    public static void start(Context ctx)
    {
        Intent i = new Intent(ctx, STLast7DaysActivity.class);
        ctx.startActivity(i);
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.last7days_activity);

        getSupportActionBar().setTitle(R.string.me_last7days_title);

        // The listener fields passed here are field initialisers, so they are already set when
        // onCreate runs.
        new STGetLast7DaysTask(this, STAccountInfoSettings.getInstance(this).getUserRef(), statSuccessListener, last7DaysFailureListener, taskCancelListener)
                .execute();
    }

    @Override protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Keeps goalIds across recreation; a null list is saved and restored as null.
        outState.putStringArrayList(KEY_GOAL_IDS, goalIds);
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored ids serve the goals filter unless populate replaces them with a fresh
        // non-empty list.
        goalIds = savedInstanceState.getStringArrayList(KEY_GOAL_IDS);
    }

    private STObservableAsyncTask.TaskSuccessListener<STWeeklyStats> statSuccessListener = new STObservableAsyncTask.TaskSuccessListener<STWeeklyStats>()
    {
        @Override public void onTaskSuccess(STWeeklyStats result)
        {
            populate(result);
        }
    };

    private STObservableAsyncTask.TaskSuccessListener<List<STGoal>> goalsSuccessListener = new STObservableAsyncTask.TaskSuccessListener<List<STGoal>>()
    {
        @Override public void onTaskSuccess(List<STGoal> result)
        {
            if (!result.isEmpty())
            {
                // Keeps only the goals whose id is among this week's ids. With ids g1 and g3 and
                // reached goals g1, g2 and g3, the item gets g1 and g3; if none match, no item is
                // added.
                List<STGoal> reached7Days = new ArrayList<STGoal>();
                for (STGoal goal : result)
                    if (goalIds != null && goalIds.contains(goal.getId()))
                    {
                        reached7Days.add(goal);
                    }

                if (!reached7Days.isEmpty())
                {
                    STLast7DaysGoalsListItem listItem = new STLast7DaysGoalsListItem(STLast7DaysActivity.this, reached7Days);
                    adapter.addItem(listItem);
                }
            }
        }
    };

    private STObservableAsyncTask.TaskFailureListener last7DaysFailureListener = new STObservableAsyncTask.TaskFailureListener()
    {
        @Override public void onTaskFailure(Throwable throwable)
        {
            // Any failure of the weekly load shows the same generic loading-error alert, and
            // clicking its button closes the screen.
            String title = STLast7DaysActivity.this.getString(R.string.server_error_title);
            String description = STLast7DaysActivity.this.getString(R.string.any_error_loadingError);
            STAlertManager.getInstance().showAlert(STLast7DaysActivity.this, title, description, new DialogInterface.OnClickListener()
            {
                @Override public void onClick(DialogInterface dialog, int which)
                {
                    STLast7DaysActivity.this.finish();
                }
            });
        }
    };

    private STObservableAsyncTask.TaskFailureListener goalsFailureListener = new STObservableAsyncTask.TaskFailureListener()
    {
        @Override public void onTaskFailure(Throwable throwable)
        {
            // Only logs, so the list is shown without a goals item.
            STLog.d("Failed to get the goal details : " + throwable);
        }
    };

    private STObservableAsyncTask.TaskCancelListener taskCancelListener = new STObservableAsyncTask.TaskCancelListener()
    {
        @Override public void onTaskCancelled()
        {
            // Cancelling the weekly load closes the screen.
            STLast7DaysActivity.this.finish();
        }
    };

    private void populate(STWeeklyStats result)
    {
        List<STDetailsItem> items = new ArrayList<STDetailsItem>();

        // Workout duration and daily steps are always added, each with its own no-data title and
        // text for its empty view. The remaining sections are added only when they hold data.
        final STLast7daysWorkoutDuration workoutDuration = result.getWorkoutDuration();
        final STLast7DaysTrendListItem workoutTimeTrend = new STLast7DaysTrendListItem(this, workoutDuration);
        workoutTimeTrend.setEmptyViewTitle(getString(R.string.me_last7days_no_data_text));
        workoutTimeTrend.setEmptyViewText(getString(R.string.me_last7days_no_data_workout_text));
        items.add(workoutTimeTrend);

        final STLast7DaysDailySteps dailySteps = result.getDailySteps();
        STLast7DaysTrendListItem dailyStepsTrend = new STLast7DaysTrendListItem(this, dailySteps);
        dailyStepsTrend.setEmptyViewTitle(getString(R.string.me_last7days_no_data_text));
        dailyStepsTrend.setEmptyViewText(getString(R.string.me_last7days_no_data_steps_text));

        items.add(dailyStepsTrend);

        final STLast7DaysWorkoutEnergy workoutEnergy = result.getWorkoutEnergy();
        if (!workoutEnergy.isEmpty())
        {
            STLast7DaysTrendListItem workoutEnergyTrend = new STLast7DaysTrendListItem(this, workoutEnergy);
            items.add(workoutEnergyTrend);
        }

        final STLast7DaysWeightChange weightChange = result.getWeightChange();
        if (!weightChange.isEmpty())
        {
            STLast7DaysTrendListItem weightChangeTrend = new STLast7DaysTrendListItem(this, weightChange);
            items.add(weightChangeTrend);
        }

        final List<STLast7DaysActivityDuration> favoriteActivities = result.getFavoriteActivities();
        if (!favoriteActivities.isEmpty())
        {
            // Copies into a list typed by the item interface, because a list of the concrete type
            // cannot be passed where a list of the interface is expected; element order is kept.
            List<ILast7DaysActivityItem> cast = new ArrayList<ILast7DaysActivityItem>();
            for (STLast7DaysActivityDuration ad : favoriteActivities)
                cast.add(ad);
            STLast7DaysActivitiesListItem favActivities = new STLast7DaysActivitiesListItem(this, cast);
            items.add(favActivities);
        }

        final List<STFriendScore> newFriendsThisWeek = result.getNewFriendsThisWeek();
        if (!newFriendsThisWeek.isEmpty())
        {
            List<ILast7DaysFriendItem> cast = new ArrayList<ILast7DaysFriendItem>();
            // Same interface-typed copy as for favourite activities, keeping the order.
            for (STFriendScore fs : newFriendsThisWeek)
                cast.add(fs);
            STLast7DaysFriendsListItem friends = new STLast7DaysFriendsListItem(this, cast);
            items.add(friends);
        }

        final List<String> goalsReachedThisWeek = result.getGoalsReachedThisWeek();
        if (!goalsReachedThisWeek.isEmpty())
        {
            // The cast requires the result to be an ArrayList so it can go into the saved Bundle;
            // any other List type throws ClassCastException here.
            goalIds = (ArrayList<String>) goalsReachedThisWeek;
            // Asks only for goals in the REACHED state; goalsSuccessListener then narrows them to
            // this week's ids.
            STGoalState[] states = new STGoalState[] { STGoalState.REACHED };
            STGetGoalsTask task = new STGetGoalsTask(this, STAccountInfoSettings.getInstance(this).getUserRef(), states, goalsSuccessListener,
                    goalsFailureListener);
            task.execute();
        }

        // Assigned after the goals task is started; the goals listener appends its item to this
        // adapter.
        adapter = new STDetailsAdapter(items);
        ListView list = (ListView) findViewById(android.R.id.list);
        // The list and its empty view come from the layout through the framework ids list and
        // empty.
        list.setEmptyView(findViewById(android.R.id.empty));
        list.setAdapter(adapter);
    }

}
