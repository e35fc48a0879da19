/*
 * Hosts two tabs for choosing an activity type: recent activities first and the full catalogue
 * second, each an embedded screen launched by intent. The all-activities tab is told to start at
 * the root and receives the analytics path this screen was started with. The screen opens on the
 * recent tab only if there is at least one recent activity. A screen view is reported on every
 * resume.
 */
package ch.ergon.feature.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import ch.ergon.core.services.STServices;
import ch.ergon.feature.webtrends.STScreenViewEvent;
import ch.ergon.feature.webtrends.STWebtrendsHelper;

import com.quentiq.tracker.R;

import java.util.List;

public class STTabActivity extends TabActivity {

	public final static String KEY_WEBTRENDS_PATH = "webtrends_path";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.activity_view_tabs);

		Resources res = super.getResources(); // Resource object to get Drawables
		TabHost tabHost = super.getTabHost();  // The activity TabHost
		TabHost.TabSpec spec;  // Reusable TabSpec for each tab
		Intent intent;  // Reusable Intent for each tab

		// Create an Intent to launch an Activity for the tab (to be reused)
		String headerTextRecent = STServices.getInstance().getContext().getString(R.string.activity_last_activities_title);
		intent = new Intent().setClass(this, STRecentTableActivity.class);
		spec = tabHost.newTabSpec(headerTextRecent).setIndicator(headerTextRecent, res.getDrawable(R.drawable.tab_icon_recent_workout)).setContent(intent);
		tabHost.addTab(spec);


		String headerTextAll = STServices.getInstance().getContext().getString(R.string.activities_sectionHeader_all_title);    
		intent = new Intent().setClass(this, STAllTableActivity.class);
		// ROOT_NODE_STRING makes STAllTableActivity show the top-level list.
		intent.putExtra(STActivityManager.KEY_STRING, STActivityManager.ROOT_NODE_STRING);
		
		intent.putExtra(KEY_WEBTRENDS_PATH, getIntent().getStringExtra(KEY_WEBTRENDS_PATH));
		spec = tabHost.newTabSpec(headerTextAll).setIndicator(headerTextAll, res.getDrawable(R.drawable.tab_icon_all_workout)).setContent(intent);
		tabHost.addTab(spec);

		// Computed here only to pick the starting tab; the recent tab builds its own list.
		List<STActivity> mostRecentActivitites = STActivityManager.mostRecentActivities();
		// Tab 0 is the recent tab, added first, and tab 1 is the all-activities tab.
		if(mostRecentActivitites.size() >0) {
			tabHost.setCurrentTab(0);
		}else{
			tabHost.setCurrentTab(1);
		}


	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Sent on every resume, not only on creation, so coming back to this screen counts again.
		STWebtrendsHelper.onScreenView(STScreenViewEvent.ACTIVITY_CHOOSER, getIntent().getStringExtra(KEY_WEBTRENDS_PATH), null, null);
	}
}
