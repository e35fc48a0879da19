/*
 * Shows the intro screen for a questionnaire inbox message and hands the user on to the
 * questionnaire itself. onCreate reads the message id from the launching intent, looks the message
 * up in the inbox message manager and then fills the header views from it in updateGUI. The next
 * button starts STNutritionMainActivity with the same message id and closes this screen, while the
 * skip button only closes it.
 */
package ch.ergon.feature.inbox.stress.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ergon.core.utils.STUtils;
import ch.ergon.feature.inbox.STInboxMessageManager;
import ch.ergon.feature.inbox.entity.STInboxMessage;
import ch.ergon.feature.inbox.gui.STInboxMessagesDetailsActivity;
import ch.ergon.feature.inbox.questionnaire.gui.STNutritionMainActivity;
import ch.ergon.feature.inbox.utils.STInboxMessageResourceFactory;

import com.quentiq.tracker.R;

import java.util.Date;

/**
 * Activity displays an intro screen to a 'regular' questionnaire, that starts on finish
 */
public class STStressQuestionnairIntroActivity extends STInboxMessagesDetailsActivity {

    /**
     * Intent extra key for the message id; the same key is used again when the questionnaire
     * screen is started.
     */
    public static final String MESSAGE_ID = "message_id";
    /**
     * The message associated with the detail we're displaying
     */
    protected STInboxMessage message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stress_questionnair_intro_screen);
        final String messageId = getIntent().getStringExtra(MESSAGE_ID);
        // The message has to be loaded before updateGUI runs, because every header field and the
        // next button read it.
        message = STInboxMessageManager.getInstance().getMessage(messageId);
        updateGUI();
    }

    /**
     * Called after the message has been obtained from the message manager. Use this to adjust GUI to
     * the actual content of the message.
     */
    private void updateGUI() {
        final ImageView inboxIcon = (ImageView) findViewById(R.id.inbox_icon);
        final ImageView mascot = (ImageView) findViewById(R.id.mascot_image);
        final TextView sender = (TextView) findViewById(R.id.sender);
        final TextView datetime = (TextView) findViewById(R.id.datetime);
        final TextView summary = (TextView) findViewById(R.id.summary);
        final int iconResource = STInboxMessageResourceFactory.getInboxIconResource(message);
        // The resource factory reports that a message has no icon as -1; in that case the image
        // already in the layout stays.
        if (iconResource != -1) {
            inboxIcon.setImageResource(iconResource);
        }
        mascot.setImageDrawable(this.getResources().getDrawable(
                STUtils.genderImage(R.drawable.male_ipad, R.drawable.female_ipad)));
        sender.setText(STInboxMessageResourceFactory.getInboxMessageTitle(this, message));
        // The message date is taken as seconds and multiplied by 1000L in long arithmetic, so it
        // can't overflow int, to give the milliseconds Date expects; for example 1,500,000,000
        // becomes 1,500,000,000,000.
        datetime.setText(STUtils.getSmartDateString(new Date(message.getDate()*1000L)));
        summary.setText(STInboxMessageResourceFactory.getInboxMessageShortInformation(this, message));

        final Button skipButton = (Button) findViewById(R.id.navbar_skip_button);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final Button nextButton = (Button) findViewById(R.id.navbar_submit_button);
        // onSubmit is set by a field initializer, so it already exists when onCreate calls this
        // method.
        nextButton.setOnClickListener(onSubmit);
    }

    /*
     * PRIVATE VARIABLES
     * =================
     */

    /**
     * Listener for next button
     */
    private View.OnClickListener onSubmit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(STStressQuestionnairIntroActivity.this, STNutritionMainActivity.class);
            intent.putExtra(MESSAGE_ID, message.getId());
            startActivity(intent);
            // Finishing after starting the questionnaire takes the intro off the back stack, so
            // pressing back there does not return here.
            finish();
        }
    };
}
