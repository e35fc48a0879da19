/*
 * Simulates GPS for tests through one shared instance. start launches a worker thread that reads
 * "a,b" number lines from a raw resource. It builds Location fixes with random accuracy of 0 to
 * 100 and the current clock time. Each fix goes to the registered listener, 600 ms apart. The
 * lines are used twice, the second time with the two numbers swapped. stop clears the listener,
 * and the worker checks it before each line and returns when it is null.
 */
package ch.ergon.core.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Looper;

import ch.ergon.core.services.STServices;
import ch.ergon.core.utils.STAssert;

import com.quentiq.tracker.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

/**
 * The location simulator used for testing purposes. It gives locations to the location listener.
 * The location simulator reads out the coordinates from file R.raw.fakelocations.
 *
 */
public final class STLocationSimulator {

	/**
	 * Milliseconds slept after each fix.
	 */
	private static final int TIME_BETWEEN_POINTS = 600;
	private static final float SIMULATED_SPEED_LOW = 0.0f;
	private static final float SIMULATED_SPEED_HIGH = 4.0f;
	private static final int AUTO_PAUSE_LOWER_LIMIT = 5;
	private static final int AUTO_PAUSE_UPPER_LIMIT = 45;
	private static final int MAX_RANDOM = 100;
	private static final int SIMULATED_ACCURACY_MAX = 100;
	private LocationListener locationListener;
	private static STLocationSimulator simulator;
	
	private STLocationSimulator() {
	}
	
	/**
	 * Made on first use and reused after that.
	 */
	public static STLocationSimulator getInstance() {
		if (simulator == null) {
			simulator = new STLocationSimulator();
		}
		return simulator;
	}
	
	public void setLocationListener(LocationListener locationListener) {
		STAssert.assertTrue(locationListener != null);
		this.locationListener = locationListener;
	}
	
	public void start() {
		// Each call starts its own thread, so two calls give two parallel feeds.
		Thread thread = new Thread(new STLocationSimulatorTask());
		thread.start();
	}
	
	public void stop() {
		locationListener = null;
	}
	
	/**
	 * Feeds the coordinates of the raw resource to the location listener, first as read and then
	 * with latitude and longitude swapped.
	 */
	private class STLocationSimulatorTask implements Runnable {

		private static final int SIMULATED_SPEED = 10;

		public void run() {
			try {
				Looper.prepare();
				InputStream raw = STServices.getInstance().getContext().getResources().openRawResource(R.raw.fakelocations);
		        InputStream in = new BufferedInputStream(raw);
		        BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		        // WARNING: Make sure there is no empty line at the end of the file as this could lead to a NumberFormatException
		        String strLine = br.readLine();
		        Location tmpLocation;
		        // This counter gives the moving/stopped cycle. In the first pass, values 1 to 5
		        // give 4 m/s and 6 to 46 give 0. After 46 it goes back to 1, so each cycle is 5
		        // moving fixes and then 41 stopped ones. The count carries over into the second
		        // pass.
		        int autoPauseSim = 1;
		        while (strLine != null) {
		        	if (locationListener == null) {
		        		return;
		        	}
		        	tmpLocation = new Location("Simulation");
		        	// Each line must hold at least two comma-separated numbers.
		        	String[] tokens = strLine.split(",");
		        	tmpLocation.setLatitude(Double.parseDouble(tokens[0]));
		        	tmpLocation.setLongitude(Double.parseDouble(tokens[1]));
		        	tmpLocation.setAccuracy((float) (Math.random() * SIMULATED_ACCURACY_MAX));
		        	// The timestamp is the time of sending, not a value from the file.
		        	tmpLocation.setTime(Calendar.getInstance().getTimeInMillis());
		        	if (autoPauseSim > AUTO_PAUSE_LOWER_LIMIT) {
		        		tmpLocation.setSpeed(SIMULATED_SPEED_LOW);
		        	} else {
		        		tmpLocation.setSpeed(SIMULATED_SPEED_HIGH);
		        	}
		        	strLine = br.readLine();
		        	if (autoPauseSim > AUTO_PAUSE_UPPER_LIMIT) {
		        		autoPauseSim = 0;
		        	}		        	
		        	autoPauseSim++;
		        	// The listener is called on this worker thread.
		        	locationListener.onLocationChanged(tmpLocation);
					Thread.sleep(TIME_BETWEEN_POINTS);
		        }
		        raw.close();
		        
		        raw = STServices.getInstance().getContext().getResources().openRawResource(R.raw.fakelocations);
		        in = new BufferedInputStream(raw);
		        br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		        strLine = br.readLine();
		        while (strLine != null) {
		        	if (locationListener == null) {
		        		return;
		        	}
		        	tmpLocation = new Location("Simulation");
		        	String[] tokens = strLine.split(",");
		        	tmpLocation.setLatitude(Double.parseDouble(tokens[1]));
		        	tmpLocation.setLongitude(Double.parseDouble(tokens[0]));
		        	tmpLocation.setAccuracy((float) (Math.random() * SIMULATED_ACCURACY_MAX));
		        	// In the stopped phase the speed becomes 0 and the line is not advanced, so
		        	// the same coordinate repeats. Only moving fixes keep 10 and move to the next
		        	// line.
		        	tmpLocation.setSpeed(SIMULATED_SPEED);
		        	if (autoPauseSim > AUTO_PAUSE_LOWER_LIMIT) {
		        		tmpLocation.setSpeed(SIMULATED_SPEED_LOW);
		        	} else {
		        		strLine = br.readLine();
		        	}
		        	
		        	if (autoPauseSim > AUTO_PAUSE_UPPER_LIMIT) {
		        		autoPauseSim = 0;
		        	}		        	
		        	autoPauseSim++;
		        	locationListener.onLocationChanged(tmpLocation);
					Thread.sleep(TIME_BETWEEN_POINTS);
		        }
		        br.close();
		        in.close();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
