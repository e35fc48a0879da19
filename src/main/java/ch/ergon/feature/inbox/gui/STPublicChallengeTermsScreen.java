package ch.ergon.feature.inbox.gui;

import android.os.Bundle;
import android.view.View;

import ch.ergon.core.gui.activities.BaseActivity;

import com.quentiq.tracker.R;

/**
 * Shows the terms of public and global challenges; the result is 111 when they are accepted and
 * 112 when they are rejected.
 */
public class STPublicChallengeTermsScreen extends BaseActivity {
	/**
	 * These are custom codes, not RESULT_OK. Leaving with back, without pressing a button, gives
	 * the caller RESULT_CANCELED instead of either code.
	 */
	private static final int RESULT_TERMS_ACCEPTED = 111;
	private static final int RESULT_TERMS_REJECTED = 112;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_challenge_terms_activity);
		actionBar.setTitle(R.string.challenge_terms_title);
		findViewById(R.id.accept_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_TERMS_ACCEPTED);
				finish();
			}
		});
		findViewById(R.id.reject_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_TERMS_REJECTED);
				finish();
			}
		});
	}
}
