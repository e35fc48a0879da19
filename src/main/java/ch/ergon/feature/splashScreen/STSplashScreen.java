/*
 * Shows the splash layout and then hands off to the application's start screen from a background
 * thread, closing the splash so it is not left on the back stack.
 */
package ch.ergon.feature.splashScreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Window;

import ch.ergon.STApplication;

import com.quentiq.tracker.R;

public class STSplashScreen extends Activity {

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash_view);

        // The hand-off runs off the UI thread, so the splash layout can be drawn while the start
        // intent is prepared.
        Thread mythread = new Thread() {
            @Override
            public void run() {
                startCode();
            }
        };
        mythread.start();
    }

    private void startCode() {
        // Gives this worker thread a message queue, since creating a Handler on a thread without a
        // Looper throws.
        Looper.prepare();
        Intent intent = STApplication.getStartIntent();
        startActivity(intent);
        finish();
    }
}
