package ch.ergon.feature.onboarding.gui.custom;

/**
 * ScrollChangeListener.
 * 
 */
public interface STScrollChangeListener
{
	/**
	 * On scroll changed.
	 * 
	 * @param l
	 *            the l
	 * @param t
	 *            the t
	 * @param oldl
	 *            the oldl
	 * @param oldt
	 *            the oldt
	 */
	void onScrollChanged(int l, int t, int oldl, int oldt);
}
