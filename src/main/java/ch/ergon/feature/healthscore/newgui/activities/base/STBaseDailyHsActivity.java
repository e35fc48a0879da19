/*
 * Base screen for one daily health-score part. On every resume it runs a health-score fetch and,
 * whether that fetch succeeds or fails, asks the subclass for its part value and picks a display
 * state from it. With usable data, the progress wheel is colored by fill level and animated on a
 * background thread, and the subclass then loads its chart. A tap on the wheel replays the
 * animation, and the text alternates between percent and value-of-max. Subclasses supply the icon,
 * the texts, the value and the chart view that initGraph places into the holder.
 */
package ch.ergon.feature.healthscore.newgui.activities.base;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.gui.activities.BaseActivity;
import ch.ergon.core.gui.widget.ProgressWheel;
import ch.ergon.feature.healthscore.communication.STGetHealthScoreTask;
import ch.ergon.feature.healthscore.entity.STHealthScore;
import ch.ergon.feature.healthscore.entity.STHealthScoreValue;

import com.quentiq.tracker.R;

public abstract class STBaseDailyHsActivity extends BaseActivity {

	protected ImageView dailyHsTypeIcon;
	protected ViewGroup mainHolder;
	protected TextView graphTitleBlue;
	protected ProgressWheel progressWheel;
	protected STHealthScoreValue partHsValue;
	/**
	 * Degrees of the wheel per percent: 360 / 100.
	 */
	protected static final double ONE_PERCENT_FO_CIRCLE = 3.6;
	protected static final String DAYS_IN_GRAPH = "7";
	protected static final int ORANGE_PERCENTS_THRESHOLD = 80;
	protected static final int RED_PERCENTS_THRESHOLD = 20;
	protected static final String RED_COLOR = "#ed1c24";
	protected static final String GREEN_COLOR = "#ff669900";
	protected static final String ORANGE_COLOR = "#fbb040";
	/**
	 * Set while the animation thread runs; the wheel's click handler skips replaying while it is
	 * true.
	 */
	protected boolean wheelRunning = false;
	/**
	 * Chooses the text format of the next animation: true shows percent, false shows value/max.
	 * Each finished animation flips it, so taps alternate.
	 */
	protected boolean partsShown = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.daily_steps_new_activity);

		getSupportActionBar().setTitle(getString(R.string.navigation_me_dailysteps_title));

		progressWheel = (ProgressWheel) _findViewById(R.id.steps_circle_progress);
		mainHolder = (ViewGroup) _findViewById(R.id.main_and_graph_holder);
		graphTitleBlue = (TextView) _findViewById(R.id.graph_title_blue_text);
		dailyHsTypeIcon = (ImageView) _findViewById(R.id.daily_hs_type_icon);

		dailyHsTypeIcon.setImageResource(getDailyHsTypeIconResourceId());

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Both listeners run the same path, so the screen is drawn from whatever
		// getNeededHealthScore returns even when the fetch fails.
		new STGetHealthScoreTask(STBaseDailyHsActivity.this, getString(
				R.string.any_please_wait), new STObservableAsyncTask.TaskSuccessListener<STHealthScore>() {
			@Override
			public void onTaskSuccess(STHealthScore healthScore) {

				showCorrectTitleAndGetData();
			}
		}, new STObservableAsyncTask.TaskFailureListener() {
			@Override
			public void onTaskFailure(Throwable cause) {

				showCorrectTitleAndGetData();
			}
		}, null).execute();

	}

	/**
	 * A nonzero missing count is checked before the enabled flag, so a disabled part with units
	 * missing shows the activation text, not the empty text.
	 */
	private void showCorrectTitleAndGetData() {
		partHsValue = getNeededHealthScore();
		if (partHsValue == null) {

			updateEmptyData();

		} else if (partHsValue.getMissing().intValue() != 0) {

			updateUnitMissing();

		} else if (!partHsValue.getEnabled()) {

			updateEmptyData();

		} else {

			setHs();
			// loadData is the subclass hook that fills the chart, reached only for enabled parts
			// with nothing missing.
			loadData();

		}

	}

	/**
	 * The holder's content is replaced by the subclass's chart view, stretched to fill it. Layout
	 * params are read after addView, which gives the child params to edit.
	 */
	protected void initGraph() {

		mainHolder.removeAllViews();
		View view = getChartWebView();
		mainHolder.addView(view);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		view.setLayoutParams(lp);
		mainHolder.requestLayout();
	}

	protected abstract void loadData();

	private void setHs() {
		checkPercentsVsParts();

		progressWheel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!wheelRunning) {
					checkPercentsVsParts();
				}

			}

		});
	}

	private void checkPercentsVsParts() {
		// progress expressed in degrees of the full circle (0..360)
		final int percents = partHsValue.getDisplayValue()
				.intValue() * 360 / partHsValue.getMaxDisplayValue().intValue();
		// 72 and 288 degrees are 20% and 80% of the circle. Example: value 5 of max 10 gives 5 *
		// 360 / 10 = 180 degrees, which is orange.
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
		progressWheel.resetCount();
		new Thread(new Runnable() {

			@Override
			public void run() {
				wheelRunning = true;
				// One step per degree with a 15 ms pause, so a full circle takes 360 * 15 = 5400
				// ms. In value mode, i / 3.6 is the percent, scaled by max / 100: with max 10 and
				// i = 180 that is 50 * 0.1 = 5, shown as 5/10.
				for (int i = 0; i < percents; i++) {

					progressWheel.incrementProgress();
					if (partsShown) {
						progressWheel.setText(String.valueOf((int) (i / ONE_PERCENT_FO_CIRCLE)) + "%");
					} else {
						progressWheel
								.setText(String.valueOf((int) (i / ONE_PERCENT_FO_CIRCLE
										* (partHsValue.getMaxDisplayValue().floatValue() / 100f)))
										+ "/" + String.valueOf(partHsValue.getMaxDisplayValue().intValue()));
					}

					try {
						Thread.sleep(15);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// The loop stops one step short, so the exact final text comes from showParts or
				// showPercents. The format shown during this run stays as the final text, and the
				// flag is flipped for the next tap.
				wheelRunning = false;
				if (!partsShown) {
					partsShown = true;
					showParts();
				} else {
					partsShown = false;
					showPercents();
				}
			}
		}).start();

	}

	private void showPercents() {
		// Integer math truncates: 7 of 9 gives 700 / 9 = 77%.
		int percents = (partHsValue.getDisplayValue().intValue() * 100 / partHsValue
				.getMaxDisplayValue()
				.intValue());
		progressWheel.setText(String
				.valueOf(percents) + "%");
	}

	private void showParts() {
		progressWheel.setText(String
				.valueOf(partHsValue.getDisplayValue().intValue()) + "/"
				+ String.valueOf(partHsValue.getMaxDisplayValue().intValue()));
	}

	private void updateUnitMissing() {
		// The activation text is formatted with the number of missing units, and the wheel is left
		// at zero.
		graphTitleBlue.setText(String.format(getString(getHsPartActivationProgressTextId()),
				String.valueOf(partHsValue.getMissing())));
		progressWheel.setProgress(0);
		progressWheel.setText(String.valueOf(0));

	}

	private void updateEmptyData() {
		graphTitleBlue.setText(getEmptyDataTextId());
		progressWheel.setProgress(0);
		progressWheel.setText(String.valueOf(0));

	}

	/**
	 * After each page load, it runs a JavaScript alert in the page, which STWebChromeClient below
	 * receives.
	 */
	public class STWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			view.loadUrl("javascript:alert('hi')");
		}

	}

	public class STWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			Log.d("alert", message);
			result.confirm();
			return true;
		}
	}

	protected abstract int getHsPartActivationProgressTextId();

	protected abstract int getEmptyDataTextId();

	protected abstract int getDailyHsTypeIconResourceId();

	/**
	 * A null result makes the screen show the empty-data state.
	 */
	protected abstract STHealthScoreValue getNeededHealthScore();

	protected abstract View getChartWebView();

}
