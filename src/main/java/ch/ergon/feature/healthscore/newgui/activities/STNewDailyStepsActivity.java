/*
 * Shows a daily-steps screen. loadData requests step records starting seven days back; on a
 * non-empty answer it stores them in steps and calls initGraph. getChartWebView then hands those
 * records to a bundled graph page through a JavaScript interface. A null or empty answer, or a
 * failure, leaves the no-data title in place of a graph, and there is no retry.
 */
package ch.ergon.feature.healthscore.newgui.activities;

import android.content.Context;
import android.content.Intent;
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
import ch.ergon.feature.healthscore.newgui.activities.base.STBaseDailyHsActivity;

import com.quentiq.tracker.R;

import java.util.Calendar;
import java.util.List;

public class STNewDailyStepsActivity extends STBaseDailyHsActivity {

	/**
	 * Number of days back from now, rounded to the day, at which the steps request begins.
	 */
	public static final int DAYS_TO_SHOW = 7;

	/**
	 * Set only by a successful non-empty response. getChartWebView dereferences it, so it must be
	 * filled before the chart is built.
	 */
	private List<StepsDTO> steps;

	public static void start(Context context) {
		Intent intent = new Intent(context, STNewDailyStepsActivity.class);
		context.startActivity(intent);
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
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -DAYS_TO_SHOW);

		// The start bound passed to the task is DAYS_TO_SHOW days ago, rounded to the day,
		// converted to seconds and narrowed to int. With 7, the request begins at the start of the
		// day one week ago.
		new STGetStepsTask(this,
				new STObservableAsyncTask.TaskSuccessListener<List<StepsDTO>>() {
					@Override
					public void onTaskSuccess(List<StepsDTO> steps) {
						// Both null and an empty list count as no data, and steps keeps whatever
						// value it had before.
						if (steps == null || steps.size() == 0) {
							graphTitleBlue.setText(R.string.me_steps_no_data_text);
						} else {
							// Qualified with the outer class because the parameter shares the
							// field's name and would otherwise shadow it.
							STNewDailyStepsActivity.this.steps = steps;
							initGraph();
						}
					}
				},
				new STObservableAsyncTask.TaskFailureListener() {

					@Override
					public void onTaskFailure(Throwable e) {
						graphTitleBlue.setText(R.string.me_steps_no_data_text);
						STErrorHandleUtils.getCommonWebErrorListener(STNewDailyStepsActivity.this).onTaskFailure(e);
					}
				},
				null,
				null,
				String.valueOf((int) (DateUtils.roundToDays(c.getTimeInMillis()) / 1000)),
				null)
				.execute();
	}

	@Override
	@SuppressWarnings("deprecation")
	protected View getChartWebView() {
		WebView webView = new WebView(this);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		final String ua = "Mozilla/5.0 (Linux; Android 4.1.1; HTC One X Build/JRO03C) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.58 Mobile Safari/537.31";

		webSettings.setUserAgentString(ua);
		webView.setWebViewClient(new STWebViewClient());
		webView.setWebChromeClient(new STWebChromeClient());

		// The records are copied into an array for the page, which finds them under the name
		// stepsJsInterface. The three setters below pass hex colour strings to the same object.
		GraphStepsJsInterface stepsJsInterface = new GraphStepsJsInterface(STNewDailyStepsActivity.this, "", steps.toArray(new StepsDTO[steps.size()]), "", "");
		stepsJsInterface.setRedColor("#ed1c24");
		stepsJsInterface.setOrangeColor("#fbb040");
		stepsJsInterface.setGreenColor("#669900");
		webView.addJavascriptInterface(stepsJsInterface, "stepsJsInterface");

		// The interface is registered before the page loads, so the page's script can reach it
		// when it runs.
		webView.loadUrl("file:///android_res/raw/daily_steps_graph.html");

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
		// The page starts at 25 percent scale.
		webView.setInitialScale(25);

		return webView;
	}

	@Override
	protected int getHsPartActivationProgressTextId() {
		return R.string.me_stress_activation_steps_text;
	}

	@Override
	protected int getEmptyDataTextId() {
		return R.string.me_steps_no_data_text;
	}
}
