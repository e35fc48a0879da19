/*
 * Shows a screen with text but no answer input. updateGUI picks the content by message type. For a
 * nutrition question set it shows the current question's text with the nutrition icon and summary
 * title. For any other type it shows the stress questionnaire texts. The avatar is chosen by
 * runtime class, so subclasses such as STNutritionSuccessActivity show their own avatar.
 */
package ch.ergon.feature.inbox.questionnaire.gui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ergon.core.communication.syncedEntities.STSyncEntityType;

import com.quentiq.tracker.R;

public class STNutritionNoAnswerActivity extends STNutritionAbstractQuestionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nutrition_no_answer_view_no_scroll);

        onCreateEnd();
    }

    @Override
    protected void updateGUI() {
        super.updateGUI();

        TextView text = (TextView) findViewById(R.id.nutrition_question_text);

        // Any message type other than NUTRITION_QUESTION_SET falls through to the stress
        // questionnaire texts.
        if (message.getType().equals(STSyncEntityType.NUTRITION_QUESTION_SET)) {
            text.setText(getNutritionManager().getCurrentQuestion().getText().getTranslatedText().getText());
            ((ImageView) findViewById(R.id.friend_icon)).setImageResource(R.drawable.nutrition_inbox_icon_large);
            ((TextView) findViewById(R.id.nutrition_question)).setText(R.string.inbox_nutritionquestionset_summary);
        } else {
            text.setText(R.string.stress_questionnaire_learn_more);
            ((TextView) findViewById(R.id.nutrition_question)).setText(R.string.inbox_stress_questions_title);
        }

        ImageView img = (ImageView) findViewById(R.id.nutrition_question_avatar_bottom_center_large);
        img.setImageDrawable(STAvatar.fromClass(getApplicationContext(), getClass()).getDrawable(getApplicationContext()));

    }
}
