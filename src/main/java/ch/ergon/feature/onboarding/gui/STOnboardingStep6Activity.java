/*
 * Shows a summary of the entered sign-up profile next to a simulated health score and a
 * server-provided histogram of scores. onCreate binds the views and fills gender, age, height and
 * weight from the sign-up data, and every onResume starts two async tasks, one for the score
 * statistics and one for the user's simulated score. Their listeners share the userScore field,
 * update the graph and score text, and switch the graph area between loading, empty and visible
 * states. Touching that area while its empty message shows starts the statistics request again.
 * Nothing is saved here; Next passes the data unchanged to the final step.
 */
package ch.ergon.feature.onboarding.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ergon.core.basics.STUnitSystem;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.utils.STConvertingUtils;
import ch.ergon.core.utils.STUtils;
import ch.ergon.feature.onboarding.communication.STGetHSStatisticsTask;
import ch.ergon.feature.onboarding.communication.STGetSimulatedHSTask;
import ch.ergon.feature.onboarding.communication.STHealthScoreStatisticResponse;
import ch.ergon.feature.onboarding.communication.STSimulateHSQuery;
import ch.ergon.feature.onboarding.communication.STSimulateHSResponse;
import ch.ergon.feature.onboarding.entity.STSignUpData;
import ch.ergon.feature.onboarding.entity.STSignupGender;
import ch.ergon.feature.onboarding.gui.custom.STHSStatisticsGraph;
import ch.ergon.feature.onboarding.gui.custom.STHealthScoreCompletionView;

import com.quentiq.tracker.R;

import java.util.Date;

public class STOnboardingStep6Activity extends STBaseOnboardingActivity {
    private STHealthScoreCompletionView hsCompletionView;
    private STHSStatisticsGraph graph;

    /**
     * Score text format: a score of 57 is shown as " 57" with a leading space, and "--" is shown
     * when the simulation fails.
     */
    private static final String HS_VALUE_FORMAT = " %1$d";
    private static final String HS_VALUE_STUB = "--";
    /**
     * Turns the stored meters into centimetres for the imperial height string.
     */
    private static final int CM_IN_METER = 100;

    /**
     * Progress value given to the completion view during setup.
     */
    private static final int DEFAULT_HS = 12;

    private Animation rotation;
    private ImageView genderIcon;
    private TextView gender;
    private TextView age;
    private TextView height;
    private TextView weight;
    private TextView hsValue;
    private ImageView graphLoadingIcon;
    private TextView graphEmptyText;
    private View graphNoDataView;
    /**
     * Set by the simulation listener and 0 until it succeeds; both task listeners set the graph
     * highlight from it, so the highlight is right whichever task finishes last, provided the
     * simulation succeeded.
     */
    private int userScore;

    // ********************* actions ********************

    public static void start(final Context ctx, final STSignUpData data) {
        Intent intent = new Intent(ctx, STOnboardingStep6Activity.class);
        intent.putExtra("data", data);
        ctx.startActivity(intent);
    }

