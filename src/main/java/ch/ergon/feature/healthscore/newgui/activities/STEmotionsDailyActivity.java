/*
 * Shows the user's emotions scores for the last 30 days as a line chart in a WebView, plus the
 * date of the latest entry. loadData starts an STGetScoreByTypeTask for scores since the start of
 * the day 30 days back. The success listener pads the returned list so it reaches both today and
 * the cutoff day, stores it along with the newest timestamp, then calls initGraph and sets the
 * title. getChartWebView reads emotionsHsScores and lastUpdateTime, so it depends on that listener
 * having run first. An empty first answer triggers a single retry, tracked by fallbackRequested,
 * which loadData resets.
 */
package ch.ergon.feature.healthscore.newgui.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.entity.ScoreDTO;
import ch.ergon.core.utils.DateUtils;
import ch.ergon.core.utils.STErrorHandleUtils;
import ch.ergon.feature.healthscore.communication.STGetScoreByTypeTask;
import ch.ergon.feature.healthscore.entity.STHealthScoreManager;
import ch.ergon.feature.healthscore.entity.STHealthScoreType;
import ch.ergon.feature.healthscore.entity.STHealthScoreValue;
import ch.ergon.feature.healthscore.newgui.activities.base.STBaseDailyHsActivity;
import ch.ergon.feature.workout.newgui.GraphJSInterface;

import com.quentiq.tracker.R;

import java.util.Calendar;
import java.util.List;

public class STEmotionsDailyActivity extends STBaseDailyHsActivity {

    /**
     * The score type name sent with every request from this screen.
     */
    public static final String SCORE_TYPE_FEELINGS_PARAM = "EMOTIONS";
    public static final int NUMBER_OF_DAYS_TO_SHOW = 30;

    /**
     * Hex colors handed to the chart interface for the line and the fill.
     */
    private static final String LINE_COLOR = "#7AC943";
    private static final String FILLING_COLOR = "#BEE5A3";

    private List<ScoreDTO> emotionsHsScores;
    /**
     * Timestamp of the newest score, in seconds, shown in the last-update row.
     */
    private long lastUpdateTime;
    /**
     * Set when the retry is sent. A second empty answer then shows the no-data text instead of
     * retrying again.
     */
    private boolean fallbackRequested;

    private STObservableAsyncTask.TaskCancelListener cancelListener = new STObservableAsyncTask.TaskCancelListener() {
        @Override
        public void onTaskCancelled() {
            // Cancelling the load closes the screen.
            STEmotionsDailyActivity.this.finish();
        }
    };

    private STObservableAsyncTask.TaskFailureListener failureListener = new STObservableAsyncTask.TaskFailureListener() {
        @Override
        public void onTaskFailure(Throwable e) {
            // Shows the no-data text first, then lets the shared web error handler report the
            // failure.
            graphTitleBlue.setText(R.string.me_feelings_no_data_text);
            STErrorHandleUtils.getCommonWebErrorListener(STEmotionsDailyActivity.this).onTaskFailure(e);
        }
    };

