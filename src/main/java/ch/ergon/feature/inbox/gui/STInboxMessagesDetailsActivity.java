package ch.ergon.feature.inbox.gui;

import android.os.Bundle;

import ch.ergon.core.gui.activities.BaseActivity;
import ch.ergon.feature.inbox.STInboxMessageManager;
import ch.ergon.feature.inbox.entity.STInboxMessage;

/**
 * Base of the inbox detail screens: resolves the message given by the "message_id" extra.
 */
public abstract class STInboxMessagesDetailsActivity extends BaseActivity {

	/**
	 * The message associated with the detail we're displaying
	 */
	protected STInboxMessage message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resolved in the base onCreate, so subclasses can use message right after calling
		// super.onCreate.
		message = STInboxMessageManager.getInstance().getMessage(getIntent().getStringExtra("message_id"));
	}

	/**
	 * Marks the message as answered; the inbox uploads answered messages when it resumes.
	 */
	protected void done() {
		STInboxMessageManager.getInstance().setMessageAnswered(message, true);
	}
}
