// Stand-in for ActionBar-PullToRefresh's uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout.
package uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock;

import android.content.Context;
import android.util.AttributeSet;

/** The pull-to-refresh layout for ActionBarSherlock activities. */
public class PullToRefreshLayout extends uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout {

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
