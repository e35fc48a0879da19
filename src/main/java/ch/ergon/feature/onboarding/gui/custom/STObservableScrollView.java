/*
 * Vertical scroll view that passes each scroll change to one optional STScrollChangeListener after
 * the framework has handled it.
 */
package ch.ergon.feature.onboarding.gui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view that reports its scroll changes to a listener.
 */
public class STObservableScrollView extends ScrollView
{
	/**
	 * Holds one listener; a new one replaces the old, and null stops reporting.
	 */
	private STScrollChangeListener scrollListener;

	public STObservableScrollView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setScrollListener(final STScrollChangeListener scrollListener)
	{
		this.scrollListener = scrollListener;
	}

	@Override
	protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt)
	{
		// The view has already scrolled when the listener is called.
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null)
		{
			scrollListener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
