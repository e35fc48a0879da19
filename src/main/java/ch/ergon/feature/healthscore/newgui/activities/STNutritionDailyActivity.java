/*
 * Shows a nutrition score history over the last 30 days. loadData requests NUTRITION scores from
 * 30 days back. The success listener then either shows the no-data title, retries once without the
 * start bound when the answer is empty, or pads the list to cover the window, stores it in
 * nutritionHsScores and calls initGraph. getChartWebView turns the stored scores into parallel
 * value and time arrays for a score chart page. fallbackRequested is shared by loadData and the
 * listener and limits the retry to one per load.
 */
package ch.ergon.feature.healthscore.newgui.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import ch.ergon.feature.healthscore.newgui.activities.base.STBaseDailyHsActivity;
import ch.ergon.feature.workout.newgui.GraphJSInterface;

import com.quentiq.tracker.R;

import java.util.Calendar;
import java.util.List;

public class STNutritionDailyActivity extends STBaseDailyHsActivity {

	/**
	 * Line and fill colours are handed to the chart page as hex strings.
	 */
	private static final String LINE_COLOR = "#7AC943";

	private static final String FILLING_COLOR = "#BEE5A3";

	/**
	 * Filled only by the success listener and read by getChartWebView.
	 */
	private List<ScoreDTO> nutritionHsScores;

	private boolean fallbackRequested;

