/*
 * Decides whether the service host can be reached by opening a TCP connection to it, and keeps the
 * answer in one static flag that all callers share. The singleton constructor sets the flag to
 * true and starts a timer that checks again every 30 seconds. isHostReachable trusts a true flag
 * as it is but runs a blocking check when the flag is false. Each time a check changes the flag,
 * workout observers receive a reachability event, so they hear about changes, not about every
 * check.
 */
package ch.ergon.core.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ch.ergon.STApplication;
import ch.ergon.core.utils.STConstants;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.settings.STUserSettings;
import ch.ergon.feature.workout.STWorkoutEvent;
import ch.ergon.feature.workout.STWorkoutEventManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/*
 * This class is responsible to check reachability of the service host.
 */

public final class STReachability {
    /**
     * Timeout of the connect below, in milliseconds.
     */
    private static final int TIME_OUT = 3000;
    public static final int CHECK_HOST_REACHABILITY = 30000;

    // Singleton
    private static STReachability singleton;
    private static boolean canReachHost;

    /**
     * A true flag is returned with no network I/O. A false flag makes the caller's thread run a
     * full check, which can block for up to TIME_OUT during the connect.
     */
    public static boolean isHostReachable() {
        if (canReachHost) {
            return canReachHost;
        }
        else {
            updateHostReachabilityNow();
            return canReachHost;
        }
    }


    private STReachability() {
        // Setting the flag to true means the first failing timer check sees a change and fires a
        // reachability event. Before getInstance runs, the flag is false by default, so
        // isHostReachable checks every time.
        canReachHost = true;
        createTimmer();
    }

    public static STReachability getInstance() {
        if (singleton == null) {
            singleton = new STReachability();

        }

        return singleton;



    }

    /**************************** helpers that work independently from context **********************************/

    private static NetworkInfo getNetworkInfo() {
        ConnectivityManager cm =
                (ConnectivityManager) STApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo;
    }

    /**
     * Returns true while the network is still connecting. isWiFi below needs a fully connected
     * network.
     */
    public static boolean isOnline() {
        NetworkInfo netInfo = getNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Returns true when connection is from WIFI
     */
    public boolean isWiFi() {
        NetworkInfo netInfo = getNetworkInfo();
       if ( netInfo != null && netInfo.isConnected() && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
           return true;
       }

        return false;
    }

    /**
     * True whenever the cellular-data setting is on. When it is off, this is true only on a
     * connected WiFi network.
     */
    public boolean isStressDataUploadAllowed() {
        boolean cellularData = STUserSettings.getUserSettings().isCellularData();
        if (cellularData || (!cellularData && isWiFi())) {
            return true;
        }

        return false;
    }


    /**
     * The first run comes 30000 ms after the call and then every 30000 ms, on the Timer's own
     * thread. Each call makes a new Timer with its own schedule.
     */
    public void createTimmer() {
        Timer timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                updateHostReachabilityNow();
            }
        }, CHECK_HOST_REACHABILITY, CHECK_HOST_REACHABILITY);
    }

    public static void updateHostReachabilityNow() {
        boolean exists = false;

        // When offline no socket is opened, so exists stays false and the flag can only drop to
        // false.
        if (isOnline()) {
            SocketAddress sockaddr;
            try {
                URL url = new URL("https://www.service-host.example/");
                String host = url.getHost();
                int port = STConstants.HTTP_80;
                // The port comes from the URL's protocol: https uses HTTP_443, anything else
                // HTTP_80.
                if (url.getProtocol().equalsIgnoreCase("https")) {
                    port = STConstants.HTTP_443;
                }
                sockaddr = new InetSocketAddress(host, port);
                Socket sock = new Socket();
                try {
                    // The connect waits at most TIME_OUT ms. A timeout, a refused connection or a
                    // failed lookup throws IOException, which leaves exists false. The finally
                    // block closes the socket on both paths.
                    sock.connect(sockaddr, TIME_OUT);
                    STLog.d("We have reachability!");
                    exists = true;
                } finally {
                    sock.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The event fires only on a change. For example, a host that stays down over many checks
        // sends one event, at the first true to false switch.
        if (exists != canReachHost) {
            canReachHost = exists;
            STWorkoutEventManager.notifyWorkoutObservers(STWorkoutEvent.reachability);
        }

    }

}
