/*
 * Shows the no-answer screen with this class's avatar in a larger image view when the layout has
 * one.
 */
package ch.ergon.feature.inbox.questionnaire.gui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.quentiq.tracker.R;

public class STNutritionSuccessActivity extends STNutritionNoAnswerActivity
{
    @Override
    protected void updateGUI()
    {
        super.updateGUI();

        ImageView img = (ImageView) findViewById(R.id.nutrition_question_avatar_bottom_center_huge);
        Drawable pic = (STAvatar.fromClass(getApplicationContext(), getClass())).getDrawable(getApplicationContext());
        // Layouts without the huge view keep the base screen. When the huge view is present, the
        // base update runs again and the large avatar is hidden in favour of the huge one.
        if (img != null)
        {
            img.setImageDrawable(pic);
            super.updateGUI();
            findViewById(R.id.nutrition_question_avatar_bottom_center_large).setVisibility(View.GONE);
            findViewById(R.id.nutrition_question_avatar_bottom_center_huge).setVisibility(View.VISIBLE);
        }
        else
        {
            super.updateGUI();
        }
    }


}