    private STObservableAsyncTask.TaskSuccessListener<List<ScoreDTO>> successListener = new STObservableAsyncTask.TaskSuccessListener<List<ScoreDTO>>() {
        @Override
        public void onTaskSuccess(List<ScoreDTO> result) {
            // The cutoff is now minus 30 days. Below it is compared both in milliseconds and,
            // divided by 1000, in seconds, because ScoreDTO times are in seconds.
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, -NUMBER_OF_DAYS_TO_SHOW);

            // A null result also ends here, so the retry happens only for an empty list on the
            // first request.
            if (result == null || (result.isEmpty() && fallbackRequested)) {
                graphTitleBlue.setText(R.string.me_feelings_no_data_text);

            } else if (result.isEmpty()) {
                // No scores in the window: request again with only the last argument set to 1,
                // which re-enters this listener; if that also returns an empty list the no-data
                // text is shown.
                fallbackRequested = true;
                new STGetScoreByTypeTask(STEmotionsDailyActivity.this, successListener, failureListener, cancelListener, null,
                        SCORE_TYPE_FEELINGS_PARAM, null, null, String.valueOf(1)).execute();

            } else {
                // Index 0 is treated as the newest score and the last index as the oldest. The
                // padding below inserts into result itself, so the task must hand over a
                // modifiable list.
                lastUpdateTime = result.get(0).getTime();
                // A single score older than the cutoff gets a copy stamped with the current time
                // in front, giving two points with equal values. For example, one score from 40
                // days ago becomes [now, -40 days]. No cutoff point is added in this case.
                if (result.size() == 1 && result.get(0).getTime() < c.getTimeInMillis() / 1000) {
                    ScoreDTO scoreDTO = new ScoreDTO();
                    scoreDTO.setTime(Calendar.getInstance().getTimeInMillis() / 1000);
                    scoreDTO.setScore(result.get(0).getScore());
                    result.add(0, scoreDTO);

                } else {
                    // Day-rounded millisecond values are compared here. If the newest score is not
                    // from today, a copy of its value is inserted first, stamped with today's
                    // rounded time in seconds.
                    if (DateUtils.roundToDays(result.get(0).getTime() * 1000) != DateUtils.roundToDays(Calendar.getInstance()
                            .getTimeInMillis())) {
                        ScoreDTO scoreDTO = new ScoreDTO();
                        scoreDTO.setTime(DateUtils.roundToDays(System.currentTimeMillis()) / 1000);
                        scoreDTO.setScore(result.get(0).getScore());
                        result.add(0, scoreDTO);
                    }
                    // Likewise, if the oldest score is not on the cutoff day, a copy of its value
                    // is appended at the cutoff day. Example: scores from 2 and 10 days ago become
                    // today, -2, -10 and -30 days, with today holding the -2 value and the cutoff
                    // holding the -10 value.
                    if (DateUtils.roundToDays(result.get(result.size() - 1).getTime() * 1000) != DateUtils.roundToDays(c
                            .getTimeInMillis())) {
                        ScoreDTO scoreDTO = new ScoreDTO();
                        scoreDTO.setTime(DateUtils.roundToDays(c.getTimeInMillis()) / 1000);
                        scoreDTO.setScore(result.get(result.size() - 1).getScore());
                        result.add(scoreDTO);
                    }
                }

                // The list is stored before initGraph runs. getChartWebView reads this list and
                // lastUpdateTime.
                emotionsHsScores = result;
                initGraph();
                graphTitleBlue.setText(R.string.me_feelings_graph_title);
            }
        }
    };

    /**
     * Starts the activity.
     * 
     * @param context
     */
    public static void start(final Context context) {
        Intent intent = new Intent(context, STEmotionsDailyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle(R.string.navigation_me_my_feelings);
    }

    @Override
    protected int getHsPartActivationProgressTextId() {
        return R.string.me_feelings_no_data_text;
    }

    @Override
    protected int getDailyHsTypeIconResourceId() {
        return R.drawable.emotions_large;
    }

    @Override
    protected STHealthScoreValue getNeededHealthScore() {
        return STHealthScoreManager.getInstance().getScoreValue(STHealthScoreType.emotions);
    }

    @Override
    protected void loadData() {
        // Reset so each reload can use the single empty-result retry again.
        fallbackRequested = false;
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -NUMBER_OF_DAYS_TO_SHOW);

        // The cutoff is rounded to its day, converted to seconds, cast to int and passed as a
        // string. It goes in the position that the retry leaves null; the retry instead sets only
        // the last argument.
        new STGetScoreByTypeTask(this, successListener, failureListener, cancelListener, null, SCORE_TYPE_FEELINGS_PARAM, null,
                String.valueOf((int) (DateUtils.roundToDays(c.getTimeInMillis()) / 1000)), null).execute();
    }

    @SuppressLint("StringFormatMatches")
    @Override
    protected View getChartWebView() {
        WebView webView = new WebView(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        String ua = "Mozilla/5.0 (Linux; Android 4.1.1; HTC One X Build/JRO03C) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.58 Mobile Safari/537.31";
        webSettings.setUserAgentString(ua);
        webView.setWebViewClient(new STBaseDailyHsActivity.STWebViewClient());
        webView.setWebChromeClient(new STBaseDailyHsActivity.STWebChromeClient());

        // Scores are rounded to whole numbers and times stay in seconds. Both arrays keep the
        // order of emotionsHsScores, so index i in each describes the same point.
        double[] userData = new double[emotionsHsScores.size()];
        for (int index = 0; index < emotionsHsScores.size(); index++) {
            userData[index] = Math.round(emotionsHsScores.get(index).getScore());
        }

        long[] userTimes = new long[emotionsHsScores.size()];
        for (int index = 0; index < emotionsHsScores.size(); index++) {
            userTimes[index] = emotionsHsScores.get(index).getTime();
        }

        // The interface is exposed to the page's JavaScript under a fixed name, and the chart page
        // is loaded from the app's raw resources. The empty strings fill the constructor's other
        // parameters.
        GraphJSInterface jsInterface = new GraphJSInterface(this, "", userData, userTimes, "", "");
        jsInterface.setColor(LINE_COLOR);
        jsInterface.setFillColor(FILLING_COLOR);
        webView.addJavascriptInterface(jsInterface, "dacadooJSInterface");
        webView.loadUrl("file:///android_res/raw/hs_score_part_chart.html");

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
        webView.setInitialScale(25);

        // When the score part is enabled but not yet activated, the chart is hidden and the title
        // shows the missing count from partHsValue in the activation text. The last-update row is
        // still added below.
        if (partHsValue.getEnabled() && !partHsValue.getActivated()) {
            webView.setVisibility(View.GONE);
            graphTitleBlue.setText(String.format(getString(R.string.me_nutrition_activation_steps_text), String
                    .valueOf(partHsValue.getMissing())));
        }

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        View lastUpdateRow = View.inflate(this, R.layout.feelings_last_update_section_layout, null);
        ((TextView) lastUpdateRow.findViewById(R.id.feelings_last_update_text)).setText(DateUtils.formatDateDMYFromSeconds(lastUpdateTime));

        ll.addView(webView);
        ll.addView(lastUpdateRow);

        return ll;
    }

    @Override
    protected int getEmptyDataTextId() {
        return R.string.me_feelings_no_data_text;
    }
}
