package ch.ergon.core.location;

import android.location.Location;
import android.location.LocationListener;

import ch.ergon.core.services.STServices;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Location listener that takes a single fix: it stops after the first fix with an accuracy, or
 * reports a timeout when none came in time.
 */
public class STTimeoutableLocationOneTimeListener extends STLocationListener {

    public interface TimeoutLisener {

        void onTimeouted(LocationListener sender);
    }

    private final Timer timer = new Timer();

    private boolean finished;

    public STTimeoutableLocationOneTimeListener(final long timeoutMillis, final TimeoutLisener timeoutListener) {
        this.timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // The timer thread and the location callbacks race; finish() lets only the first
                // of them through, so a fix after the timeout is dropped and a timeout after a fix
                // reports nothing.
                if (finish()) {
                    timeoutListener.onTimeouted(STTimeoutableLocationOneTimeListener.this);
                }
            }
        }, timeoutMillis);
    }

    @Override
    public void onLocationChanged(final Location location) {
        // A fix without accuracy is ignored and does not end listening, because the && skips
        // finish().
        if (location.hasAccuracy() && finish()) {
            super.onLocationChanged(location);
        }
    }

    /**
     * Ends the listening once; false if it had ended before.
     */
    private synchronized boolean finish() {
        if (this.finished) {
            return false;
        }
        this.finished = true;
        this.timer.cancel();
        STServices.getInstance().getLocationManager().removeUpdates(this);
        return true;
    }
}
