/*
 * Lists a workout's splits as rows inside the splits holder. The split times are treated as
 * cumulative, so each row shows the difference from the previous split. One STSplitWrapper view is
 * added per split, and the holder is hidden when there are none.
 */
package ch.ergon.feature.workout.newgui.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.ergon.core.gui.controls.STDetailsItem;
import ch.ergon.feature.workout.STWorkoutSplit;
import ch.ergon.feature.workout.newgui.cockpit.STSplitWrapper;

import com.quentiq.tracker.R;

import java.util.List;

public class STDetailsSplitsItem extends STDetailsItem {

    private List<STWorkoutSplit> workoutSplits;
    private ViewGroup splitsHolder;

    public STDetailsSplitsItem(Context context, List<STWorkoutSplit> workoutSplits) {
        super(context);
        this.workoutSplits = workoutSplits;
    }

    @Override
    public View inflateView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.workout_details_splits_view, null);
    }

    @Override
    public void updateView(View view) {
        splitsHolder = (ViewGroup) view.findViewById(R.id.splits_holder);

        //  update splits
        splitsHolder.removeAllViews();
        if (workoutSplits != null && !workoutSplits.isEmpty()) {
            // Rows are numbered from 1. With times 300, 610 and 900, the rows read 1: 300, 2: 310
            // and 3: 290. The first row uses its time as is.
            for (int i = 0; i < workoutSplits.size(); i++) {
                if (i == 0) {
                    addSplit(i + 1, workoutSplits.get(i).getTime());
                } else {
                    addSplit(i + 1, workoutSplits.get(i).getTime() - workoutSplits.get(i - 1).getTime());
                }
            }
            splitsHolder.setVisibility(View.VISIBLE);
        } else {
            // A null or empty list hides the holder, so no empty section is shown.
            splitsHolder.setVisibility(View.GONE);
        }
    }

    private void addSplit(int index, double time) {
        STSplitWrapper splitWrapper = new STSplitWrapper(getContext(), index, time);
        splitsHolder.addView(splitWrapper.getView());
    }

}
