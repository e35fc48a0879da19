/*
 * Shows the user's weight history for the body score as a chart in a WebView, with a profile box
 * of gender and age beneath it. loadData asks for weights from 30 days ago. successListener either
 * retries once with no start date when nothing came back, or pads the list so the chart spans from
 * today back to the 30-day mark, then stores it in data and calls initGraph. getChartWebView reads
 * data, so it depends on a successful load having set that field first. The fallbackRequested
 * flag, shared by loadData and successListener, limits each load to one extra request.
 */
package ch.ergon.feature.healthscore.newgui.fragments.daily;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.utils.DateUtils;
import ch.ergon.core.utils.STErrorHandleUtils;
import ch.ergon.core.utils.STUtils;
import ch.ergon.feature.accountInfo.storage.STAccountInfoSettings;
import ch.ergon.feature.healthscore.communication.STGetMyBodyOverviewTask;
import ch.ergon.feature.healthscore.entity.STHealthScoreManager;
import ch.ergon.feature.healthscore.entity.STHealthScoreType;
import ch.ergon.feature.healthscore.entity.STHealthScoreValue;
import ch.ergon.feature.healthscore.entity.mybody.STMyBodyJsInterface;
import ch.ergon.feature.healthscore.entity.mybody.STWeightDTO;
import ch.ergon.feature.healthscore.newgui.fragments.base.STBaseDailyHsFragment;

import com.quentiq.tracker.R;

import java.util.Calendar;
import java.util.List;

public class STMyBodyOverviewFragment extends STBaseDailyHsFragment {
    
    public static final String TAG = STMyBodyOverviewFragment.class.getSimpleName();
    
    /**
     * Weights handed to the chart page, newest first as the padding code treats them; set only in
     * successListener and null before the first successful load.
     */
    private List<STWeightDTO> data;
    
    /**
     * True once the no-start-date retry has been sent; loadData clears it so each reload may retry
     * once again.
     */
    private boolean fallbackRequested;
    
    @Override
    public void onStart() {
        super.onStart();
        getSherlockActivity().getSupportActionBar().setTitle(R.string.healthscore_item_bds);
    }
    
    @Override
    protected int getHsPartActivationProgressTextId() {
        return R.string.me_body_no_data_text;
    }
    
    @Override
    protected int getEmptyDataTextId() {
        return R.string.me_body_no_data_text;
    }
    
    @Override
    protected int getDailyHsTypeIconResourceId() {
        return R.drawable.mybody_large;
    }
    
    @Override
    protected STHealthScoreValue getNeededHealthScore() {
        return STHealthScoreManager.getInstance().getScoreValue(STHealthScoreType.body);
    }
    
    /**
     * Kept in a field so the retry request can pass this same listener, which brings its answer
     * back here.
     */
    private STObservableAsyncTask.TaskSuccessListener<List<STWeightDTO>> successListener = new STObservableAsyncTask.TaskSuccessListener<List<STWeightDTO>>() {
        
        @Override
        public void onTaskSuccess(List<STWeightDTO> result) {
            // A null result, or an empty one after the retry, ends the load with the no-data text.
            if (result == null || (result.isEmpty() && fallbackRequested)) {
                graphTitleBlue.setText(R.string.me_body_no_data_text);
            } else if (result.isEmpty()) {
                // nothing within the last 30 days: request again without a start date
                fallbackRequested = true;
                // Same user and listeners as loadData, but with no start date and "1" in the last
                // argument; because fallbackRequested is now true, an empty answer to this call
                // cannot start another request.
                new STGetMyBodyOverviewTask(getSherlockActivity(), STAccountInfoSettings.getInstance(getSherlockActivity()).getUserRef(), null, null, String.valueOf(1),
                        successListener, failureListener, cancelListener).execute();
            } else {
                graphTitleBlue.setText(R.string.me_body_graph_title);
                
                Calendar c = Calendar.getInstance();
                // Start of the 30-day window, the same offset loadData used for its request.
                c.add(Calendar.DATE, -30);
                
                // A lone weight older than the window gets a copy stamped with the current time
                // put in front, so the chart has two points: one 45-day-old entry of 70 becomes
                // [now: 70, 45 days ago: 70].
                if (result.size() == 1 && result.get(0).getTimeSec() < c.getTimeInMillis() / 1000L) {
                    STWeightDTO weightDTO = new STWeightDTO(Calendar.getInstance().getTimeInMillis() / 1000L, result.get(0).getWeight());
                    result.add(0, weightDTO);
                } else {
                    // Timestamps are in seconds, so they are scaled to milliseconds for
                    // roundToDays. If the newest weight does not round to the same value as now,
                    // its weight is repeated at today's rounded time at index 0.
                    if (DateUtils.roundToDays(result.get(0).getTimeSec() * 1000L) != DateUtils.roundToDays(Calendar.getInstance().getTimeInMillis())) {
                        STWeightDTO weightDTO = new STWeightDTO(DateUtils.roundToDays(System.currentTimeMillis()) / 1000L, result.get(0).getWeight());
                        result.add(0, weightDTO);
                    }
                    
                    // Likewise the oldest weight is repeated at the rounded 30-day mark at the
                    // end, unless it already rounds to that value; weights from 5 and 20 days back
                    // become four points: today, 5, 20 and 30 days back.
                    if (DateUtils.roundToDays(result.get(result.size() - 1).getTimeSec() * 1000L) != DateUtils.roundToDays(c.getTimeInMillis())) {
                        STWeightDTO weightDTO = new STWeightDTO(DateUtils.roundToDays(c.getTimeInMillis()) / 1000L, result.get(result.size() - 1).getWeight());
                        result.add(weightDTO);
                    }
                }
                
                // Stored before initGraph because getChartWebView builds the page's data from this
                // field.
                data = result;
                
                initGraph();
            }
        }
    };
    
