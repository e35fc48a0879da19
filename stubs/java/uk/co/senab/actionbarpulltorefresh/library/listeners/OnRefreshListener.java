// Stand-in for ActionBar-PullToRefresh's uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener.
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

/** Told when a refresh starts. */
public interface OnRefreshListener {

    void onRefreshStarted(View view);
}
