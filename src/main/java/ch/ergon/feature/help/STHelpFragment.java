/*
 * Shows the FAQ inside a fragment rather than an activity. onCreateView inflates the help layout,
 * titles the host activity's action bar and fills the web view from the raw faq file, which is
 * read as UTF-8 and handed over as an HTML string. While the fragment is shown, the options menu
 * loses its inbox and add-workout items.
 */
package ch.ergon.feature.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import ch.ergon.core.services.STServices;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.quentiq.tracker.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Help fragment.
 *
 */
public class STHelpFragment extends SherlockFragment {

    public static final String TAG = "STHelpFragment";
    public static final String KEY_WEBTRENDS_PATH = "webtrends_path";

    /**
     * Same loader as STHTMLActivity: UTF-8 lines are joined with a newline, so line breaks are
     * kept.
     */
    protected static String loadHelpFile(int resId) throws IOException {
        InputStream in = STServices.getInstance().getContext().getResources().openRawResource(resId);

        InputStream is = new BufferedInputStream(in);
        BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        String strLine;
        StringBuffer result = new StringBuffer();
        while ((strLine = br.readLine()) != null) {
            result = result.append(strLine).append('\n');
        }

        br.close();
        is.close();
        return result.toString();
    }

    /**
     * Any failure while reading or loading is printed and swallowed, so the web view stays as it
     * was. The asset base URL makes relative links in the HTML resolve against the app's assets
     * folder.
     */
    protected void loadHTMLFile(WebView webview, int html) {
        String output;
        try {
            output = loadHelpFile(html);
            webview.loadDataWithBaseURL("file:///android_asset/", output, "text/html", "utf-8", null);
            webview.getSettings().setDefaultTextEncodingName("utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters from the container are not applied to
        // the root view.
        View helpView = inflater.inflate(R.layout.help_view, null);

        WebView webview = (WebView) helpView.findViewById(R.id.help_webview);
        getSherlockActivity().getSupportActionBar().setTitle(R.string.help_top_title_bar);

        loadHTMLFile(webview, R.raw.faq);

        return helpView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Both items are removed each time the menu is prepared, before the superclass gets its
        // turn.
        menu.removeItem(R.id.ID_ACTION_INBOX);
        menu.removeItem(R.id.ID_ACTION_ADD_WORKOUT);
        super.onPrepareOptionsMenu(menu);
    }
}
