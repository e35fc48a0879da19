/*
 * Shows the introductory screen of an HRV measurement prompt from the inbox. The next button hands
 * the inherited message's id to the recording screen. The learn-more button opens an explanation
 * screen with the prompt's localized explanation text.
 */
package ch.ergon.feature.inbox.stress.newgui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.ergon.feature.explanation.STExplanationActivity;
import ch.ergon.feature.inbox.gui.STInboxMessagesDetailsActivity;
import ch.ergon.feature.inbox.stress.communication.STMeasurementPrompt;

import com.quentiq.tracker.R;

public class STStressTrackerHRVNewPromptActivity extends STInboxMessagesDetailsActivity {

    /**
     * Launches this screen with the id under the "message_id" extra, the same key the recording
     * activity reads to find its prompt.
     */
    public static void start(Context context, String messageId) {
        Intent intent = new Intent(context, STStressTrackerHRVNewPromptActivity.class);
        intent.putExtra("message_id", messageId);
        context.startActivity(intent);
    }

    @Override
    protected boolean shouldNotifyUnreadInboxes() {
        // Returns false to opt this screen out of the base activity's unread-inbox notification.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.stress_hrv_prompt_new_screen_layout);

        actionBar.setTitle("HRV");

        final TextView promptLabel = (TextView) findViewById(R.id.stress_hrv_prompt_label);
        
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The bottom margin is one and a half times the label's text size in pixels, rounded. For
        // example, 32px text gives a 48px gap, with fixed 10px side margins.
        params.setMargins(10, 0, 10, (int) Math.round(promptLabel.getTextSize() * 1.5));
        promptLabel.setLayoutParams(params);

        this.findViewById(R.id.stress_hrv_next_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the id is passed on; the recording screen looks the message up again
                // itself.
                STStressTrackerNewHRVRecordActivity.start(STStressTrackerHRVNewPromptActivity.this, STStressTrackerHRVNewPromptActivity.this.message.getId());
            }
        });

        this.findViewById(R.id.stress_hrv_learn_more_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(STStressTrackerHRVNewPromptActivity.this, STExplanationActivity.class);
                // Casts the inherited message to STMeasurementPrompt, so this screen must be
                // started for a measurement prompt or the cast throws.
                intent.putExtra("text", ((STMeasurementPrompt) message).getExplanationTextLocalized());
                startActivity(intent);
            }
        });
    }
}
