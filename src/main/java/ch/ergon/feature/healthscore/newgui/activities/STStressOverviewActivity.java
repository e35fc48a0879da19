/*
 * Shows the stress history of the last 30 days as a chart drawn by a bundled HTML page inside a
 * WebView. loadData requests levels starting 30 days back; the success listener either reports no
 * data, retries once with a different request, or pads the list so the chart spans from 30 days
 * ago up to today, then stores it oldest first in data and calls initGraph. getChartWebView reads
 * data, hands the points and legend texts to a JavaScript interface, and reveals the legend once
 * the page has finished loading. On failure the no-data text is shown and the shared web error
 * handling runs; on cancel the screen closes.
 */
package ch.ergon.feature.healthscore.newgui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.utils.DateUtils;
import ch.ergon.core.utils.STErrorHandleUtils;
import ch.ergon.feature.healthscore.communication.STGetStressLevelTask;
import ch.ergon.feature.healthscore.entity.STHealthScoreManager;
import ch.ergon.feature.healthscore.entity.STHealthScoreType;
import ch.ergon.feature.healthscore.entity.STHealthScoreValue;
import ch.ergon.feature.healthscore.entity.stress.STStressLevel;
import ch.ergon.feature.healthscore.entity.stress.STStressLevelJsInterface;
import ch.ergon.feature.healthscore.newgui.activities.base.STBaseDailyHsActivity;

