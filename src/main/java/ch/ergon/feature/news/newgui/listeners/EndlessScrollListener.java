package ch.ergon.feature.news.newgui.listeners;

import android.widget.AbsListView;

/**
 * Scroll listener that asks for the next page when the end of the list comes near.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

	/**
	 * Pages when five or fewer items remain below the last visible one. For example, with 20
	 * items, first visible 8 and 7 visible: 8 + 7 + 5 = 20 ≥ 20, so page 1 loads.
	 */
	private static final int VISIBLE_THRESHOLD = 5;
	private int currentPage = 0;
	private int previousTotalItemCount = 0;
	/**
	 * Starts as loading, so nothing is requested until the first items arrive and the count grows.
	 */
	private boolean loading = true;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// A shorter list was cleared: paging starts again.
		if (totalItemCount < previousTotalItemCount) {
			currentPage = 0;
			previousTotalItemCount = totalItemCount;
			loading = false;
		}
		// The count grew since the request, so the page has arrived and the next one may be asked
		// for.
		if (loading && totalItemCount > previousTotalItemCount) {
			loading = false;
			previousTotalItemCount = totalItemCount;
		}
		// Only a laid-out list longer than the screen pages, so a list still being filled asks for nothing.
		if (!loading && visibleItemCount > 0 && totalItemCount > visibleItemCount && firstVisibleItem + visibleItemCount + VISIBLE_THRESHOLD >= totalItemCount) {
			loading = true;
			previousTotalItemCount = totalItemCount;
			onLoadMore(++currentPage, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Loads the given page; totalItemsCount is the number of list items so far.
	 */
	public abstract void onLoadMore(int page, int totalItemsCount);
}
