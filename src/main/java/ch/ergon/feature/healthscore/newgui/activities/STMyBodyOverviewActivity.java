/*
 * Shows a body-weight history screen: it fetches the last 30 days of weight entries, pads them so
 * they span the whole window, then draws them in a bundled graph page with a profile panel
 * underneath. loadData starts a request. The success listener then does one of three things: it
 * shows the no-data title, it retries once without the 30-day bound when the answer is empty, or
 * it stores the padded list in data and calls initGraph. getChartWebView reads data, so it depends
 * on the success path having stored a list first. The fallbackRequested flag is shared by loadData
 * and the success listener and limits the retry to one per load.
 */
package ch.ergon.feature.healthscore.newgui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.utils.DateUtils;
import ch.ergon.core.utils.STErrorHandleUtils;
import ch.ergon.core.utils.STUtils;
import ch.ergon.feature.accountInfo.storage.STAccountInfoSettings;
import ch.ergon.feature.healthscore.communication.STGetMyBodyOverviewTask;
import ch.ergon.feature.healthscore.entity.STHealthScoreManager;
import ch.ergon.feature.healthscore.entity.STHealthScoreType;
import ch.ergon.feature.healthscore.entity.STHealthScoreValue;
import ch.ergon.feature.healthscore.entity.mybody.STMyBodyJsInterface;
import ch.ergon.feature.healthscore.entity.mybody.STWeightDTO;
import ch.ergon.feature.healthscore.newgui.activities.base.STBaseDailyHsActivity;

import com.quentiq.tracker.R;

import java.util.Calendar;
import java.util.List;

public class STMyBodyOverviewActivity extends STBaseDailyHsActivity {

	/**
	 * Handles both the 30-day request and the retry. The list it receives must be modifiable,
	 * because points are inserted into it.
	 */
	private STObservableAsyncTask.TaskSuccessListener<List<STWeightDTO>> successListener = new STObservableAsyncTask.TaskSuccessListener<List<STWeightDTO>>() {

		@Override
		public void onTaskSuccess(List<STWeightDTO> result) {
			// A null result, or an empty one after the fallback request, means nothing came back,
			// so only the no-data title is shown and no graph is built.
			if (result == null || (result.isEmpty() && fallbackRequested)) {
				graphTitleBlue.setText(R.string.me_body_no_data_text);
			} else if (result.isEmpty()) {
				// The flag is set before the retry starts, so an empty answer to the retry ends in
				// the no-data branch instead of requesting again.
				fallbackRequested = true;
				// Repeats the request with no start bound and "1" in the last slot, and feeds its
				// answer back into this same listener.
				new STGetMyBodyOverviewTask(STMyBodyOverviewActivity.this, STAccountInfoSettings.getInstance(STMyBodyOverviewActivity.this).getUserRef(), null, null, String.valueOf(1), successListener, failureListener, cancelListener).execute();
			} else {
				graphTitleBlue.setText(R.string.me_body_graph_title);

				Calendar c = Calendar.getInstance();
				c.add(Calendar.DATE, -30);

				// Index 0 is treated as the newest entry and the last index as the oldest. A
				// single entry older than the cutoff gets a copy stamped with the current time in
				// front. For example, one weighing from 40 days ago becomes a flat two-point line
				// from then to now.
				if (result.size() == 1 && result.get(0).getTimeSec() < c.getTimeInMillis() / 1000) {
					STWeightDTO weightDTO = new STWeightDTO(Calendar.getInstance().getTimeInMillis() / 1000, result.get(0).getWeight());
					result.add(0, weightDTO);
				} else {
					// When the newest entry is not from today, comparing both after rounding to
					// days, a copy of its weight dated at the start of today is put first, so the
					// line reaches the present.
					if (DateUtils.roundToDays(result.get(0).getTimeSec() * 1000L) != DateUtils.roundToDays(Calendar.getInstance().getTimeInMillis())) {
						STWeightDTO weightDTO = new STWeightDTO(DateUtils.roundToDays(System.currentTimeMillis()) / 1000, result.get(0).getWeight());
						result.add(0, weightDTO);
					}

					// Likewise, unless the oldest entry falls on the cutoff day, a copy of its
					// weight dated at the start of that day is appended. With entries 3 and 12
					// days old, the list becomes today, 3, 12 and 30 days ago.
					if (DateUtils.roundToDays(result.get(result.size() - 1).getTimeSec() * 1000L) != DateUtils.roundToDays(c.getTimeInMillis())) {
						STWeightDTO weightDTO = new STWeightDTO(DateUtils.roundToDays(c.getTimeInMillis()) / 1000, result.get(result.size() - 1).getWeight());
						result.add(weightDTO);
					}
				}

				// Stored before initGraph because getChartWebView builds the graph from this
				// field.
				data = result;

				initGraph();
			}
		}
	};