	private STObservableAsyncTask.TaskSuccessListener<List<ScoreDTO>> successListener = new STObservableAsyncTask.TaskSuccessListener<List<ScoreDTO>>() {

		@Override
		public void onTaskSuccess(List<ScoreDTO> result) {
			// The cutoff 30 days back is computed up front but used only in the padding branch.
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, -30);

			if (result == null || (result.size() == 0 && fallbackRequested)) {
				graphTitleBlue.setText(R.string.me_nutrition_no_data_text);
			} else if (result.size() == 0) {
				fallbackRequested = true;
				// Retries with no start bound and "1" in the last slot. The flag is set first, so
				// an empty retry ends in the no-data branch.
				new STGetScoreByTypeTask(STNutritionDailyActivity.this, successListener, failureListener, cancelListener, null, "NUTRITION", null, null, String.valueOf(1)).execute();
			} else {
				// Index 0 is taken as the newest score. A lone score older than the cutoff gets a
				// copy stamped with the current time in front, so a score 45 days old becomes a
				// flat two-point line up to now.
				if (result.size() == 1 && result.get(0).getTime() < c.getTimeInMillis() / 1000) {
					ScoreDTO scoreDTO = new ScoreDTO();
					scoreDTO.setMissing(0);
					scoreDTO.setScore(result.get(0).getScore());
					scoreDTO.setTime(Calendar.getInstance().getTimeInMillis() / 1000);
					result.add(0, scoreDTO);
				} else {
					// Each added point copies the score of the entry it extends and has missing
					// set to 0. If the newest score is not from today after day rounding, a copy
					// dated at the start of today goes first.
					if (DateUtils.roundToDays(result.get(0).getTime() * 1000L) != DateUtils.roundToDays(Calendar.getInstance().getTimeInMillis())) {
						ScoreDTO scoreDTO = new ScoreDTO();
						scoreDTO.setMissing(0);
						scoreDTO.setScore(result.get(0).getScore());
						scoreDTO.setTime(DateUtils.roundToDays(System.currentTimeMillis()) / 1000);
						result.add(0, scoreDTO);
					}

					// Unless the oldest score falls on the cutoff day, a copy dated at the start
					// of that day is appended. Scores 2 and 10 days old therefore give today, 2,
					// 10 and 30 days ago.
					if (DateUtils.roundToDays(result.get(result.size() - 1).getTime() * 1000L) != DateUtils.roundToDays(c.getTimeInMillis())) {
						ScoreDTO scoreDTO = new ScoreDTO();
						scoreDTO.setMissing(0);
						scoreDTO.setScore(result.get(result.size() - 1).getScore());
						scoreDTO.setTime(DateUtils.roundToDays(c.getTimeInMillis()) / 1000);
						result.add(scoreDTO);
					}
				}

				// Stored before initGraph because the chart view is built from this field. The
				// title switches to the graph title only after that.
				nutritionHsScores = result;
				initGraph();
				graphTitleBlue.setText(R.string.me_nutrition_graph_title);
			}
		}
	};

	private STObservableAsyncTask.TaskFailureListener failureListener = new STObservableAsyncTask.TaskFailureListener() {

		@Override
		public void onTaskFailure(Throwable e) {
			graphTitleBlue.setText(R.string.me_nutrition_no_data_text);

			STErrorHandleUtils.getCommonWebErrorListener(STNutritionDailyActivity.this).onTaskFailure(e);
		}
	};

	private STObservableAsyncTask.TaskCancelListener cancelListener = new STObservableAsyncTask.TaskCancelListener() {

		@Override
		public void onTaskCancelled() {
			// A cancelled request closes the screen.
			finish();
		}
	};

	public static void start(Context context) {
		Intent intent = new Intent(context, STNutritionDailyActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected int getDailyHsTypeIconResourceId() {
		return R.drawable.nutrition_large;
	}

	@Override
	protected STHealthScoreValue getNeededHealthScore() {
		return STHealthScoreManager.getInstance().getScoreValue(STHealthScoreType.nutrition);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(R.string.navigation_me_nutrition_coach);
	}

	@Override
	protected int getHsPartActivationProgressTextId() {
		return R.string.me_nutrition_activation_steps_text;
	}

	@Override
	protected void loadData() {
		// Cleared so every reload can retry once. Unlike the body screen, the title is not reset
		// here.
		fallbackRequested = false;
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -30);

		// The start bound is 30 days back, rounded to the day, in seconds narrowed to int, and
		// sent as a string.
		new STGetScoreByTypeTask(this, successListener, failureListener, cancelListener, null, "NUTRITION", null, String.valueOf((int) (DateUtils.roundToDays(c.getTimeInMillis()) / 1000)), null).execute();
	}

	@Override
	@SuppressLint("StringFormatMatches")
	@SuppressWarnings("deprecation")
	protected View getChartWebView() {
		WebView webView = new WebView(this);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		final String ua = "Mozilla/5.0 (Linux; Android 4.1.1; HTC One X Build/JRO03C) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.58 Mobile Safari/537.31";

		webSettings.setUserAgentString(ua);
		webView.setWebViewClient(new STWebViewClient());
		webView.setWebChromeClient(new STWebChromeClient());

		// Scores are rounded to whole numbers but kept as doubles. The time array built next has
		// the same length and order, so entry i of one matches entry i of the other.
		double[] userData = new double[nutritionHsScores.size()];
		for (int i = 0; i < nutritionHsScores.size(); i++) {
			userData[i] = Math.round(nutritionHsScores.get(i).getScore());
		}

		long[] userTimes = new long[nutritionHsScores.size()];
		for (int i = 0; i < nutritionHsScores.size(); i++) {
			// Times stay in seconds as stored on the score objects, including the padded ones.
			userTimes[i] = nutritionHsScores.get(i).getTime();
		}

		GraphJSInterface jsInterface = new GraphJSInterface(STNutritionDailyActivity.this, "", userData, userTimes, "", "");
		jsInterface.setColor(LINE_COLOR);
		jsInterface.setFillColor(FILLING_COLOR);
		// The value and time arrays and both colours reach the page's script under the name
		// registered here, before the page is loaded.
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
		// The page starts at 25 percent scale.
		webView.setInitialScale(25);

		return webView;
	}

	@Override
	protected int getEmptyDataTextId() {
		return R.string.me_nutrition_no_data_text;
	}

}
