package ch.ergon.core.gui.controls;

import android.content.Context;

import ch.ergon.feature.news.gui.items.STNewsDetailsItem;

/**
 * One row of a details list that inflates and binds its own view; the same thing as
 * {@link STNewsDetailsItem}, under the name the workout and health score screens use.
 */
public abstract class STDetailsItem extends STNewsDetailsItem {

    /**
     * Only forwards the context; all row behaviour comes from the news item base.
     */
    public STDetailsItem(final Context context) {
        super(context);
    }
}
