package ch.ergon.feature.help;

import android.webkit.WebView;

import ch.ergon.core.gui.activities.BaseActivity;
import ch.ergon.core.services.STServices;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Activity to load HTML files and content.
 *
 */
public abstract class STHTMLActivity extends BaseActivity {

    /**
     * Reads a raw resource as UTF-8 and joins its lines with a newline, so line breaks are
     * kept in the result.
     */
    protected static String loadHelpFile(int resId) throws IOException {
        InputStream in = STServices.getInstance().getContext().getResources().openRawResource(resId);

        InputStream is = new BufferedInputStream(in);
        BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        String strLine;
        StringBuffer result = new StringBuffer();
        while ((strLine = br.readLine()) != null) {
            // readLine strips the terminator, so a newline is appended after each line to
            // keep text split over two lines apart.
            result = result.append(strLine).append('\n');
        }

        br.close();
        is.close();
        return result.toString();
    }

    protected void loadHTMLFile(WebView webview, int html) {
        String output;
        try {
            output = loadHelpFile(html);
            // The asset base URL lets relative links in the HTML resolve against bundled assets.
            webview.loadDataWithBaseURL("file:///android_asset/", output, "text/html", "utf-8", null);
            webview.getSettings().setDefaultTextEncodingName("utf-8");
        } catch (Exception e) {
            // Any failure leaves the web view as it was and is only printed.
            e.printStackTrace();
        }
    }

    @Override
    protected boolean shouldAddWorkoutPlusBeShown() {
        return false;
    }

    @Override
    protected boolean shouldNotifyUnreadInboxes() {
        return false;
    }
}
