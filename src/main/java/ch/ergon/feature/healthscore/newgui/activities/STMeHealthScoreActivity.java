/*
 * Shows the user's health score screen: the main score, a three-part breakdown, a histogram of
 * scores with the user's value marked, and a checklist of which data inputs are complete. onCreate
 * wires the views, builds the server-error dialog, then starts three background tasks: completion
 * flags, score histogram and the score itself. Each task reports through listeners that fill in
 * only their part of the screen, so results may arrive in any order. userScore is the shared value
 * that lets the graph mark the user's position whether the score or the histogram arrives second.
 * Tapping a breakdown row switches it between percent and raw-fraction text and redraws from the
 * score cached by the health score manager.
 */
package ch.ergon.feature.healthscore.newgui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.gui.activities.BaseActivity;
import ch.ergon.core.services.STServices;
import ch.ergon.core.utils.STErrorHandleUtils;
import ch.ergon.feature.healthscore.communication.STGetHSCompletionTask;
import ch.ergon.feature.healthscore.communication.STGetHealthScoreTask;
import ch.ergon.feature.healthscore.entity.STHealthScore;
import ch.ergon.feature.healthscore.entity.STHealthScoreCompletion;
import ch.ergon.feature.healthscore.entity.STHealthScoreManager;
import ch.ergon.feature.healthscore.entity.STHealthScoreType;
import ch.ergon.feature.healthscore.entity.STHealthScoreValue;
import ch.ergon.feature.login.STLoginManager;
import ch.ergon.feature.onboarding.communication.STGetHSStatisticsTask;
import ch.ergon.feature.onboarding.communication.STHealthScoreStatisticResponse;
import ch.ergon.feature.onboarding.gui.custom.STHSStatisticsGraph;
import ch.ergon.feature.settings.STUserSettings;

import com.quentiq.tracker.R;

public class STMeHealthScoreActivity extends BaseActivity {

    private TextView hsValue;

    /**
     * Last main score above zero. It starts at 0, so a histogram that arrives before the score is
     * first marked at 0 and then re-marked once updateMainScoreAndBreakdown runs.
     */
    private int userScore;

    private STHSStatisticsGraph graph;

    /**
     * These views make up the placeholder that replaces the graph while it is loading, empty or
     * failed; the three show* methods below switch between those states.
     */
    private ImageView graphLoadingIcon;
    private View graphNoDataView;
    private TextView graphEmptyText;
    private Animation rotation;

    private TextView completionPercText;
    private ProgressBar completionProgressBar;
    private TextView completionLifestyle;
    private TextView completionMedicalHistpry;
    private TextView completionQualityOfLife;
    private TextView completionFatMass;
    private TextView completionBodyDimensions;
    private TextView completionBodyPressure;
    private TextView completionBloodFats;
    private TextView completionBloodSugar;

    /**
     * Reused for every score failure instead of building a new dialog each time; it is created in
     * onCreate.
     */
    private Dialog hsFailureDialog;

    private TextView breakdownLifestyle;
    private LinearLayout breakdownLifestyleLayout;
    private TextView breakdownBody;
    private LinearLayout breakdownBodyLayout;
    private TextView breakdownFeelings;
    private LinearLayout breakdownFeelingsLayout;

    /**
     * Display mode of each breakdown row: true shows a percentage, false shows value/max. All
     * three start in percent mode and are flipped by taps on their rows.
     */
    private boolean feelingsBreakdownPercentageIsOn = true;
    private boolean bodyBreakdownPercentageIsOn = true;
    private boolean lifestyleBreakdownPercentageIsOn = true;

    /**
     * Runs when the score task succeeds. If the user is logged in and a main score exists, the
     * stored stress-tracker setting and the tracker service are both set to match whether the
     * stress score is activated. The screen is redrawn whether or not that sync happens.
     */
    private final STObservableAsyncTask.TaskSuccessListener<STHealthScore> hsSuccessListener = new STObservableAsyncTask.TaskSuccessListener<STHealthScore>() {

        @Override
        public void onTaskSuccess(STHealthScore result) {
            if (STLoginManager.getInstance().isUserLoggedIn()) {
                if (STHealthScoreManager.getInstance().hasMainScore()) {
                    final boolean stressActivated = STHealthScoreManager.getInstance().isScoreValueActivated(STHealthScoreType.stress);
                    STUserSettings.getUserSettings().setStressLocationTrackerON(stressActivated);
                    if (stressActivated) {
                        STServices.getInstance().startStressLocationTrackerService();
                    } else {
                        STServices.getInstance().stopStressLocationTrackerService();
                    }
                }
            }
            updateMainScoreAndBreakdown();
        }
    };

