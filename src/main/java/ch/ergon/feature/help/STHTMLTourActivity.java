/*
 * Shows the tour by reading the raw tour HTML through the inherited loader into a web view with no
 * title bar. Each resume reports a tour screen view with the tracking path taken from the starting
 * intent.
 */
package ch.ergon.feature.help;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import ch.ergon.feature.webtrends.STScreenViewEvent;
import ch.ergon.feature.webtrends.STWebtrendsHelper;

import com.quentiq.tracker.R;

/**
 * Tour activity.
 * Presents the tour in a web view.
 */
public class STHTMLTourActivity extends STHTMLActivity {

    public static final String KEY_WEBTRENDS_PATH = "webtrends_path";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature has to be requested before setContentView, because Android refuses
        // feature requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.help_view);

        WebView webview = (WebView) findViewById(R.id.help_webview);
        loadHTMLFile(webview, R.raw.tour);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String path = getIntent().getStringExtra(KEY_WEBTRENDS_PATH);
        STWebtrendsHelper.onScreenView(STScreenViewEvent.TOUR, path, null, null);
    }
}
