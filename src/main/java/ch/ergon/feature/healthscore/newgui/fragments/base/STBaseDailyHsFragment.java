/*
 * Shows one health-score part as an animated progress wheel and leaves the chart to a subclass. On
 * each resume the health score is fetched. Whether the fetch succeeds or fails, the same decision
 * step runs. A null value or a disabled part shows the empty-data text, and a nonzero missing
 * count shows the activation text. Otherwise the wheel is coloured and animated, and the
 * subclass's loadData is called. Subclasses supply text and icon ids, the score value, the chart
 * view and the data loading, and call initGraph once their data is ready so the chart fills the
 * holder.
 */
package ch.ergon.feature.healthscore.newgui.fragments.base;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.gui.widget.ProgressWheel;
import ch.ergon.feature.healthscore.communication.STGetHealthScoreTask;
import ch.ergon.feature.healthscore.entity.STHealthScore;
import ch.ergon.feature.healthscore.entity.STHealthScoreValue;

import com.actionbarsherlock.app.SherlockFragment;
import com.quentiq.tracker.R;

public abstract class STBaseDailyHsFragment extends SherlockFragment {

	protected final static String GREEN_COLOR = "#ff669900";
	protected final static String RED_COLOR = "#ed1c24";
	protected final static String ORANGE_COLOR = "#fbb040";
	protected final static int RED_PERCENTS_THRESHOLD = 20;
	protected final static int ORANGE_PERCENTS_THRESHOLD = 80;
	protected final static String DAYS_IN_GRAPH = "7";
	/**
	 * Degrees of the wheel per percent (360 / 100), used to turn the animation's degree counter
	 * back into a percentage.
	 */
	protected final static double ONE_PERCENT_FO_CIRCLE = 3.6;

	protected STHealthScoreValue partHsValue;
	/**
	 * Set and cleared by the animation thread; the wheel's click listener reads it so a tap during
	 * an animation starts no second one.
	 */
	protected boolean wheelRunning = false;
	protected ProgressWheel progressWheel;
	protected ViewGroup mainHolder;
	protected TextView graphTitleBlue;
	protected ImageView dailyHsTypeIcon;
	/**
	 * Selects the text shown while the wheel animates: true shows a percentage, false shows
	 * value/max. Each finished animation flips it, so successive taps alternate between the two
	 * modes.
	 */
	protected boolean partsShown = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without a parent; the views looked up below are the ones this
		// class and its subclasses later write into.
		View root = inflater.inflate(R.layout.daily_steps_new_activity, null);
		getSherlockActivity().getSupportActionBar().setTitle(getString(R.string.navigation_me_dailysteps_title));

		progressWheel = (ProgressWheel) root.findViewById(R.id.steps_circle_progress);
		mainHolder = (ViewGroup) root.findViewById(R.id.main_and_graph_holder);
		graphTitleBlue = (TextView) root.findViewById(R.id.graph_title_blue_text);
		dailyHsTypeIcon = (ImageView) root.findViewById(R.id.daily_hs_type_icon);
		dailyHsTypeIcon.setImageResource(getDailyHsTypeIconResourceId());

