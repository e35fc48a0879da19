/*
 * Serves tour pages to a view pager from fragments created once, one per page, in the given order.
 */
package ch.ergon.feature.tour.gui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class STTourFragmentAdapter extends FragmentPagerAdapter {

	private STTourFragment[] fragments;
	
	public STTourFragmentAdapter(FragmentManager fragmentManager, STTourPage[] tourPages) {
		super(fragmentManager);
		
		fragments = new STTourFragment[tourPages.length];
		for (int i = 0; i < fragments.length; i++) {
			fragments[i] = STTourFragment.newInstance(tourPages[i]);
		}
	}

	@Override
	public Fragment getItem(int position) {
		// Positions outside 0 to count minus one throw ArrayIndexOutOfBoundsException.
		return fragments[position];
	}
	
	/**
	 * Returns the first fragment whose page type matches, or null when none does.
	 */
	public Fragment getItem(STTourPage pageType) {
		STTourFragment result = null;
		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i].getPageType() == pageType) {
				result = fragments[i];
				break;
			}
		}
		
		return result;
	}

	@Override
	public int getCount() {
		return fragments.length;
	}
}
