/*
 * Shows the user's daily step counts for the past week as a chart in a WebView. loadData requests
 * steps from seven days ago, rounded by roundToDays and sent as whole seconds. A non-empty answer
 * is stored in steps and initGraph is called, while a null or empty one only sets the no-data
 * text. getChartWebView passes steps to the chart page, so it needs a successful load first.
 * Unlike the body and nutrition screens, there is no retry and no padding of the data.
 */
package ch.ergon.feature.healthscore.newgui.fragments.daily;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.utils.DateUtils;
import ch.ergon.core.utils.STErrorHandleUtils;
import ch.ergon.feature.healthscore.communication.STGetStepsTask;
import ch.ergon.feature.healthscore.entity.STHealthScoreManager;
import ch.ergon.feature.healthscore.entity.STHealthScoreType;
import ch.ergon.feature.healthscore.entity.STHealthScoreValue;
import ch.ergon.feature.healthscore.entity.steps.GraphStepsJsInterface;
import ch.ergon.feature.healthscore.entity.steps.StepsDTO;
import ch.ergon.feature.healthscore.newgui.fragments.base.STBaseDailyHsFragment;

import com.quentiq.tracker.R;

import java.util.Calendar;
import java.util.List;

public class STNewDailyStepsFragment extends STBaseDailyHsFragment {
    
    public static final String TAG = STNewDailyStepsFragment.class.getSimpleName();
    
    /**
     * Length of the requested window in days, counted back from now.
     */
    public static final int DAYS_TO_SHOW = 7;
    
    /**
     * Step entries from the last successful load; null until then.
     */
    private List<StepsDTO> steps;
    
    @Override
    protected int getHsPartActivationProgressTextId() {
        return R.string.me_stress_activation_steps_text;
    }
    
    @Override
    protected int getEmptyDataTextId() {
        return R.string.me_steps_no_data_text;
    }
    
    @Override
    protected int getDailyHsTypeIconResourceId() {
        return R.drawable.daily_steps_large;
    }
    
    @Override
    protected STHealthScoreValue getNeededHealthScore() {
        return STHealthScoreManager.getInstance().getScoreValue(STHealthScoreType.dailySteps);
    }
    
    @Override
    protected void loadData() {
        
        // Start of the window: now minus DAYS_TO_SHOW days, before rounding.
        Calendar dateFrom = Calendar.getInstance();
        dateFrom.add(Calendar.DATE, -DAYS_TO_SHOW);
        
        new STGetStepsTask(getSherlockActivity(), new STObservableAsyncTask.TaskSuccessListener<List<StepsDTO>>() {
            
            @Override
            public void onTaskSuccess(List<StepsDTO> result) {
                // Null and empty answers are treated alike and leave the chart unbuilt.
                if (result == null || result.size() == 0) {
                    graphTitleBlue.setText(R.string.me_steps_no_data_text);
                } else {
                    steps = result;
                    
                    initGraph();
                }
            }
        }, new STObservableAsyncTask.TaskFailureListener() {
            
            @Override
            public void onTaskFailure(Throwable e) {
                // On failure the no-data text is shown and the error is passed to the shared web
                // error listener.
                graphTitleBlue.setText(R.string.me_steps_no_data_text);
                STErrorHandleUtils.getCommonWebErrorListener(getSherlockActivity()).onTaskFailure(e);
            }
        },
                null, null, String.valueOf((int) (DateUtils.roundToDays(dateFrom.getTimeInMillis()) / 1000L)), null).execute();
    }
    
    @Override
    protected View getChartWebView() {
        
        WebView myWebView = new WebView(getSherlockActivity());
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        
        String ua = "Mozilla/5.0 (Linux; Android 4.1.1; HTC One X Build/JRO03C) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.58 Mobile Safari/537.31";
        webSettings.setUserAgentString(ua);
        
        myWebView.setWebViewClient(new STBaseDailyHsFragment.STWebViewClient());
        myWebView.setWebChromeClient(new STBaseDailyHsFragment.STWebChromeClient());
        
        // Steps are copied into an array here, so steps must be set; the empty strings fill the
        // interface's other text arguments.
        GraphStepsJsInterface stepsJsInterface = new GraphStepsJsInterface(getSherlockActivity(), "", steps.toArray(new StepsDTO[steps.size()]), "", "");
        // Hex colours handed to the page through the interface, for red, orange and green.
        stepsJsInterface.setRedColor("#ed1c24");
        stepsJsInterface.setOrangeColor("#fbb040");
        stepsJsInterface.setGreenColor("#669900");
        // The name under which the chart page's JavaScript can reach this object.
        myWebView.addJavascriptInterface(stepsJsInterface, "stepsJsInterface");
        
        myWebView.loadUrl("file:///android_res/raw/" + "daily_steps_graph.html");
        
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
        // Scale is in percent, so the page starts at a quarter size; with zoom support off, the
        // user cannot change it.
        myWebView.setInitialScale(25);
        
        // Returned on its own, with no profile box below it.
        return myWebView;
    }
    
}
