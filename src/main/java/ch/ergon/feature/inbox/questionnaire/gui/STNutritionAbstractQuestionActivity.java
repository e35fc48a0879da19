/*
 * Base for nutrition question screens. It shows the current question's translated text and an info
 * button that opens a popup with translated text and optional drawable images. Subclasses add
 * integer answer values through addAnswerValue. On submit those values become an answer stored in
 * the manager. The screen then finishes and opens one of three things: the hint screen, when
 * exactly one value was chosen and its option has a hint; the next question's activity; or, when
 * no question remains, it calls done and marks the answers read.
 */
package ch.ergon.feature.inbox.questionnaire.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.ergon.core.gui.STGUIUtils;
import ch.ergon.core.services.STServices;
import ch.ergon.feature.inbox.questionnaire.entity.STAbstractOption;
import ch.ergon.feature.inbox.questionnaire.entity.STAnswer;
import ch.ergon.feature.inbox.questionnaire.entity.STAnswerValues;
import ch.ergon.feature.inbox.questionnaire.entity.STNutritionQuestion;
import ch.ergon.feature.inbox.questionnaire.entity.STPopupHolder;
import ch.ergon.feature.inbox.questionnaire.entity.STPopupImages;
import ch.ergon.feature.inbox.questionnaire.entity.STTranslatedStrings;

import com.quentiq.tracker.R;

