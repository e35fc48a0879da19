/*
 * Lists gym workouts and downloads templates from the server when the bottom-bar button is
 * pressed. onCreate sets the layout, menu and STGYMWorkoutTableAdapter. addListeners then makes
 * row taps open the detail screen and makes the button start an STGetGymWorkoutTask. On success,
 * the returned workouts, which the parser has already stored, go to STGYMWorkoutManager, and the
 * list is told to redraw.
 */
package ch.ergon.feature.gym.gui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.gui.STMenuUtility;
import ch.ergon.core.utils.STErrorHandleUtils;
import ch.ergon.feature.gym.STGYMWorkoutManager;
import ch.ergon.feature.gym.communication.STGetGymWorkoutTask;
import ch.ergon.feature.gym.entity.STGYMWorkout;
import ch.ergon.feature.gym.gui.adapter.STGYMWorkoutTableAdapter;

import com.quentiq.tracker.R;

import java.util.List;

/**
 * This class represents the list of gym workouts, with a button to download the workout templates.
 */
public class STGYMWorkoutTableActivity extends Activity
{
    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gym_workout_table);
        
        STMenuUtility.loadGYMWorkoutTableMenu(this);
        
        final ListView lv = (ListView) findViewById(R.id.gym_workout_table_list_view);
        lv.setBackgroundColor(Color.WHITE);
        ListAdapter listAdapter = new STGYMWorkoutTableAdapter();
        lv.setAdapter(listAdapter);
        // Must follow setContentView, because it looks up the list and the button in the inflated
        // layout.
        addListeners();
    }
    
    private void addListeners() {
        final ListView lv = (ListView) findViewById(R.id.gym_workout_table_list_view);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                gymWorkoutSelected(position);
            }
        });
        
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.include_button1);
        // The button is looked up inside the included bottom bar, not in the whole activity view.
        Button button = (Button) relativeLayout.findViewById(R.id.bottom_bar_button_overlay);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public synchronized void onClick(View v)
            {
                downloadGYMWorkouts();
            }
        });
    }

    /**
     * The position is not used, so every row opens the same detail screen.
     */
    private void gymWorkoutSelected(int position) {
        startActivity(new Intent(STGYMWorkoutTableActivity.this, STGYMWorkoutDetailTableActivity.class));
    }
    
    private void downloadGYMWorkouts() {
        // No cancel listener is passed, and failures go to the shared web error listener, which
        // gets this activity.
        new STGetGymWorkoutTask(this, successListener, STErrorHandleUtils.getCommonWebErrorListener(this), null).execute();
    }
    
    /**
     * Created with the activity, before onCreate runs; it runs only when a download succeeds.
     */
    private STObservableAsyncTask.TaskSuccessListener<List<STGYMWorkout>> successListener = 
            new STObservableAsyncTask.TaskSuccessListener<List<STGYMWorkout>>()
            {
                
                @Override
                public void onTaskSuccess(List<STGYMWorkout> result)
                {
                    // The manager receives the new workouts before the adapter is notified, so the
                    // redraw follows the update.
                    STGYMWorkoutManager.getInstance().update(result);
                    final ListView lv = (ListView) findViewById(R.id.gym_workout_table_list_view);
                    // The cast relies on the adapter set in onCreate being a BaseAdapter.
                    BaseAdapter adapter = (BaseAdapter) lv.getAdapter();
                    adapter.notifyDataSetChanged();
                }
            };
}
