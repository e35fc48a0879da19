/*
 * Hosts a swipeable tour with one page per tour page constant, kept in declaration order, and a
 * row of dots that follows the selected page.
 */
package ch.ergon.feature.tour.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import ch.ergon.feature.tour.gui.custom.STSwipeBar;

import com.quentiq.tracker.R;

public class STTourActivity extends FragmentActivity {

	public static void start(Context context) {
		Intent intent = new Intent(context, STTourActivity.class);
		context.startActivity(intent);
	}

	private STTourFragmentAdapter pagerAdapter;
	private ViewPager pager;
	private STSwipeBar swipeBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tour_swipe_screen);

		// The same array sizes the dot bar and builds the adapter, so the dot count and the page
		// count always match.
		STTourPage[] tourPages = STTourPage.values();

		swipeBar = (STSwipeBar) findViewById(R.id.swipe_bar);
		swipeBar.setDotCount(tourPages.length);

		pager = (ViewPager) findViewById(R.id.view_pager);
		pagerAdapter = new STTourFragmentAdapter(getSupportFragmentManager(), tourPages);
		pager.setAdapter(pagerAdapter);
		// Only selection changes are handled; each one moves the highlighted dot to the new index.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				swipeBar.setSelectedIdx(position);
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
}