    /**
     * Shows the shared error dialog on a score failure, first dismissing it if it is already up so
     * that repeated failures leave one dialog open.
     */
    private final STObservableAsyncTask.TaskFailureListener hsErrorListener = new STObservableAsyncTask.TaskFailureListener() {

        @Override
        public void onTaskFailure(Throwable exception) {
            if (hsFailureDialog != null && hsFailureDialog.isShowing()) {
                hsFailureDialog.dismiss();
            }
            hsFailureDialog.show();

        }

    };

    public static void start(Context context) {
        Intent intent = new Intent(context, STMeHealthScoreActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.me_health_score_activity);
        actionBar.setTitle(R.string.healthscore_title);

        initUi();

        // Built after initUi and before updateHS because hsErrorListener shows this dialog, and
        // the score task started just below can fail. The OK button has no listener, so tapping it
        // only closes the dialog.
        hsFailureDialog = new AlertDialog.Builder(this).setTitle(R.string.server_error_title).setMessage("").setPositiveButton(android.R.string.ok, null).create();

        setupActionBar();
        // Despite its name this fetches completion flags; the histogram comes from loadCompletion.
        // The order of these three calls does not matter because each result updates separate
        // views.
        getHSStatistics();
        updateHS();
        loadCompletion();
    }

    private void setupActionBar() {
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void initUi() {
        hsValue = (TextView) findViewById(R.id.hs_value);
        graph = (STHSStatisticsGraph) findViewById(R.id.graph);
        graphNoDataView = findViewById(R.id.graph_no_data_view);
        graphLoadingIcon = (ImageView) graphNoDataView.findViewById(R.id.graph_loading_icon);
        rotation = AnimationUtils.loadAnimation(this, R.anim.rotation);
        graphEmptyText = (TextView) graphNoDataView.findViewById(R.id.graph_empty_text);
        // Retry on tap. It reacts only on ACTION_DOWN while the empty text is visible, which
        // happens after a failure or an empty histogram. During loading that text is INVISIBLE, so
        // taps are ignored and no duplicate requests start. Returning true consumes the touch.
        graphNoDataView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN && graphEmptyText.getVisibility() == View.VISIBLE) {
                    // This retries the statistics (run by loadCompletion, despite its name) and
                    // the score, with the spinner shown as in onCreate.
                    showGraphLoadingViews();
                    loadCompletion();
                    updateHS();
                    result = true;
                }
                return result;
            }
        });

        // completion
        completionPercText = (TextView) findViewById(R.id.me_completion_percentage);
        completionProgressBar = (ProgressBar) findViewById(R.id.me_completion_progressBarHorizontal);
        completionLifestyle = (TextView) findViewById(R.id.me_completion_lifestyle);
        completionMedicalHistpry = (TextView) findViewById(R.id.me_completion_medical_history);
        completionQualityOfLife = (TextView) findViewById(R.id.me_completion_quality_of_life);
        completionFatMass = (TextView) findViewById(R.id.me_completion_weight_fat);
        completionBodyDimensions = (TextView) findViewById(R.id.me_completion_body_dim);
        completionBodyPressure = (TextView) findViewById(R.id.me_completion_pressure);
        completionBloodFats = (TextView) findViewById(R.id.me_completion_blood_fat);
        completionBloodSugar = (TextView) findViewById(R.id.me_completion_sugar);

        //breakdown
        breakdownLifestyle = (TextView) findViewById(R.id.me_breakdown_lifestyle);
        breakdownLifestyleLayout = (LinearLayout) findViewById(R.id.me_activities_breakdown_layout);
        // Each breakdown row flips only its own mode flag and redraws all rows from the cached
        // score, so no network call is made.
        breakdownLifestyleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lifestyleBreakdownPercentageIsOn = !lifestyleBreakdownPercentageIsOn;
                updateMainScoreAndBreakdown();
            }
        });

        breakdownBody = (TextView) findViewById(R.id.me_breakdown_body);
        breakdownBodyLayout = (LinearLayout) findViewById(R.id.me_body_breakdown_layout);
        breakdownBodyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bodyBreakdownPercentageIsOn = !bodyBreakdownPercentageIsOn;
                updateMainScoreAndBreakdown();
            }
        });

        breakdownFeelings = (TextView) findViewById(R.id.me_breakdown_feelings);
        breakdownFeelingsLayout = (LinearLayout) findViewById(R.id.me_feelings_breakdown_layout);
        breakdownFeelingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feelingsBreakdownPercentageIsOn = !feelingsBreakdownPercentageIsOn;
                updateMainScoreAndBreakdown();
            }
        });
    }

    /**
     * Incomplete items get a tap handler that opens an alert. Completed items have their handler
     * cleared, so a view never keeps a listener left over from an earlier call.
     */
    private void setClickListener(View view, boolean hasCompleted) {
        if (!hasCompleted) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AlertDialog alrt = new AlertDialog.Builder(STMeHealthScoreActivity.this).setMessage(R.string.me_hs_component_alert_text)
                            .setPositiveButton(android.R.string.ok, null).create();
                    alrt.show();
                }

            });
        } else {
            view.setOnClickListener(null);
        }
    }

    /**
     * Shows the graph spinner even though this task does not fill the graph. The histogram
     * listeners are what replace the spinner.
     */
    private void getHSStatistics() {
        showGraphLoadingViews();
        new STGetHSCompletionTask(this, new STObservableAsyncTask.TaskSuccessListener<STHealthScoreCompletion>() {

            @Override
            public void onTaskSuccess(STHealthScoreCompletion result) {
                updateCompletion(result);
            }
        }, STErrorHandleUtils.getCommonWebErrorListener(this)).execute();
    }

    /**
     * Marks each of the eight items with a check or a cross and makes the crossed ones tappable,
     * then shows the overall figure. For example, getCompletion() of 62 gives the text "62%" and
     * sets the progress bar to 62.
     */
    private void updateCompletion(STHealthScoreCompletion completion) {
        Drawable goodIcon = getResources().getDrawable(R.drawable.green_check_icon);
        Drawable badIcon = getResources().getDrawable(R.drawable.red_cross_icon);

        completionLifestyle.setCompoundDrawablesWithIntrinsicBounds(completion.isLifestyleQuestionnaire() ? goodIcon : badIcon, null, null, null);
        setClickListener(completionLifestyle, completion.isLifestyleQuestionnaire());
        completionMedicalHistpry.setCompoundDrawablesWithIntrinsicBounds(completion.isMedicalHistoryQuestionnaire() ? goodIcon : badIcon, null, null, null);
        setClickListener(completionMedicalHistpry, completion.isMedicalHistoryQuestionnaire());
        completionQualityOfLife.setCompoundDrawablesWithIntrinsicBounds(completion.isQualityOfLifeQuestionnaire() ? goodIcon : badIcon, null, null, null);
        setClickListener(completionQualityOfLife, completion.isQualityOfLifeQuestionnaire());

        completionFatMass.setCompoundDrawablesWithIntrinsicBounds(completion.isWeightAndFatMass() ? goodIcon : badIcon, null, null, null);
        setClickListener(completionFatMass, completion.isWeightAndFatMass());
        completionBodyDimensions.setCompoundDrawablesWithIntrinsicBounds(completion.isBodyDimensions() ? goodIcon : badIcon, null, null, null);
        setClickListener(completionBodyDimensions, completion.isBodyDimensions());
        completionBodyPressure.setCompoundDrawablesWithIntrinsicBounds(completion.isBloodPressure() ? goodIcon : badIcon, null, null, null);
        setClickListener(completionBodyPressure, completion.isBloodPressure());

        completionBloodFats.setCompoundDrawablesWithIntrinsicBounds(completion.isBloodFats() ? goodIcon : badIcon, null, null, null);
        setClickListener(completionBloodFats, completion.isBloodFats());
        completionBloodSugar.setCompoundDrawablesWithIntrinsicBounds(completion.isBloodSugar() ? goodIcon : badIcon, null, null, null);
        setClickListener(completionBloodSugar, completion.isBloodSugar());

        completionPercText.setText(String.valueOf(completion.getCompletion()) + "%");
        completionProgressBar.setProgress(completion.getCompletion());
    }

    /**
     * Passes null where the score task takes a progress message. The result goes to the histogram
     * listeners at the end of the class.
     */
    private void loadCompletion() {
        new STGetHSStatisticsTask(this, null, hsStatisticSuccessListener, hsStatisticsFailureListener).execute();
    }

    /**
     * The empty text is made INVISIBLE instead of GONE, so it keeps its place in the layout. This
     * also makes the retry touch listener ignore taps while loading.
     */
    private void showGraphLoadingViews() {
        graph.setVisibility(View.GONE);
        graphLoadingIcon.startAnimation(rotation);
        graphEmptyText.setVisibility(View.INVISIBLE);
        graphNoDataView.setVisibility(View.VISIBLE);
    }

    private void showGraphEmptyViews() {
        graph.setVisibility(View.GONE);
        graphLoadingIcon.clearAnimation();
        graphEmptyText.setVisibility(View.VISIBLE);
        graphNoDataView.setVisibility(View.VISIBLE);
    }

    /**
     * Stops the spinner animation before the placeholder is hidden, so it does not keep running
     * while the graph is shown.
     */
    private void showGraph() {
        graphLoadingIcon.clearAnimation();
        graphEmptyText.setVisibility(View.GONE);
        graphNoDataView.setVisibility(View.GONE);
        graph.setVisibility(View.VISIBLE);
    }

    /**
     * With a cached score, the screen is drawn from the cache at once and the refresh runs without
     * a progress message. Without a cache there is nothing to draw yet, so the task gets the
     * default progress message and the screen waits for hsSuccessListener.
     */
    private void updateHS() {
        if (STHealthScoreManager.getInstance().getHealthScore() != null) {
            new STGetHealthScoreTask(this, hsSuccessListener, hsErrorListener, null).execute();
            updateMainScoreAndBreakdown();
        } else {
            new STGetHealthScoreTask(this, getString(R.string.progress_default_message), hsSuccessListener, hsErrorListener, null).execute();
        }
    }

    /**
     * Draws only when a cached score exists and the user is logged in; otherwise the views keep
     * their current text. A main score of zero or less leaves the big number, userScore and the
     * graph marker unchanged.
     */
    private void updateMainScoreAndBreakdown() {
        STHealthScore teaser = STHealthScoreManager.getInstance().getHealthScore();
        if (teaser != null && STLoginManager.getInstance().isUserLoggedIn()) {
            STHealthScoreValue main = teaser.getHealthScore(STHealthScoreType.healthscore);
            if (main != null) {
                if (main.getDisplayValue().intValue() > 0) {
                    userScore = main.getDisplayValue().intValue();
                    hsValue.setText(String.valueOf(userScore));
                    graph.setHighLightValue(userScore, getString(R.string.onboarding_hs_graph_you));
                }

            }

            STHealthScoreValue feelings = teaser.getHealthScore(STHealthScoreType.emotions);
            STHealthScoreValue body = teaser.getHealthScore(STHealthScoreType.body);
            STHealthScoreValue activities = teaser.getHealthScore(STHealthScoreType.activities);
            // All three parts are needed before any breakdown row is written, so one missing part
            // leaves every row as it was.
            if (feelings == null || body == null || activities == null) {
                return;
            }

            // Percent is value * 100 / max, and the cast truncates it. For example, 45 of 60 gives
            // 75.0, shown as "75%", or "45/60" when the row is toggled. 2 of 3 gives 66.67, shown
            // as "66%". A max of 0 gives an infinite or NaN double, which casts to
            // Integer.MAX_VALUE or 0.
            double FeelingsPerc = feelings.getDisplayValue() * 100.0 / feelings.getMaxDisplayValue();
            double BodyPerc = body.getDisplayValue() * 100.0 / body.getMaxDisplayValue();
            double LifestylePerc = activities.getDisplayValue() * 100.0 / activities.getMaxDisplayValue();

            if (lifestyleBreakdownPercentageIsOn) {
                breakdownLifestyle.setText(String.valueOf((int) LifestylePerc) + "%");
            } else {
                breakdownLifestyle.setText(String.valueOf(activities.getDisplayValue().intValue()) + "/" + String.valueOf(activities.getMaxDisplayValue().intValue()));
            }
            if (bodyBreakdownPercentageIsOn) {
                breakdownBody.setText(String.valueOf((int) BodyPerc) + "%");
            } else {
                breakdownBody.setText(String.valueOf(body.getDisplayValue().intValue()) + "/" + String.valueOf(body.getMaxDisplayValue().intValue()));
            }
            if (feelingsBreakdownPercentageIsOn) {
                breakdownFeelings.setText(String.valueOf((int) FeelingsPerc) + "%");
            } else {
                breakdownFeelings.setText(String.valueOf(feelings.getDisplayValue().intValue()) + "/" + String.valueOf(feelings.getMaxDisplayValue().intValue()));
            }
        }
    }

    /**
     * A null or empty histogram is handled like a failure, showing the tappable empty text.
     * Otherwise the graph gets the data, the user's mark at userScore and the median mark before
     * it is revealed.
     */
    private STObservableAsyncTask.TaskSuccessListener<STHealthScoreStatisticResponse> hsStatisticSuccessListener = new STObservableAsyncTask.TaskSuccessListener<STHealthScoreStatisticResponse>() {
        @Override
        public void onTaskSuccess(STHealthScoreStatisticResponse result) {
            float[] data = result.getHistogram();
            if (data != null && data.length != 0) {
                graph.setData(data);
                graph.setHighLightValue(userScore, getString(R.string.onboarding_hs_graph_you));
                graph.setMedianIndex(result.getMedianIndex(), getString(R.string.onboarding_hs_graph_average));
                showGraph();
            } else {
                showGraphEmptyViews();
            }
        };
    };

    /**
     * Clears any earlier histogram from the graph before showing the empty state, so stale data is
     * not kept behind the placeholder.
     */
    private STObservableAsyncTask.TaskFailureListener hsStatisticsFailureListener = new STObservableAsyncTask.TaskFailureListener() {
        @Override
        public void onTaskFailure(Throwable asyncTaskException) {
            graph.setData(null);
            showGraphEmptyViews();
        }
    };
}
