/*
 * Fills the base daily health-score screen with the emotions part. It picks the emotions score
 * value, fetches scores from the last 30 days and pads them so the chart covers that whole window.
 * The scores are then shown in a WebView chart with a last-update footer. loadData starts the
 * request, and successListener then does one of three things: it retries once without a start
 * time, shows the no-data text, or stores the padded list and calls initGraph. initGraph in turn
 * asks getChartWebView to build the chart from the stored list. fallbackRequested and
 * emotionsHsScores are shared between these calls, so getChartWebView must only run after a
 * successful load.
 */
package ch.ergon.feature.healthscore.newgui.fragments.daily;

import android.view.View;
import android.view.ViewGroup;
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
import ch.ergon.feature.healthscore.newgui.fragments.base.STBaseDailyHsFragment;
import ch.ergon.feature.workout.newgui.GraphJSInterface;

import com.quentiq.tracker.R;

import java.util.Calendar;
import java.util.List;

public class STEmotionsDailyFragment extends STBaseDailyHsFragment {

	/**
	 * Set only by successListener before it calls initGraph; getChartWebView reads it, so it must
	 * be set first.
	 */
	private List<ScoreDTO> emotionsHsScores;
	public static final int NUMBER_OF_DAYS_TO_SHOW = 30;
	public static final String SCORE_TYPE_FEELINGS_PARAM = "EMOTIONS";
	public static final String TAG = "STEmotionsDailyFragment";
	private final static String FILLING_COLOR = "#BEE5A3";
	private final static String LINE_COLOR = "#7AC943";
	private long lastUpdateTime;
	/**
	 * Limits the empty-result retry to one: it is reset on every loadData and set just before the
	 * retry.
	 */
	private boolean fallbackRequested;

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs after onCreateView, so this replaces the title the base class sets there.
		getSherlockActivity().getSupportActionBar().setTitle(R.string.navigation_me_my_feelings);
	}

	@Override
	protected int getHsPartActivationProgressTextId() {
		return R.string.me_feelings_no_data_text;
	}

	@Override
	protected int getEmptyDataTextId() {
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
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, -NUMBER_OF_DAYS_TO_SHOW);
		fallbackRequested = false;
		// The timestamp passed is 30 days ago rounded to the day, converted from milliseconds to
		// seconds.
		new STGetScoreByTypeTask(getSherlockActivity(), successListener, failureListener, cancelListener, null, SCORE_TYPE_FEELINGS_PARAM, null, String.valueOf((int)(DateUtils.roundToDays(calendar.getTimeInMillis()) / 1000)), null).execute();
	}

	private STObservableAsyncTask.TaskCancelListener cancelListener = new STObservableAsyncTask.TaskCancelListener() {
		@Override
		public void onTaskCancelled() {
		}
	};

	private STObservableAsyncTask.TaskFailureListener failureListener = new STObservableAsyncTask.TaskFailureListener() {
		@Override
		public void onTaskFailure(Throwable e) {
			graphTitleBlue.setText(R.string.me_feelings_no_data_text);
			// After the no-data text is set, the error is also handed to the shared web-error
			// listener.
			STErrorHandleUtils.getCommonWebErrorListener(getSherlockActivity()).onTaskFailure(e);
		}
	};

	private STObservableAsyncTask.TaskSuccessListener<List<ScoreDTO>> successListener = new STObservableAsyncTask.TaskSuccessListener<List<ScoreDTO>>() {
		@Override
		public void onTaskSuccess(List<ScoreDTO> result) {
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DATE, -NUMBER_OF_DAYS_TO_SHOW);
			ScoreDTO endDateScore;
			// A null list, or a second empty list after the retry, shows the no-data text.
			if (result == null || (result.isEmpty() && fallbackRequested))
			{
				graphTitleBlue.setText(R.string.me_feelings_no_data_text);
			}
			else if (result.isEmpty())
			{
				// No score in the 30-day window: asks once again with no start time and a last argument
				// of 1, reusing these same listeners; a second empty answer shows the no-data text.
				fallbackRequested = true;
				new STGetScoreByTypeTask(getSherlockActivity(), successListener, failureListener, cancelListener, null, SCORE_TYPE_FEELINGS_PARAM, null, null, String.valueOf(1)).execute();
			}
			else
			{
				// Times here are seconds; the first (newest) element is taken as the latest update,
				// which the footer under the chart shows.
				lastUpdateTime = result.get(0).getTime();
				// A single score older than the window start is copied to the current time and put
				// in front, so the list also has a point at now.
				if (result.size() == 1 && result.get(0).getTime() < (calendar.getTimeInMillis() / 1000l)) {
					endDateScore = new ScoreDTO();
					endDateScore.setTime(Calendar.getInstance().getTimeInMillis() / 1000);
					endDateScore.setScore(result.get(0).getScore());
					result.add(0, endDateScore);
				}
				else {
					// Otherwise both ends are padded. If the newest score is not from today, its
					// value is copied to today's day-rounded time at the front. If the oldest
					// score is not on the window's first day, its value is copied to that day at
					// the end. For example, scores only on days -5 and -20 become: today (value of
					// -5), -5, -20, day -30 (value of -20).
					if (DateUtils.roundToDays(result.get(0).getTime() * 1000) != DateUtils.roundToDays(Calendar.getInstance().getTimeInMillis()))
					{
						endDateScore = new ScoreDTO();
						endDateScore.setTime(DateUtils.roundToDays(System.currentTimeMillis()) / 1000);
						endDateScore.setScore(result.get(0).getScore());
						result.add(0, endDateScore);
					}
					if (DateUtils.roundToDays(result.get(result.size()-1).getTime() * 1000) != DateUtils.roundToDays(calendar.getTimeInMillis())) {
						endDateScore = new ScoreDTO();
						endDateScore.setTime(DateUtils.roundToDays(calendar.getTimeInMillis()) / 1000);
						endDateScore.setScore(result.get(result.size() - 1).getScore());
						result.add(endDateScore);
					}
				}

				emotionsHsScores = result;

				// initGraph calls getChartWebView, which reads the list stored just above.
				initGraph();
				graphTitleBlue.setText(R.string.me_feelings_graph_title);
			}
		}
	};

	@Override
	protected View getChartWebView() {
			WebView webView = new WebView(getSherlockActivity());
			WebSettings webSettings = webView.getSettings();

			webSettings.setJavaScriptEnabled(true);
			// The WebView reports this fixed user-agent string instead of its own.
			String ua = "Mozilla/5.0 (Linux; Android 4.1.1; HTC One X Build/JRO03C) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.58 Mobile Safari/537.31";
			webSettings.setUserAgentString(ua);
			// The base class's clients raise and log an alert once the chart page has loaded.
			webView.setWebViewClient(new STEmotionsDailyFragment.STWebViewClient());
			webView.setWebChromeClient(new STEmotionsDailyFragment.STWebChromeClient());
			double[] userData = new double[emotionsHsScores.size()];
		for (int i = 0; i < emotionsHsScores.size(); i++) {
			// Scores are rounded to whole numbers and times are copied as stored; both arrays keep
			// the list's order, so index i in each belongs to the same score.
			userData[i] = Math.round(emotionsHsScores.get(i).getScore());
		}
		long[] userTimes = new long[emotionsHsScores.size()];
		for (int i = 0; i < emotionsHsScores.size(); i++) {
			userTimes[i] = emotionsHsScores.get(i).getTime();
		}
		GraphJSInterface graphJSInterface = new GraphJSInterface(getSherlockActivity(), "", userData, userTimes, "", "");
		graphJSInterface.setColor(LINE_COLOR);
		graphJSInterface.setFillColor(FILLING_COLOR);
		// The interface carrying the data and colours is added before loadUrl, so the page's
		// JavaScript can reach it when it loads.
		webView.addJavascriptInterface(graphJSInterface, "dacadooJSInterface");
		webView.loadUrl("file:///android_res/raw/hs_score_part_chart.html");
		webView.setClickable(true);

			// disable context menu onLongClick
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

			// Only the chart is hidden here; the footer with the last-update date is still added
			// below it.
			if (partHsValue.getEnabled() && !partHsValue.getActivated()) {
				// not activated yet: hide the chart and show the activation hint
				webView.setVisibility(View.GONE);
				graphTitleBlue.setText(String.format(getString(R.string.me_nutrition_activation_steps_text), String.valueOf(partHsValue.getMissing())));
			}

			// The chart and footer are stacked in a vertical wrapper; initGraph then sets this
			// wrapper to fill the holder.
			LinearLayout linearLayout = new LinearLayout(getSherlockActivity());
			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setLayoutParams(linearLayoutParams);

			// The footer shows lastUpdateTime, the newest real score's time in seconds, which was
			// taken before padding and so is never a padded point.
			View lastUpdateSection = LinearLayout.inflate(getSherlockActivity(), R.layout.feelings_last_update_section_layout, null);
			((TextView)lastUpdateSection.findViewById(R.id.feelings_last_update_text)).setText(DateUtils.formatDateDMYFromSeconds(lastUpdateTime));

			linearLayout.addView(webView);
			linearLayout.addView(lastUpdateSection);
		return linearLayout;
	}
}
