package ch.ergon.feature.inbox.questionnaire.gui;

import android.view.View;
import android.widget.TextView;

import com.quentiq.tracker.R;

/**
 * Class used for displaying slider questions in the get nutrition questionnaire.
 * 
 * 
 */
public class STNutritionSliderQuestionActivity extends STNutritionNumericQuestionActivity
{
    @Override
    protected void updateGUI()
    {
        super.updateGUI();

        ((TextView) findViewById(R.id.nutritionSeekBarValue)).setVisibility(View.GONE);
    }
}