import com.quentiq.tracker.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class STStressOverviewActivity extends STBaseDailyHsActivity {

    /**
     * Holds copies of the padded result, oldest first; getChartWebView reads it, so it must be set
     * before the chart view is built.
     */
    private List<STStressLevel> data;
    private STHealthScoreValue hsStress;
    /**
     * Set once the empty-result retry is sent, so a second empty answer ends in the no-data text
     * instead of another retry; loadData resets it for each fresh load.
     */
    private boolean fallbackRequested;

    public static void start(Context context) {
        Intent i = new Intent(context, STStressOverviewActivity.class);
        context.startActivity(i);
    }

    @Override
    protected STHealthScoreValue getNeededHealthScore() {
        // Also keeps the fetched value in hsStress besides returning it.
        hsStress = STHealthScoreManager.getInstance().getScoreValue(STHealthScoreType.stress);
        return hsStress;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.healthscore_item_stress);
    }

    @Override
    protected int getHsPartActivationProgressTextId() {
        return R.string.me_stress_activation_steps_text;
    }

    @Override
    protected void loadData() {
        fallbackRequested = false;
        // The no-data text stays until a non-empty result replaces it with the graph title.
        graphTitleBlue.setText(R.string.me_stress_no_data_text);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -30);

        // The start argument is the day-rounded time 30 days ago, converted from milliseconds to
        // seconds and sent as a string; the other request arguments are null.
        new STGetStressLevelTask(this, null, null, String.valueOf((int) (DateUtils.roundToDays(c.getTimeInMillis()) / 1000)), null, successListener,
                failureListener, cancelListener).execute();
    }

    private STObservableAsyncTask.TaskSuccessListener<List<STStressLevel>> successListener = new STObservableAsyncTask.TaskSuccessListener<List<STStressLevel>>() {

        @Override
        public void onTaskSuccess(List<STStressLevel> result) {
            // Recomputed here as the lower edge of the 30-day window used by the padding below.
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -30);
            // A null result, or a second empty one, means no data; a first empty one retries with
            // only the last argument set to 1, and that response comes back to this same listener.
            if (result == null || (result.size() == 0 && fallbackRequested)) {
                graphTitleBlue.setText(R.string.me_stress_no_data_text);
            } else if (result.size() == 0) {
                fallbackRequested = true;
                new STGetStressLevelTask(STStressOverviewActivity.this, null, null, null, String.valueOf(1), successListener, failureListener,
                        cancelListener).execute();
            } else {
                // A single reading older than the window gets a copy with the same levels stamped
                // now placed in front, so the chart has two points; for example one reading from
                // 40 days ago becomes a now copy followed by that reading.
                if (result.size() == 1 && result.get(0).getTimeSec() < c.getTimeInMillis() / 1000) {

                    STStressLevel stressLevel = new STStressLevel(result.get(0).getLongTerm(), result.get(0).getShortTerm(), Calendar.getInstance()
                            .getTimeInMillis() / 1000);
                    result.add(0, stressLevel);
                } else {
                    // Multiplying by 1000L turns seconds into long milliseconds for the day
                    // comparison. If the first reading is not from today, a copy of its levels at
                    // today's rounded time is put in front.
                    if (DateUtils.roundToDays(result.get(0).getTimeSec() * 1000L) != DateUtils.roundToDays(Calendar.getInstance().getTimeInMillis())) {
                        STStressLevel stressLevel = new STStressLevel(result.get(0).getLongTerm(), result.get(0).getShortTerm(),
                                DateUtils.roundToDays(System.currentTimeMillis()) / 1000);
                        result.add(0, stressLevel);
                    }
                    // If the last reading is not on the day 30 days back, a copy of its levels is
                    // appended at that day. Readings from 3 and 10 days ago thus become today
                    // copy, day 3, day 10, day 30 copy.
                    if (DateUtils.roundToDays(result.get(result.size() - 1).getTimeSec() * 1000L) != DateUtils.roundToDays(c.getTimeInMillis())) {
                        STStressLevel stressLevel = new STStressLevel(result.get(result.size() - 1).getLongTerm(), result.get(result.size() - 1)
                                .getShortTerm(), DateUtils.roundToDays(c.getTimeInMillis()) / 1000);
                        result.add(stressLevel);
                    }
                }

                graphTitleBlue.setText(R.string.me_stress_graph_title);
                // The list is reversed, so the chart gets the points oldest first.
                data = new ArrayList<STStressLevel>();
                for (int i = 0; i < result.size(); i++) {
                    data.add(new STStressLevel(result.get(i).getLongTerm(), result.get(i).getShortTerm(), result.get(i)
                            .getTimeSec()));
                }
                Collections.reverse(data);
                // Called only after data is filled, because the chart view built from it reads
                // data.
                initGraph();
            }

        }
    };

    private STObservableAsyncTask.TaskFailureListener failureListener = new STObservableAsyncTask.TaskFailureListener() {

        @Override
        public void onTaskFailure(Throwable e) {
            graphTitleBlue.setText(R.string.me_stress_no_data_text);
            // Shows the no-data text first, then hands the error to the shared web error listener
            // for the usual reporting.
            STErrorHandleUtils.getCommonWebErrorListener(STStressOverviewActivity.this).onTaskFailure(e);
        }
    };

    private STObservableAsyncTask.TaskCancelListener cancelListener = new STObservableAsyncTask.TaskCancelListener() {

        @Override
        public void onTaskCancelled() {
            // A cancelled request closes the screen instead of leaving an empty chart.
            finish();
        }
    };

    @Override
    protected View getChartWebView() {
        WebView webView = new WebView(this);
        final WebSettings webSettings = webView.getSettings();
        // Enable Javascript
        webSettings.setJavaScriptEnabled(true);
        String ua = "Mozilla/5.0 (Linux; Android 4.1.1; HTC One X Build/JRO03C) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.58 Mobile Safari/537.31";
        webSettings.setUserAgentString(ua);

        // A WebView keeps only the last client set, so this one is replaced below by the client
        // that reveals the legend.
        webView.setWebViewClient(new STWebViewClient());
        webView.setWebChromeClient(new STWebChromeClient());

        // Gives the page both legend texts and the points as an array; data must already be set,
        // otherwise this line fails.
        STStressLevelJsInterface stepsJsInterface = new STStressLevelJsInterface(this, getString(R.string.me_stress_graph_long_stress_legend),
                getString(R.string.me_stress_graph_short_stress_legend), data.toArray(new STStressLevel[data.size()]));
        stepsJsInterface.setRedColor("#ed1c24");
        stepsJsInterface.setOrangeColor("#fbb040");
        stepsJsInterface.setGreenColor("#669900");
        // Register JS-Callback
        webView.addJavascriptInterface(stepsJsInterface, "stressJsInterface");
        webView.loadUrl("file:///android_res/raw/stress_level_graph.html");
        webView.setClickable(true);
        webView.setLongClickable(false);
        webView.setFocusable(false);
        webView.setFocusableInTouchMode(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setGeolocationEnabled(true);
        webSettings.setLightTouchEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The value is a percentage of the page's normal size.
        webView.setInitialScale(25);
        LinearLayout parent = new LinearLayout(this);
        parent.setOrientation(LinearLayout.VERTICAL);

        parent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Stays hidden until onPageFinished below, so the legend appears together with the drawn
        // chart.
        final View customLegend = getLayoutInflater().inflate(R.layout.stress_level_chart_legend, null);
        customLegend.setVisibility(View.GONE);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                customLegend.setVisibility(View.VISIBLE);
            }

        });
        // The vertical layout puts the chart first and the legend under it.
        parent.addView(webView);
        parent.addView(customLegend);

        return parent;
    }

    @Override
    protected int getDailyHsTypeIconResourceId() {
        return R.drawable.stress_level_large;
    }

    @Override
    protected int getEmptyDataTextId() {
        // Same text that loadData and the listeners show when no stress data exists.
        return R.string.me_stress_no_data_text;
    }
}
