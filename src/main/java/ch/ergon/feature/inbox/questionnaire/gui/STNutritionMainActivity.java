package ch.ergon.feature.inbox.questionnaire.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ch.ergon.feature.inbox.STInboxMessageManager;
import ch.ergon.feature.inbox.entity.STInboxMessage;
import ch.ergon.feature.inbox.gui.STInboxMessagesDetailsActivity;
import ch.ergon.feature.inbox.questionnaire.entity.STNutritionManager;
import ch.ergon.feature.inbox.questionnaire.entity.STNutritionQuestion;
import ch.ergon.feature.inbox.utils.STInboxMessageResourceFactory;

/**
 * Handles the questionnaire and acts as the interface between all activities that need to be called and {@link STNutritionManager}.
 * <p>
 * Here, the intent is filled with the needed information.
 * </p>
 * 
 */
public class STNutritionMainActivity extends STInboxMessagesDetailsActivity
{
    private String messageId;
    private final STNutritionManager nutritionManager = STNutritionManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        messageId = getIntent().getStringExtra("message_id");
        // The set is loaded before the check so an unknown or missing message_id ends in an
        // exception.
        nutritionManager.loadQuestionSet(messageId);
        if (!nutritionManager.isQuestionSet(messageId))
        {
            throw new IllegalArgumentException("No message to display. Have you passed the message ID?");
        }

        startAsking();
    }

    /**
     * Initate call to first nutrition screen. Following questions will be addressed from within individual screens.
     * 
     */
    protected void startAsking()
    {
        // Close this entry screen; the question screens take over from here
        finish();
        // Obtain the first question to address
        STNutritionQuestion currentQuestion = nutritionManager.getCurrentQuestion();
        // With no current question nothing is started, and since this screen already finished, the
        // flow simply ends.
        if (currentQuestion != null)
        {
            STInboxMessage message = STInboxMessageManager.getInstance().getMessage(messageId);
            // Only the class of the returned Activity is used, to build the intent.
            Activity controller = nutritionManager.getResponsibleActivity(currentQuestion);
            Intent intent = new Intent(this, controller.getClass());
            intent.putExtra("message_id", messageId);
            intent.putExtra("module_title", STInboxMessageResourceFactory.getInboxMessageTitle(this, message));
            startActivity(intent);
        }
    }
}
