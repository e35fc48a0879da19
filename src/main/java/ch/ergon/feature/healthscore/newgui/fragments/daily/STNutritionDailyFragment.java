/*
 * Shows the nutrition part of the health score over roughly the last 30 days as a line chart in a
 * WebView. loadData requests NUTRITION scores from 30 days ago. successListener retries once with
 * no start date if nothing came back, then pads the list so it runs from today back to the 30-day
 * mark and calls initGraph. getChartWebView turns the stored scores into rounded values and times
 * for GraphJSInterface. fallbackRequested, shared by loadData and successListener, limits each
 * load to one extra request.
 */
package ch.ergon.feature.healthscore.newgui.fragments.daily;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.entity.ScoreDTO;
import ch.ergon.core.utils.DateUtils;
import ch.ergon.core.utils.STErrorHandleUtils;
import ch.ergon.feature.healthscore.communication.STGetScoreByTypeTask;
import ch.ergon.feature.healthscore.entity.STHealthScoreManager;
import ch.ergon.feature.healthscore.entity.STHealthScoreType;
import ch.ergon.feature.healthscore.entity.STHealthScoreValue;
import ch.ergon.feature.healthscore.newgui.fragments.base.STBaseDailyHsFragment;
import ch.ergon.feature.workout.newgui.GraphJSInterface;

import com.quentiq.tracker.R;

import java.util.Calendar;
import java.util.List;

public class STNutritionDailyFragment extends STBaseDailyHsFragment {
    
    public static final String TAG = STNutritionDailyFragment.class.getSimpleName();
    
    /**
     * Colours passed to the chart interface: the fill under the line and the line itself.
     */
    private static final String FILLING_COLOR = "#BEE5A3";
    private static final String LINE_COLOR = "#7AC943";
    
    /**
     * Scores for the chart, newest first as the padding code treats them; set only in
     * successListener.
     */
    private List<ScoreDTO> nutritionHsScores;
    
    /**
     * True once the no-start-date retry has been sent; loadData clears it for each new load.
     */
    private boolean fallbackRequested;
    
    @Override
    public void onStart() {
        super.onStart();
        getSherlockActivity().getSupportActionBar().setTitle(R.string.navigation_me_nutrition_coach);
    }
    
    @Override
    protected int getHsPartActivationProgressTextId() {
        return R.string.me_nutrition_activation_steps_text;
    }
    
    @Override
    protected int getEmptyDataTextId() {
        return R.string.me_nutrition_no_data_text;
    }
    
    @Override
    protected int getDailyHsTypeIconResourceId() {
        return R.drawable.nutrition_large;
    }
    
    @Override
    protected STHealthScoreValue getNeededHealthScore() {
        return STHealthScoreManager.getInstance().getScoreValue(STHealthScoreType.nutrition);
    }
    