	private STObservableAsyncTask.TaskFailureListener failureListener = new STObservableAsyncTask.TaskFailureListener() {

		@Override
		public void onTaskFailure(Throwable e) {
			graphTitleBlue.setText(R.string.me_stress_no_data_text);
			STErrorHandleUtils.getCommonWebErrorListener(STMyBodyOverviewActivity.this).onTaskFailure(e);
		}
	};

	private STObservableAsyncTask.TaskCancelListener cancelListener = new STObservableAsyncTask.TaskCancelListener() {

		@Override
		public void onTaskCancelled() {
			// A cancelled request closes the screen rather than leaving it without data.
			finish();
		}
	};

	private List<STWeightDTO> data;

	/**
	 * True once the unbounded retry has started for the current load; loadData clears it.
	 */
	private boolean fallbackRequested;

	public static void start(Context ctx) {
		Intent i = new Intent(ctx, STMyBodyOverviewActivity.class);
		ctx.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(R.string.healthscore_item_bds);
	}

	@Override
	protected int getHsPartActivationProgressTextId() {
		return R.string.me_body_no_data_text;
	}

	@Override
	protected int getDailyHsTypeIconResourceId() {
		return R.drawable.mybody_large;
	}

	@Override
	protected STHealthScoreValue getNeededHealthScore() {
		return STHealthScoreManager.getInstance().getScoreValue(STHealthScoreType.body);
	}

	@Override
	protected void loadData() {
		// The title starts as the no-data text and is replaced only when a non-empty list arrives.
		graphTitleBlue.setText(R.string.me_body_no_data_text);
		// Cleared so that every reload can retry once again.
		fallbackRequested = false;

		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -30);

		// The start bound is 30 days back, rounded to the day by DateUtils.roundToDays. It is
		// converted from milliseconds to seconds and narrowed to int before being sent as a
		// string.
		new STGetMyBodyOverviewTask(this, STAccountInfoSettings.getInstance(this).getUserRef(), null, String.valueOf((int) (DateUtils.roundToDays(c.getTimeInMillis()) / 1000)), null, successListener, failureListener,
				cancelListener).execute();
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

		// The weights are copied into an array when the view is built, so later changes to the
		// data list do not reach the page. The page's script finds them under the name
		// myBodyJsInterface.
		STMyBodyJsInterface stepsJsInterface = new STMyBodyJsInterface(this, data.toArray(new STWeightDTO[data.size()]));
		webView.addJavascriptInterface(stepsJsInterface, "myBodyJsInterface");

		webView.loadUrl("file:///android_res/raw/my_body_graph.html");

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
		
		LinearLayout parent = new LinearLayout(this);
		parent.setOrientation(LinearLayout.VERTICAL);
		parent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		View custom = getLayoutInflater().inflate(R.layout.my_body_overview_profile_view, null);
		final TextView gender = (TextView) custom.findViewById(R.id.profile_gender);
		final TextView age = (TextView) custom.findViewById(R.id.profile_age);
		
		gender.setText(STUtils.getGenderLabelResourceId(STAccountInfoSettings.getInstance(this).getGender()));
		int years = STAccountInfoSettings.getInstance(this).getAge();
		// An age of -1 hides the age row entirely instead of showing a number.
		if (years == -1) {
			custom.findViewById(R.id.row_age).setVisibility(View.GONE);
		} else {
			age.setText(String.valueOf(years));
			custom.findViewById(R.id.row_age).setVisibility(View.VISIBLE);
		}
		
		// The profile view is shown only once the graph page has finished loading.
		custom.setVisibility(View.GONE);
		// A WebView holds one WebViewClient, so this replaces the STWebViewClient set above. Its
		// only job here is to reveal the profile view once the page has loaded.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				custom.setVisibility(View.VISIBLE);
			}
		});
		
		// The graph sits above the profile view in a vertical layout, and this wrapper is what
		// gets returned as the chart view.
		parent.addView(webView);
		parent.addView(custom);
		
		return parent;
	}

	@Override
	protected int getEmptyDataTextId() {
		return R.string.me_body_no_data_text;
	}
}
