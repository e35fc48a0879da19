/*
 * Horizontal scroll view that passes each scroll change to one optional STScrollChangeListener
 * after the framework has handled it.
 */
package ch.ergon.feature.onboarding.gui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view that reports its scroll changes to a listener.
 */
public class STObservableHorizontalScrollView extends HorizontalScrollView
{
	/**
	 * Holds one listener at a time; setting a new one replaces the old, and null stops reporting.
	 */
	private STScrollChangeListener scrollListener;

	public STObservableHorizontalScrollView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setScrollChangedListener(final STScrollChangeListener scrollListener)
	{
		this.scrollListener = scrollListener;
	}

	@Override
	protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt)
	{
		// The super call runs first, so the view has already moved when the listener hears of it.
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null)
		{
			scrollListener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
