/*
 * Hosts three news feed tabs (all, mine, workouts) in the action bar. Each tab uses an
 * STFeedAllActivitiesFragment whose arguments carry its FEED_TAB_TAG index. onCreate builds the
 * fragments in tab order, so a tab's position indexes both fragments and tabShown. onCreateView
 * chooses the initially selected tab. onStart adds the tabs and onStop removes them again.
 * Selecting a tab swaps its fragment into R.id.ptr_fragment and records it for
 * onSaveInstanceState.
 */
package ch.ergon.feature.news.newgui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.quentiq.tracker.R;

public class STNewsStreamMainFragment extends SherlockFragment implements ActionBar.TabListener {

	/**
	 * This key is used in the fragment arguments, in the saved state and by STNewsFeedAdapter to
	 * read the feed type.
	 */
	public static final String FEED_TAB_TAG = "feed_tab_tag";
	public static final int FEED_ALL = 0;
	public static final int FEED_MY = 1;
	public static final int FEED_WORKOUTS = 2;

	private Fragment[] fragments;
	/**
	 * Marks the selected tab by index. After onTabSelected, exactly one entry is true.
	 */
	private boolean[] tabShown = new boolean[3];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The array indexes must match the tab order added in onStart: 0 all, 1 mine, 2 workouts.
		fragments = new Fragment[3];

		Bundle feedAll = new Bundle();
		feedAll.putInt(FEED_TAB_TAG, FEED_ALL);
		fragments[0] = new STFeedAllActivitiesFragment();
		fragments[0].setArguments(feedAll);

		Bundle feedMy = new Bundle();
		feedMy.putInt(FEED_TAB_TAG, FEED_MY);
		fragments[1] = new STFeedAllActivitiesFragment();
		fragments[1].setArguments(feedMy);

		Bundle feedWrk = new Bundle();
		feedWrk.putInt(FEED_TAB_TAG, FEED_WORKOUTS);
		fragments[2] = new STFeedAllActivitiesFragment();
		fragments[2].setArguments(feedWrk);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments take priority over saved state, and FEED_ALL is the default. A stored index
		// outside 0 to 2 would throw ArrayIndexOutOfBoundsException.
		Bundle bundle = getArguments();
		if (bundle != null) {
			tabShown[bundle.getInt(FEED_TAB_TAG, 0)] = true;
		} else if (savedInstanceState != null) {
			tabShown[savedInstanceState.getInt(FEED_TAB_TAG, 0)] = true;
		} else {
			tabShown[FEED_ALL] = true;
		}
		return inflater.inflate(R.layout.fragment_news_stream_main, null);
	}

	@Override
	public void onStart() {
		super.onStart();
		ActionBar ab = getSherlockActivity().getSupportActionBar();
		ab.setTitle(R.string.navigation_title_activities);
		// Adding tabs in onStart and removing them in onStop keeps the shared activity action bar
		// free of these tabs while the fragment is stopped. The true flag selects that tab on
		// creation.
		ab.addTab(ab.newTab().setText(getString(R.string.news_all_tab)).setTabListener(this), tabShown[FEED_ALL]);
		ab.addTab(ab.newTab().setText(getString(R.string.news_my_tab)).setTabListener(this), tabShown[FEED_MY]);
		ab.addTab(ab.newTab().setText(getString(R.string.news_workouts_tab)).setTabListener(this), tabShown[FEED_WORKOUTS]);
		ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
	}

	@Override
	public void onStop() {
		super.onStop();
		ActionBar ab = getSherlockActivity().getSupportActionBar();
		ab.removeAllTabs();
		ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		int selected = FEED_ALL;
		// Saves the last index that is true, or FEED_ALL when none is true.
		for (int i = 0; i < tabShown.length; i++) {
			if (tabShown[i]) {
				selected = i;
			}
		}
		outState.putInt(FEED_TAB_TAG, selected);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		int position = tab.getPosition();
		Fragment fragment = fragments[position];
		// Replaces the whole array, so the previously selected tab no longer counts as shown.
		tabShown = new boolean[] { false, false, false };
		tabShown[position] = true;

		// The fragment is replaced only when it is not already visible, so an already visible
		// fragment is not swapped in again.
		if (!fragment.isVisible()) {
			ft.replace(R.id.ptr_fragment, fragment);
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}
}
