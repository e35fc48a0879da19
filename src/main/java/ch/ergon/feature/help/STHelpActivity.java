/*
 * Shows the FAQ by reading the raw faq HTML through the inherited loader into a web view titled
 * for help. Each resume reports an FAQ screen view with the tracking path from the starting
 * intent.
 */
package ch.ergon.feature.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import ch.ergon.feature.webtrends.STScreenViewEvent;
import ch.ergon.feature.webtrends.STWebtrendsHelper;

import com.quentiq.tracker.R;

/**
 * FAQ help activity.
 * Displays the faq text in a web view.
 */
public class STHelpActivity extends STHTMLActivity {

    public static final String KEY_WEBTRENDS_PATH = "webtrends_path";

    /**
     * Starts the activity without extras, so the tracking path that onResume reads from the intent
     * is null when launched this way.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, STHelpActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_view);

        WebView webview = (WebView) findViewById(R.id.help_webview);
        getSupportActionBar().setTitle(R.string.help_top_title_bar);

        loadHTMLFile(webview, R.raw.faq);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String path = getIntent().getStringExtra(KEY_WEBTRENDS_PATH);
        STWebtrendsHelper.onScreenView(STScreenViewEvent.FAQ, path, null, null);
    }
}
