/*
 * Shows an existing list of image views as pages. Each page is added to the container when shown
 * and removed when destroyed, and the view itself serves as the page key.
 */
package ch.ergon.feature.competition.newgui.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import ch.ergon.core.gui.images.STRemoteImage;

import java.util.List;

/**
 * Pages over ready-made challenge images, one page per image.
 */
public class ChallengePagerAdapter extends PagerAdapter {

	private final List<STRemoteImage> pages;

	public ChallengePagerAdapter(List<STRemoteImage> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Works because instantiateItem returns the very view it added.
		return view == object;
	}
}
