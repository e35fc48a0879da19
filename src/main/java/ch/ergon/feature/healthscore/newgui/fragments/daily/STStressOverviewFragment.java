/*
 * Loads the last 30 days of stress levels and shows them as a chart in a WebView, with a legend
 * below it. loadData resets the fallback flag and starts the request, and the success listener
 * then receives the list. If the list is empty, the listener asks once more for a single latest
 * value. If not, it pads the list so the chart spans from 30 days ago to today, stores an
 * oldest-first copy in data and calls initGraph. getChartWebView reads data and hands it to the
 * page through a JavaScript interface, so it depends on data having been filled first.
 */
package ch.ergon.feature.healthscore.newgui.fragments.daily;

import android.annotation.SuppressLint;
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
import ch.ergon.feature.healthscore.newgui.fragments.base.STBaseDailyHsFragment;

import com.quentiq.tracker.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class STStressOverviewFragment extends STBaseDailyHsFragment {

    public static final String TAG = "STStressOverviewFragment";

    /**
     * Points for the chart, oldest first. The success listener rebuilds this list and
     * getChartWebView reads it, so it stays null until a non-empty result arrives.
     */
    private List<STStressLevel> data;

    private STHealthScoreValue hsStress;

    /**
     * Set by loadData to false and by the first empty result to true, so an empty answer to the
     * fallback request does not start yet another request.
     */
    private boolean fallbackRequested;

    /**
     * Receives the task result. It treats index 0 as the newest point and the last index as the
     * oldest. It may add padding points to the list itself, so that list must accept add.
     */
    private STObservableAsyncTask.TaskSuccessListener<List<STStressLevel>> successListener = new STObservableAsyncTask.TaskSuccessListener<List<STStressLevel>>() {
        @Override
        public void onTaskSuccess(List<STStressLevel> result) {
            Calendar c = Calendar.getInstance();
            // c marks the start of the 30-day window: now minus 30 days.
            c.add(Calendar.DATE, -30);
            if (result == null) {
                graphTitleBlue.setText(R.string.me_stress_no_data_text);
            } else { 
                if (result.size() == 0) { // if stress is not calculated yet
                    // An empty range triggers a second request with a count of "1" and no start
                    // time; its result comes back through this same listener, so it is sent only
                    // once per load.
                    if (!fallbackRequested) {
                        fallbackRequested = true;
                        new STGetStressLevelTask(getSherlockActivity(), null, null, null, String.valueOf(1), successListener, failureListener, cancelListener).execute();
                    }
                } else {
                    // A lone point older than the window is repeated with the current, unrounded
                    // time, so the chart has two points. For example, a value from 40 days ago
                    // becomes [now, day-40].
                    if (result.size() == 1 && result.get(0).getTimeSec() < c.getTimeInMillis() / 1000) {
                        STStressLevel stressLevel = new STStressLevel(result.get(0).getLongTerm(), result.get(0).getShortTerm(), Calendar.getInstance().getTimeInMillis() / 1000);
                        result.add(0, stressLevel);
                    } else {
                        // If the newest point is not from today, a copy is put in front at the
                        // start of today. For example, points on day-3 and day-10 become [today,
                        // day-3, day-10].
                        if (DateUtils.roundToDays(result.get(0).getTimeSec() * 1000) != DateUtils
                                .roundToDays(Calendar.getInstance().getTimeInMillis())) {
                            STStressLevel stressLevel = new STStressLevel(result.get(0).getLongTerm(), result.get(0).getShortTerm(), DateUtils.roundToDays(System.currentTimeMillis() ) / 1000 );
                            result.add(0, stressLevel);
                        }
                        
                        // If the oldest point is not on the window's first day, a copy is appended
                        // at that day's start. This continues the example above as [today, day-3,
                        // day-10, day-30], so the line covers the full 30 days.
                        if (DateUtils.roundToDays(result.get(result.size() -1 ).getTimeSec() * 1000) != DateUtils
                                .roundToDays(c.getTimeInMillis())) {
                            STStressLevel stressLevel = new STStressLevel(result.get(result.size() -1).getLongTerm(), result.get(result.size() -1 ).getShortTerm(), DateUtils.roundToDays(c.getTimeInMillis()) / 1000);
                            result.add(stressLevel);
                        }
                    }

                    graphTitleBlue.setText(R.string.me_stress_graph_title);
                    // A fresh list is built, so earlier chart data is never mixed with the new
                    // result.
                    data = new ArrayList<STStressLevel>();
                    // The list is reversed, so the chart gets the points oldest first.
                    for (int i = 0; i < result.size(); i++) {
                        data.add(new STStressLevel(result.get(i).getLongTerm(), result.get(i).getShortTerm(), result
                                .get(i).getTimeSec()));
                    }
                    Collections.reverse(data);

                    initGraph();
                }
            }
        }
    };

    /**
     * A failure shows the no-data text, then passes the error to the shared web error handler.
     */
    private STObservableAsyncTask.TaskFailureListener failureListener = new STObservableAsyncTask.TaskFailureListener() {
        @Override
        public void onTaskFailure(Throwable e) {
            graphTitleBlue.setText(R.string.me_stress_no_data_text);
            STErrorHandleUtils.getCommonWebErrorListener(getSherlockActivity()).onTaskFailure(e);
        }
    };

    /**
     * Cancelling leaves the title as loadData set it, which is the no-data text.
     */
    private STObservableAsyncTask.TaskCancelListener cancelListener = new STObservableAsyncTask.TaskCancelListener() {
        @Override
        public void onTaskCancelled() {
            // show nothing
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        getSherlockActivity().getSupportActionBar().setTitle(R.string.healthscore_item_stress);
    }

    @Override
    protected int getHsPartActivationProgressTextId() {
        return R.string.me_stress_activation_steps_text;
    }

    @Override
    protected int getEmptyDataTextId() {
        return R.string.me_stress_no_data_text;
    }

    @Override
    protected int getDailyHsTypeIconResourceId() {
        return R.drawable.stress_level_large;
    }

    @Override
    protected STHealthScoreValue getNeededHealthScore() {
        return STHealthScoreManager.getInstance().getScoreValue(STHealthScoreType.stress);
    }

    @Override
    protected void loadData() {
        // Clearing the flag lets an empty result start one fallback request again on each load.
        fallbackRequested = false;
        graphTitleBlue.setText(R.string.me_stress_no_data_text);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -30);
        // The start time is the first moment of the day 30 days back, given in whole seconds as a
        // string. The count argument is null here, while the fallback request sets the count and
        // leaves the start null.
        new STGetStressLevelTask(getSherlockActivity(), null, null, String.valueOf((int) (DateUtils.roundToDays(c.getTimeInMillis()) / 1000)), null, successListener, failureListener,
                cancelListener).execute();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected View getChartWebView() {
        WebView webView = new WebView(getSherlockActivity());

        final WebSettings webSettings = webView.getSettings();

        // enable JavaScript so that the charts work
        webSettings.setJavaScriptEnabled(true);

        String ua = "Mozilla/5.0 (Linux; Android 4.1.1; HTC One X Build/JRO03C) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.58 Mobile Safari/537.31";

        //set the appropriate user agent
        webSettings.setUserAgentString(ua);

        // prevent WebView from opening links in a browser
        webView.setWebViewClient(new STWebViewClient());

        webView.setWebChromeClient(new STWebChromeClient());

        // The legend strings and the points go to the page as an array. This line needs data to be
        // non-null.
        STStressLevelJsInterface stepsJsInterface = new STStressLevelJsInterface(getSherlockActivity(), getString(R.string.me_stress_graph_long_stress_legend),
                getString(R.string.me_stress_graph_short_stress_legend), data.toArray(new STStressLevel[data.size()]));
        stepsJsInterface.setRedColor("#ed1c24");
        stepsJsInterface.setOrangeColor("#fbb040");
        stepsJsInterface.setGreenColor("#669900");
        // The page reaches this object under the name "stressJsInterface", so the script in the
        // HTML file must use that exact name.
        webView.addJavascriptInterface(stepsJsInterface, "stressJsInterface");

        // set the HTML template for the charts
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
        // The initial scale is given in percent.
        webView.setInitialScale(25);

        // A vertical container holds the chart above the legend and is returned in place of the
        // bare WebView.
        LinearLayout parent = new LinearLayout(getSherlockActivity());
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        final View customLegend = View.inflate(getSherlockActivity(), R.layout.stress_level_chart_legend, null);
        // The legend stays hidden until the page has loaded, so it does not show below an empty
        // chart.
        customLegend.setVisibility(View.GONE);

        // This client shows the legend once the page finishes loading. It replaces the client set
        // earlier.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                customLegend.setVisibility(View.VISIBLE);
            }
        });
        
        parent.addView(webView);
        parent.addView(customLegend);

        
        return parent;
    }

}