    // ********************* lifecycle ********************

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onboarding_step6_screen);
        initUI();
        populate(getSignUpData());
    }

    private void populate(STSignUpData data) {
        // Any gender other than female, including null, shows the male icon and label.
        if (getSignUpData().getGender() == STSignupGender.f) {
            genderIcon.setImageResource(R.drawable.gender_female_on);
            gender.setText(R.string.onboarding_hs_based_gender_female);
        } else {
            genderIcon.setImageResource(R.drawable.gender_male_on);
            gender.setText(R.string.onboarding_hs_based_gender_male);
        }
        // Height follows the general unit system chosen in the height step; the imperial branch
        // converts meters to centimetres first, e.g. 1.77 becomes 177.0.
        if (getSignUpData().getGeneralUS() == STUnitSystem.METRIC) {
            height.setText(STConvertingUtils.getMetricStringFromMeters(getSignUpData().getHeightM()));
        } else {
            float tempHeight = getSignUpData().getHeightM() * CM_IN_METER;
            height.setText(STConvertingUtils.getImperialStringFromCentimeters(tempHeight));
        }

        // Weight follows its own unit system from the weight step, so height and weight can be
        // shown in different systems.
        if (getSignUpData().getWeightUS() == STUnitSystem.METRIC) {
            weight.setText(STConvertingUtils.getMetricStringFromKG(getSignUpData().getWeightKg()));
        } else {
            weight.setText(STConvertingUtils.getImperialStringFromKG(getSignUpData().getWeightKg()));
        }
        // Age is the whole-year difference between now and the birth date as computed by STUtils,
        // shown after a space.
        age.setText(" " + STUtils.getDifferenceYears(new Date(System.currentTimeMillis()), getSignUpData().getBirthdate()));
    }

    @Override
    protected void onResume() {
        // Both requests run again on every resume, so returning to this screen refreshes the graph
        // and the score.
        super.onResume();
        getHSStatistics();
        getSimulateHealthScore();
    }

    @Override
    protected void onNextButtonClicked() {
        saveData();
        STOnboardingStep7Activity.start(this, getSignUpData());
    }

    @Override
    protected void initUI() {
        super.initUI();
        genderIcon = (ImageView) findViewById(R.id.gender_icon);
        hsValue = (TextView) findViewById(R.id.hs_value);

        graph = (STHSStatisticsGraph) findViewById(R.id.graph);
        graphNoDataView = findViewById(R.id.graph_no_data_view);
        graphLoadingIcon = (ImageView) graphNoDataView.findViewById(R.id.graph_loading_icon);
        rotation = AnimationUtils.loadAnimation(this, R.anim.rotation);
        graphEmptyText = (TextView) graphNoDataView.findViewById(R.id.graph_empty_text);

        // Retries only on ACTION_DOWN while the empty message is visible; during loading the
        // message is INVISIBLE, so touches are not consumed and start no second request.
        graphNoDataView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (graphEmptyText.getVisibility() == View.VISIBLE) {
                            getHSStatistics();
                            consumed = true;
                        }
                        break;
                    default:
                        break;
                }
                return consumed;
            }
        });

        gender = (TextView) findViewById(R.id.gender);
        age = (TextView) findViewById(R.id.age);
        height = (TextView) findViewById(R.id.height);
        weight = (TextView) findViewById(R.id.weight);

        hsCompletionView = (STHealthScoreCompletionView) findViewById(R.id.completion_view);

        // The completion view is limited to the full display width.
        Display display = getWindowManager().getDefaultDisplay();
        int maxWidth = display.getWidth();

        hsCompletionView.setMaxWidth(maxWidth);

        // The completion view starts at the fixed DEFAULT_HS progress; the simulated score only
        // updates the hsValue text.
        hsCompletionView.updateProgress(DEFAULT_HS);
    }

    @Override
    protected void saveData() {
    }

    private STObservableAsyncTask.TaskSuccessListener<STHealthScoreStatisticResponse> hsStatisticSuccessListener
            = new STObservableAsyncTask.TaskSuccessListener<STHealthScoreStatisticResponse>() {
        @Override
        public void onTaskSuccess(final STHealthScoreStatisticResponse result) {
            final float[] histogramData = result.getHistogram();
            // A null or empty histogram is treated like a failure and shows the empty state, which
            // enables the touch retry.
            if (histogramData != null && histogramData.length != 0) {
                graph.setData(histogramData);
                // userScore may still be 0 here if the simulation has not returned yet; the
                // simulation listener sets the highlight again when it does.
                graph.setHighLightValue(userScore, getString(R.string.onboarding_hs_graph_you));
                graph.setMedianIndex(result.getMedianIndex(), getString(R.string.onboarding_hs_graph_average));
                showGraph();
            } else {
                showGraphEmptyViews();
            }
        }
    };

    private STObservableAsyncTask.TaskFailureListener hsStatisticsFailureListener = new STObservableAsyncTask.TaskFailureListener() {
        @Override
        public void onTaskFailure(Throwable result) {
            // Clears any earlier histogram before the empty state is shown.
            graph.setData(null);
            showGraphEmptyViews();
        }
    };


    private STObservableAsyncTask.TaskSuccessListener<STSimulateHSResponse> hsSimulateSuccessListener
            = new STObservableAsyncTask.TaskSuccessListener<STSimulateHSResponse>() {
        @Override
        public void onTaskSuccess(final STSimulateHSResponse result) {
            userScore = result.getScore();
            // Re-applies the highlight in case the histogram was already drawn with the old score.
            graph.setHighLightValue(userScore, getString(R.string.onboarding_hs_graph_you));
            hsValue.setText(String.format(HS_VALUE_FORMAT, userScore));
        }
    };

    private STObservableAsyncTask.TaskFailureListener hsSimulateFailureListener = new STObservableAsyncTask.TaskFailureListener() {
        @Override
        public void onTaskFailure(Throwable result) {
            hsValue.setText(HS_VALUE_STUB);
        }
    };

    private void getHSStatistics() {
        // The loading state is shown before the task starts, so the spinner runs until one of the
        // listeners switches to the graph or empty state.
        showGraphLoadingViews();
        new STGetHSStatisticsTask(this, null,
                hsStatisticSuccessListener, hsStatisticsFailureListener).execute();
    }

    private void showGraphLoadingViews() {
        graph.setVisibility(View.GONE);
        graphLoadingIcon.startAnimation(rotation);
        // INVISIBLE rather than GONE here also disables the touch retry, which checks for VISIBLE.
        graphEmptyText.setVisibility(View.INVISIBLE);
        graphNoDataView.setVisibility(View.VISIBLE);
    }

    private void showGraphEmptyViews() {
        graph.setVisibility(View.GONE);
        graphLoadingIcon.clearAnimation();
        graphEmptyText.setVisibility(View.VISIBLE);
        graphNoDataView.setVisibility(View.VISIBLE);
    }

    private void showGraph() {
        graphLoadingIcon.clearAnimation();
        graphEmptyText.setVisibility(View.GONE);
        graphNoDataView.setVisibility(View.GONE);
        graph.setVisibility(View.VISIBLE);
    }

    private void getSimulateHealthScore() {
        // The query uses the stored kilograms, meters, the birth date formatted with
        // STSignUpData.FORMATTER and the gender, so earlier steps must have set all of them.
        final STSimulateHSQuery query = new STSimulateHSQuery(
                getSignUpData().getWeightKg(),
                getSignUpData().getHeightM(),
                STSignUpData.FORMATTER.format(getSignUpData().getBirthdate()),
                getSignUpData().getGender()
        );
        new STGetSimulatedHSTask(this, query,
                hsSimulateSuccessListener, hsSimulateFailureListener).execute();
    }
}