    /**
     * Shows a no-data text and hands the error to the shared web error listener.
     */
    private STObservableAsyncTask.TaskFailureListener failureListener = new STObservableAsyncTask.TaskFailureListener() {
        
        @Override
        public void onTaskFailure(Throwable e) {
            graphTitleBlue.setText(R.string.me_stress_no_data_text);
            STErrorHandleUtils.getCommonWebErrorListener(getSherlockActivity()).onTaskFailure(e);
        }
    };
    
    /**
     * Cancelling does nothing, so whatever text is shown stays.
     */
    private STObservableAsyncTask.TaskCancelListener cancelListener = new STObservableAsyncTask.TaskCancelListener() {
        
        @Override
        public void onTaskCancelled() {}
    };
    
    @Override
    protected void loadData() {
        // Reset so the new load may use its one retry.
        fallbackRequested = false;
        // The no-data text stays until a non-empty result replaces it with the graph title.
        graphTitleBlue.setText(R.string.me_body_no_data_text);
        
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -30);
        // The start is 30 days ago, rounded by roundToDays and sent as whole seconds in a string.
        new STGetMyBodyOverviewTask(getSherlockActivity(), STAccountInfoSettings.getInstance(getSherlockActivity()).getUserRef(), null, String.valueOf((int) (DateUtils
                .roundToDays(c.getTimeInMillis()) / 1000L)), null, successListener, failureListener, cancelListener).execute();
    }
    
    @Override
    protected View getChartWebView() {
        
        WebView myWebView = new WebView(getSherlockActivity());
        WebSettings webSettings = myWebView.getSettings();
        // The chart page is scripted, so JavaScript must be on for it to read the interface added
        // below.
        webSettings.setJavaScriptEnabled(true);
        
        String ua = "Mozilla/5.0 (Linux; Android 4.1.1; HTC One X Build/JRO03C) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.58 Mobile Safari/537.31";
        webSettings.setUserAgentString(ua);
        
        myWebView.setWebViewClient(new STBaseDailyHsFragment.STWebViewClient());
        myWebView.setWebChromeClient(new STBaseDailyHsFragment.STWebChromeClient());
        
        // The weights are copied into an array at this point, so data must not be null when the
        // chart is built.
        STMyBodyJsInterface stepsJsInterface = new STMyBodyJsInterface(getSherlockActivity(), data.toArray(new STWeightDTO[data.size()]));
        myWebView.addJavascriptInterface(stepsJsInterface, "myBodyJsInterface");
        
        // Loads the chart page from the app's raw resources.
        myWebView.loadUrl("file:///android_res/raw/" + "my_body_graph.html");
        
        myWebView.setClickable(true);
        myWebView.setLongClickable(false);
        myWebView.setFocusable(false);
        myWebView.setFocusableInTouchMode(false);
        
        myWebView.setHorizontalScrollBarEnabled(false);
        myWebView.setHorizontalScrollbarOverlay(false);
        myWebView.setVerticalScrollBarEnabled(false);
        myWebView.setVerticalScrollbarOverlay(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        
        webSettings.setGeolocationEnabled(true);
        
        webSettings.setLightTouchEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Initial scale is given in percent, so the page starts at a quarter of its size.
        myWebView.setInitialScale(25);
        
        // Vertical container that puts the profile box under the chart.
        LinearLayout parent = new LinearLayout(getSherlockActivity());
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        final View custom = View.inflate(getSherlockActivity(), R.layout.my_body_overview_profile_view, null);
        
        TextView gender = (TextView) custom.findViewById(R.id.profile_gender);
        TextView age = (TextView) custom.findViewById(R.id.profile_age);
        
        gender.setText(STUtils.getGenderLabelResourceId(STAccountInfoSettings.getInstance(getSherlockActivity()).getGender()));
        int years = STAccountInfoSettings.getInstance(getSherlockActivity()).getAge();
        // An age of -1 hides the age row instead of showing a number.
        if (years == -1) {
            custom.findViewById(R.id.row_age).setVisibility(View.GONE);
        } else {
            age.setText(String.valueOf(years));
            custom.findViewById(R.id.row_age).setVisibility(View.VISIBLE);
        }
        
        // Kept hidden until the page has finished loading.
        custom.setVisibility(View.GONE);
        
        // This replaces the STWebViewClient set above. Once the chart page has loaded, it shows
        // the profile box, so the box does not appear before the chart.
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                custom.setVisibility(View.VISIBLE);
            }
        });
        
        parent.addView(myWebView);
        parent.addView(custom);
        
        return parent;
    }
    
}
