/*
 * Shows a white list backed by STGYMWorkoutDetailTableAdapter. Tapping a row opens
 * STGYMWorkoutEntryActivity and passes the row position as the entry type.
 */
package ch.ergon.feature.gym.gui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import ch.ergon.core.gui.STMenuUtility;
import ch.ergon.feature.gym.gui.adapter.STGYMWorkoutDetailTableAdapter;

import com.quentiq.tracker.R;

public class STGYMWorkoutDetailTableActivity
        extends Activity
{
    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gym_workout_detail_table);
        
        STMenuUtility.loadGYMWorkoutDetailTableMenu(this);
        
        final ListView lv = (ListView) findViewById(R.id.gym_workout_detail_table_list_view);
        lv.setBackgroundColor(Color.WHITE);
        lv.setAdapter(new STGYMWorkoutDetailTableAdapter());
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
            {
                showWorkoutEntryView(position);
            }
        });
        
    }
    
    /**
     * The position goes into a Bundle under GYM_WORKOUT_ENTRY_TYPE_KEY, and the Bundle goes into
     * the Intent under the same key. STGYMWorkoutEntryActivity unwraps it in the same two steps
     * and compares it to exercise type ordinals. So position 0 shows the cardio form, 1 the
     * repetitive form and 3 the frequency form. Position 2 matches no branch and keeps the
     * layout's default content.
     */
    private void showWorkoutEntryView(final Integer position)
    {
        final Intent workoutEntry = new Intent(STGYMWorkoutDetailTableActivity.this, STGYMWorkoutEntryActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putInt(STGYMWorkoutEntryActivity.GYM_WORKOUT_ENTRY_TYPE_KEY, position);
        workoutEntry.putExtra(STGYMWorkoutEntryActivity.GYM_WORKOUT_ENTRY_TYPE_KEY, bundle);
        startActivity(workoutEntry);
    }
}
