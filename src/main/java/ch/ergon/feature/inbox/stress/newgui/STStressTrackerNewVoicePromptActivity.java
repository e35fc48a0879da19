/*
 * Shows the introductory screen of a voice-recording stress prompt under the stress module title.
 * Its next button opens the voice recording activity for the inherited message's id.
 */
package ch.ergon.feature.inbox.stress.newgui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import ch.ergon.feature.inbox.gui.STInboxMessagesDetailsActivity;

import com.quentiq.tracker.R;

public class STStressTrackerNewVoicePromptActivity extends STInboxMessagesDetailsActivity {

    /**
     * Launches this screen with the id under the "message_id" extra, the same key the HRV screens
     * use.
     */
    public static void start(Context context, String messageId) {
        Intent intent = new Intent(context, STStressTrackerNewVoicePromptActivity.class);
        intent.putExtra("message_id", messageId);
        context.startActivity(intent);
    }

    @Override
    protected boolean shouldNotifyUnreadInboxes() {
        // Returns false to opt out of the base activity's unread-inbox notification.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.stress_voice_prompt_new_screen_layout);

        actionBar.setTitle(R.string.onboarding_module_stress);

        Button nextBtn = (Button) findViewById(R.id.stress_voice_next_btn);

        nextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes on only the id, read from the inherited message field.
                STStressTrackerNewVoiceRecordActivity.start(STStressTrackerNewVoicePromptActivity.this, STStressTrackerNewVoicePromptActivity.this.message.getId());

            }
        });
    }

}