    /**
     * Held in a field so the retry request can reuse it together with the failure and cancel
     * listeners.
     */
    private STObservableAsyncTask.TaskSuccessListener<List<ScoreDTO>> successListener = new STObservableAsyncTask.TaskSuccessListener<List<ScoreDTO>>() {
        
        @Override
        public void onTaskSuccess(List<ScoreDTO> result) {
            // The window start is computed when the answer arrives, so padding uses that moment
            // rather than the time of the request.
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, -30);
            
            // A null answer, or an empty one after the retry, shows the no-data text and builds no
            // chart.
            if (result == null || (result.size() == 0 && fallbackRequested)) {
                graphTitleBlue.setText(R.string.me_nutrition_no_data_text);
            } else if (result.size() == 0) {
                // nothing within the last 30 days: request again without a start date
                fallbackRequested = true;
                // Same score type and listeners as loadData, with the start left null and "1" in
                // the last argument; because fallbackRequested is now set, an empty answer cannot
                // ask again.
                new STGetScoreByTypeTask(getSherlockActivity(), successListener, failureListener, cancelListener, null, "NUTRITION", null, null, String.valueOf(1)).execute();
            } else {
                // A lone score older than the window gets a copy with missing 0 and the current
                // unrounded time put in front, so a single 62.4 from 40 days ago becomes two
                // points of 62.4.
                if (result.size() == 1 && result.get(0).getTime() < c.getTimeInMillis() / 1000L) {
                    ScoreDTO scoreDTO = new ScoreDTO();
                    scoreDTO.setMissing(0);
                    scoreDTO.setScore(result.get(0).getScore());
                    scoreDTO.setTime(Calendar.getInstance().getTimeInMillis() / 1000L);
                    result.add(0, scoreDTO);
                } else {
                    // Times are in seconds and are scaled for roundToDays. If the newest score
                    // does not round to the same value as now, it is repeated at today's rounded
                    // time at index 0.
                    if (DateUtils.roundToDays(result.get(0).getTime() * 1000L) != DateUtils.roundToDays(Calendar.getInstance().getTimeInMillis())) {
                        ScoreDTO scoreDTO = new ScoreDTO();
                        scoreDTO.setMissing(0);
                        scoreDTO.setScore(result.get(0).getScore());
                        scoreDTO.setTime(DateUtils.roundToDays(System.currentTimeMillis()) / 1000L);
                        result.add(0, scoreDTO);
                    }
                    
                    // The oldest score is likewise repeated at the rounded 30-day mark at the end,
                    // unless it already rounds there; scores from 3 and 10 days back become today,
                    // 3, 10 and 30 days back.
                    if (DateUtils.roundToDays(result.get(result.size() - 1).getTime() * 1000L) != DateUtils.roundToDays(c.getTimeInMillis())) {
                        ScoreDTO scoreDTO = new ScoreDTO();
                        scoreDTO.setMissing(0);
                        scoreDTO.setScore(result.get(result.size() - 1).getScore());
                        scoreDTO.setTime(DateUtils.roundToDays(c.getTimeInMillis()) / 1000L);
                        result.add(scoreDTO);
                    }
                }
                
                // Stored before initGraph, since getChartWebView reads this field.
                nutritionHsScores = result;
                
                initGraph();
                
                // The graph title is set only after initGraph; until then the earlier text stays.
                graphTitleBlue.setText(R.string.me_nutrition_graph_title);
                
            }
            
        }
    };
    
    private STObservableAsyncTask.TaskFailureListener failureListener = new STObservableAsyncTask.TaskFailureListener() {
        
        @Override
        public void onTaskFailure(Throwable e) {
            // Shows the no-data text and passes the error to the shared web error listener.
            graphTitleBlue.setText(R.string.me_nutrition_no_data_text);
            STErrorHandleUtils.getCommonWebErrorListener(getSherlockActivity()).onTaskFailure(e);
        }
    };
    
    /**
     * Cancelling does nothing and leaves the current text in place.
     */
    private STObservableAsyncTask.TaskCancelListener cancelListener = new STObservableAsyncTask.TaskCancelListener() {
        
        @Override
        public void onTaskCancelled() {}
    };
    
    @Override
    protected void loadData() {
        // Reset so this load may use its one retry.
        fallbackRequested = false;
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -30);
        
        // The start is 30 days ago, rounded with roundToDays and sent as whole seconds in a
        // string.
        new STGetScoreByTypeTask(getSherlockActivity(), successListener, failureListener, cancelListener, null, "NUTRITION", null, String.valueOf((int) (DateUtils
                .roundToDays(c.getTimeInMillis()) / 1000L)), null).execute();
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
        
        double[] userData = new double[nutritionHsScores.size()];
        for (int i = 0; i < nutritionHsScores.size(); i++) {
            // Math.round gives whole numbers, so 62.4 goes to the chart as 62 and 62.5 as 63.
            userData[i] = Math.round(nutritionHsScores.get(i).getScore());
            
        }
        
        long[] userTimes = new long[nutritionHsScores.size()];
        for (int i = 0; i < nutritionHsScores.size(); i++) {
            // Times pass through unchanged, in seconds, at the same index as their value.
            userTimes[i] = nutritionHsScores.get(i).getTime();
        }
        
        // nutritionHsScores must be set before this runs; the empty strings fill the interface's
        // other text arguments.
        GraphJSInterface jsInterface = new GraphJSInterface(getSherlockActivity(), "", userData, userTimes, "", "");
        jsInterface.setColor(LINE_COLOR);
        jsInterface.setFillColor(FILLING_COLOR);
        // Exposes the values, times and colours to the chart page's JavaScript under this name.
        myWebView.addJavascriptInterface(jsInterface, "dacadooJSInterface");
        
        // Loads the shared score chart page from the app's raw resources.
        myWebView.loadUrl("file:///android_res/raw/" + "hs_score_part_chart.html");
        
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
        myWebView.setInitialScale(25);
        
        return myWebView;
    }
}