public abstract class STNutritionAbstractQuestionActivity extends STNutritionAbstractActivity {
    private static final int POP_UP_IMAGE_WIDTH = 180;
    private static final int POP_UP_IMAGE_HEIGHT = 120;
    private static final int PADDING = 4;
    /**
     * Values chosen on this screen only. The list is created in onCreate, so addAnswerValue and
     * submit may only run after onCreate.
     */
    private STAnswerValues answerValues;
    private static final String ANSWER_VALUE = "answerValue";

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        answerValues = new STAnswerValues();
    }

    private void setPopup(RelativeLayout questionForm) {
        STNutritionQuestion question = getNutritionManager().getCurrentQuestion();

        // The popup button is searched within the form that holds the question text, not in the
        // whole window.
        Button button = (Button) questionForm.findViewById(R.id.nutritionPopupButtonQuestion);
        showPopup(button, question, question.getText());
    }

    protected void showPopup(final Button popupButton, final STPopupHolder popupHolder, final STTranslatedStrings title) {
        // When the holder has neither popup text nor image, the button is hidden instead of
        // showing an inactive icon.
        if (popupHolder.hasAnyPopup()) {
            // a popup text or image was found
            popupButton.setBackgroundResource(R.drawable.ic_dialog_info);
            // The holder travels as the button's tag and is read back in the click handler.
            popupButton.setTag(popupHolder);
            popupButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (v instanceof Button) {
                        Button button = (Button) v;
                        showPopupDialog((STPopupHolder) button.getTag(), title);
                    }

                }
            });
        } else {
            popupButton.setVisibility(View.GONE);
        }
    }

    protected void showPopupDialog(STPopupHolder question, STTranslatedStrings title) {
        AlertDialog.Builder dialogueBuilder = new AlertDialog.Builder(this);
        dialogueBuilder.setIcon(R.drawable.info_light);
        // The OK button has no listener. Pressing it only dismisses the dialog.
        dialogueBuilder.setNegativeButton(android.R.string.ok, null);

        AlertDialog dialogue = dialogueBuilder.create();

        // getTranslatedText picks the app language and falls back to the default language when
        // that text is missing or empty.
        dialogue.setMessage(question.getPopup().getTranslatedText().getText());

        if (question.hasPopupImage()) {
            LayoutInflater inflater = (LayoutInflater) STServices.getInstance().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is inflated without a parent and then becomes the dialog's custom view
            // beneath the message.
            View view = inflater.inflate(R.layout.nutrition_dialogue_with_image, null);
            loadImages(view, question.getPopupImage());
            dialogue.setView(view);
        }
        dialogue.show();
    }

    /**
     * <p>
     * Load the different images with their ids in the layout.
     * </p>
     * 
     * @param view
     *            the base view
     * @param images
     *            the images holder
     */
    private void loadImages(View view, STPopupImages images) {
        String packageName = STServices.getInstance().getContext().getPackageName();
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialogue_image_list_view);

        layout.postInvalidate();
        for (String imageId : images) {
            // Each image string is used as a drawable resource name in this package. getIdentifier
            // yields 0 for an unknown name.
            int id = STServices.getInstance().getContext().getResources().getIdentifier(imageId, "drawable", packageName);
            ImageView newImageView = new ImageView(this);
            newImageView.setPadding(PADDING, PADDING, PADDING, PADDING);
            // getPixelsForOneDip is called with 120 and 180. intValue truncates the results before
            // they become the layout size.
            Double height = STGUIUtils.getPixelsForOneDip(this, POP_UP_IMAGE_HEIGHT);
            Double width = STGUIUtils.getPixelsForOneDip(this, POP_UP_IMAGE_WIDTH);
            newImageView.setLayoutParams(new LinearLayout.LayoutParams(width.intValue(), height.intValue()));
            newImageView.setImageResource(id);
            layout.addView(newImageView);
            layout.requestLayout();
        }
        layout.postInvalidate();
        layout.requestLayout();
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.ergon.feature.inbox.questionnaire.gui.STNutritionAbstractActivity#updateGUI()
     */
    @Override
    protected void updateGUI() {
        super.updateGUI();

        TextView question = (TextView) findViewById(R.id.nutrition_question);

        // Layouts without a nutrition_question view skip both the question text and the popup
        // setup.
        if (question != null) {
            question.setText(getNutritionManager().getCurrentQuestion().getText().getTranslatedText().getText());

            // The question TextView's direct parent must be a RelativeLayout, or this cast throws.
            setPopup((RelativeLayout) question.getParent());
        }
    }

    protected STNutritionQuestion getCurrentQuestion() {
        return getNutritionManager().getCurrentQuestion();
    }

    protected void addAnswerValue(int answerValue) {
        answerValues.add(answerValue);
    }

    @Override
    protected View.OnClickListener getSubmitButtonListener() {
        return new SubmitButtonListener();
    }

    private boolean hasHint() {
        boolean result = false;
        // The hint is only checked for exactly one chosen value. For example, [2] looks up option
        // 2's hint, while [1, 3] or an empty list never lead to the hint screen.
        if (answerValues.size() == 1) {
            STAbstractOption options = getNutritionManager().getOptionOfAnswer(answerValues.get(0));
            if (options != null) {
                if (options.hasHint()) {
                    result = true;
                }
            }
        }
        return result;
    }

    private void showHint() {
        STAbstractOption option = getNutritionManager().getOptionOfAnswer(answerValues.get(0));
        if (option.hasHint()) {

            // This instance is created only so its class can be put in the intent.
            Activity controller = new STNutritionHintActivity();

            Intent intent = new Intent(this, controller.getClass());
            intent.putExtra("message_id", message.getId());
            // The single chosen value is passed along so the hint screen can find its option.
            intent.putExtra(ANSWER_VALUE, answerValues.get(0));
            intent.putExtra(QUESTION_MODULE_TITLE, getIntent().getStringExtra(QUESTION_MODULE_TITLE));
            startActivity(intent);
        }
    }

    public class SubmitButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            STNutritionQuestion question = getNutritionManager().getCurrentQuestion();
            STAnswer answer = new STAnswer(question.getIdentifier(), answerValues, question);

            // update current answers
            getNutritionManager().addAnswer(answer);
            // The screen finishes before the next one starts, so it drops out of the back stack.
            // Back from the next screen therefore does not return here.
            finish();
            // A hint takes precedence over advancing. In that case nextQuestion is not called
            // here.
            if (hasHint()) {
                showHint();
            } else if (getNutritionManager().nextQuestion()) {
                askQuestion(getNutritionManager().getCurrentQuestion());
            } else {
                // Reached when nextQuestion reports no further question. The message is completed,
                // then the stored answers are marked read.
                done();
                getNutritionManager().setCurrentAnswersRead();
            }
        }
    }
}