		return root;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Both listeners run the same step, so the view is filled from getNeededHealthScore
		// whether or not the refresh worked.
		new STGetHealthScoreTask(getSherlockActivity(), getString(R.string.any_please_wait), new STObservableAsyncTask.TaskSuccessListener<STHealthScore>() {

			@Override
			public void onTaskSuccess(STHealthScore result) {
				showCorrectTitleAndGetData();
			}

		}, new STObservableAsyncTask.TaskFailureListener() {

			@Override
			public void onTaskFailure(Throwable e) {
				showCorrectTitleAndGetData();
			}
		}, null).execute();
	}

	private void showCorrectTitleAndGetData() {
		partHsValue = getNeededHealthScore();
		if (partHsValue == null)
		{
			updateEmptyData();
		}
		else
		{
			// Checked before the enabled flag, so a part with a nonzero missing count shows the
			// activation text even when it is disabled.
			if (partHsValue.getMissing().intValue() != 0) {
				updateUnitMissing();
			}
			else {
				if (!partHsValue.getEnabled()) {
					updateEmptyData();
				}
				else {
					setHs();
					loadData();
				}
			}
		}
	}

	public class STWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			// Once a page has loaded, a JavaScript alert is raised in it, which STWebChromeClient
			// below receives.
			view.loadUrl("javascript:alert('hi')");
		}
	}

	public class STWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			Log.d("alert", message);
			// Confirming and returning true marks the alert as handled, so its message only goes
			// to the log and no dialog appears.
			result.confirm();
			return true;
		}
	}

	protected void initGraph() {
		// Any previous chart is removed, so a repeated load replaces the chart instead of stacking
		// a second one.
		mainHolder.removeAllViews();
		View webView = getChartWebView();
		mainHolder.addView(webView);
		// Read after addView, because adding the view gives it the holder's default layout params
		// when it had none.
		ViewGroup.LayoutParams webViewLP = webView.getLayoutParams();
		webViewLP.width = ViewGroup.LayoutParams.MATCH_PARENT;
		webViewLP.height = ViewGroup.LayoutParams.MATCH_PARENT;
		webView.setLayoutParams(webViewLP);
		mainHolder.requestLayout();
	}

	private void setHs() {
		// Runs the first animation at once; later runs happen only by tapping the wheel.
		checkPercentsVsParts();
		progressWheel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!wheelRunning) {
					checkPercentsVsParts();
				}
			}
		});
	}

	private void checkPercentsVsParts() {
		// progress expressed in degrees of the full circle (0..360)
		final int percents = (partHsValue.getDisplayValue().intValue() * 360) / partHsValue.getMaxDisplayValue().intValue();
		// 72 and 288 are 20% and 80% of 360. For example, display 50 of max 100 gives 180 degrees,
		// which is orange; below 20% is red, and 80% and above is green.
		if (percents < 72) {
			progressWheel.setTextColor(getResources().getColor(R.color.red));
			progressWheel.setBarColor(getResources().getColor(R.color.red));
		} else if (percents < 288) {
			progressWheel.setTextColor(getResources().getColor(R.color.orange));
			progressWheel.setBarColor(getResources().getColor(R.color.orange));
		} else {
			progressWheel.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
			progressWheel.setBarColor(getResources().getColor(android.R.color.holo_green_dark));
		}
		// Progress restarts from zero and then grows by one step per degree.
		progressWheel.resetCount();
		// The animation runs on its own thread, one step per degree with a 15 ms pause, so a full
		// circle takes about 5.4 s.
		Runnable wheelRunnable = new Runnable() {
			public void run() {
				wheelRunning = true;
				for (int i = 0; i < percents; i++) {
					progressWheel.incrementProgress();
					if (partsShown) {
						progressWheel.setText(String.valueOf((int)(i / ONE_PERCENT_FO_CIRCLE)) + "%");
					} else {
						// Scales the current percentage to the maximum: with max 10000 and i = 180
						// this gives 50 * 100 = 5000, shown as 5000/10000.
						progressWheel.setText(String.valueOf((int)((i / ONE_PERCENT_FO_CIRCLE) * (partHsValue.getMaxDisplayValue().floatValue() / 100f))) + "/" + String.valueOf(partHsValue.getMaxDisplayValue().intValue()));
					}
					try {
						Thread.sleep(15);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				wheelRunning = false;
				// The final text matches the mode just animated, then the mode flips for the next
				// tap; a percentage run ends with showPercents and sets partsShown to false.
				if (!partsShown) {
					partsShown = true;
					showParts();
				} else {
					partsShown = false;
					showPercents();
				}
			}
		};
		Thread wheelThread = new Thread(wheelRunnable);
		wheelThread.start();
	}

	private void showPercents() {
		// Integer percentage, truncated: 7 of 9 gives 77%.
		int percents = (partHsValue.getDisplayValue().intValue() * 100) / partHsValue.getMaxDisplayValue().intValue();
		progressWheel.setText(String.valueOf(percents) + "%");
	}

	private void showParts() {
		progressWheel.setText(String.valueOf(partHsValue.getDisplayValue().intValue()) + "/" + String.valueOf(partHsValue.getMaxDisplayValue().intValue()));
	}

	protected abstract int getHsPartActivationProgressTextId();

	protected abstract int getEmptyDataTextId();

	protected abstract int getDailyHsTypeIconResourceId();

	protected abstract STHealthScoreValue getNeededHealthScore();

	protected abstract View  getChartWebView();

	protected abstract void loadData();

	private void updateUnitMissing() {
		// The subclass's text is a format string filled with the missing count.
		graphTitleBlue.setText(String.format(getString(getHsPartActivationProgressTextId()), String.valueOf(partHsValue.getMissing())));
		progressWheel.setProgress(0);
		progressWheel.setText(String.valueOf(0));
	}

	private void updateEmptyData() {
		graphTitleBlue.setText(getEmptyDataTextId());
		progressWheel.setProgress(0);
		progressWheel.setText(String.valueOf(0));
	}
}
