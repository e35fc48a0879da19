/*
 * An activity shows the disclaimer screen without a title bar. Tapping accept records the
 * acceptance in secure storage and launches the application's start screen. It then opens the tour
 * after it, marks the tour as shown and logs the tour screen view.
 */
package ch.ergon.feature.disclaimer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import ch.ergon.STApplication;
import ch.ergon.core.storage.STSecureStorageManager;
import ch.ergon.feature.tour.gui.STTourActivity;
import ch.ergon.feature.webtrends.STScreenViewEvent;
import ch.ergon.feature.webtrends.STWebtrendsHelper;

import com.quentiq.tracker.R;

public class STDisclaimer extends Activity{

	/**
	 * Used both as the storage key and as the value saved under it.
	 */
	public static final String ACCEPTED_FILE_NAME = "QUENTIQ.V2";

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.disclaimer_view);
        
        Button accept = (Button) findViewById(R.id.disclaimer_accept_button);
        accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				acceptClicked();
			}
        });		
	}
	
	private void acceptClicked() {
		// Saved before any launch, so the acceptance is already stored if a later startActivity
		// call throws.
		STSecureStorageManager.getInstance().saveString(ACCEPTED_FILE_NAME, ACCEPTED_FILE_NAME);
		
		Intent intent = STApplication.getStartIntent();
		startActivity(intent);
		
		showTour();
	}
	
	private void showTour() {
		// The tour is started after the start intent, so it is the newer of the two activities.
		Intent intent = new Intent(this, STTourActivity.class);
		startActivity(intent);
		STApplication.getUserSettings().setInitialtourShown(true);
		
		// Records a tour screen view for analytics, passing the home screen name as the second
		// argument.
		STWebtrendsHelper.onScreenView(STScreenViewEvent.TOUR, STScreenViewEvent.HOME_SCREEN.toString(), null, null);
	}
	
}
