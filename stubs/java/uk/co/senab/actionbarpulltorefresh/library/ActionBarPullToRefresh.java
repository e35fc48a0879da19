// Stand-in for ActionBar-PullToRefresh's uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/** Entry point for setting up a PullToRefreshLayout. */
public final class ActionBarPullToRefresh {

    private ActionBarPullToRefresh() {
    }

    /**
     * Ignores the activity; the library shows its refresh header in it.
     */
    public static SetupWizard from(Activity activity) {
        return new SetupWizard();
    }

    /** Collects which children can be pulled and the listener, then applies them to a layout. */
    public static final class SetupWizard {

        private int[] pullableIds;
        private OnRefreshListener listener;

        SetupWizard() {
        }

        public SetupWizard theseChildrenArePullable(int... viewIds) {
            pullableIds = viewIds;
            return this;
        }

        public SetupWizard allChildrenArePullable() {
            pullableIds = null;
            return this;
        }

        public SetupWizard listener(OnRefreshListener listener) {
            this.listener = listener;
            return this;
        }

        public void setup(PullToRefreshLayout layout) {
            layout.setup(pullableIds, listener);
        }
    }
}
