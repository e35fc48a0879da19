/*
 * Shows the help feedback page by loading a URL from a string resource straight into a web view,
 * with the action bar titled for feedback, instead of reading a raw HTML file as the sibling
 * activities do.
 */
package ch.ergon.feature.help;

import android.os.Bundle;
import android.webkit.WebView;

import com.quentiq.tracker.R;

/**
 * HTML feedback activity.
 * Displays feedback context in a web view.
 */
public class STHTMLFeedbackActivity extends STHTMLActivity {

    public static final String KEY_WEBTRENDS_PATH = "webtrends_path";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_view);

        WebView webview = (WebView) findViewById(R.id.help_webview);
        getSupportActionBar().setTitle(R.string.navigation_help_feedback);

        int link = R.string.navigation_help_feedback_link;
        webview.loadUrl(getString(link));
    }
}
