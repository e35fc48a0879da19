package ch.ergon.feature.tour.gui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quentiq.tracker.R;

/**
 * Puts a number of {@link STSwipeDotView} into a horizontal line. Indicates the selection (active index).
 */
public class STSwipeBar extends LinearLayout {

    /**
     * Dot edge length in dip; the constructor scales it by display density, so at density 2.0 a
     * dot is 20 px square.
     */
    private static final int DEFAULT_DOT_SIZE_DIP = 10;
    /**
     * Applied as raw pixels to left and right, not scaled by density.
     */
    private static final int DOT_MARGIN = 5;

    private STSwipeDotView[] dots;
    private int defaultDrawableId;
    private int selectedDrawableId;
    private int dotSizePx;
    /**
     * One instance is shared by every dot created in updateDotViews.
     */
    private LayoutParams dotLayoutParams;


    /*
     * Control values, set from the swipe_bar attributes.
     */
    int selectedIdx;
    int count;

    public STSwipeBar(final Context aContext) {
        this(aContext, null);
    }

    public STSwipeBar(final Context aContext, final AttributeSet anAttrs) {
        super(aContext, anAttrs);

        // Inflate resources associated with this control
        inflate(aContext, R.layout.swipe_bar, this);


        /*
         * Calculate sizing for our dots
         */
        dotSizePx = (int) (getResources().getDisplayMetrics().density * DEFAULT_DOT_SIZE_DIP);
        // Built before attributes are parsed, so it does not depend on them.
        dotLayoutParams = new LayoutParams(dotSizePx, dotSizePx);
        dotLayoutParams.setMargins(DOT_MARGIN, 0, DOT_MARGIN, 0);


        /*
         * Parse attributes (indices within the swipe_bar styleable)
         */
        if (anAttrs != null) {
            TypedArray attrs = aContext.obtainStyledAttributes(anAttrs, R.styleable.swipe_bar);

            // Indices refer to positions inside the swipe_bar styleable; reordering its attributes
            // changes what each index reads.
            selectedIdx = attrs.getInt(2, 0);
            count = attrs.getInt(3, 0);
            // -1 is the fallback when no drawable attribute is given.
            defaultDrawableId = attrs.getResourceId(1, -1);
            selectedDrawableId = attrs.getResourceId(0, -1);

            // The TypedArray must be recycled once all values are read.
            attrs.recycle();

            // Done initializing attributes, must update dot views.
            if (!isInEditMode()) {
                // Skipped in the layout editor.
                updateDotViews();
            }
        }
    }

    /**
     * Dots are built once by the delegated constructor with zero count, then rebuilt here with the
     * given drawables.
     */
    public STSwipeBar(final Context aContext, final int aDefaultDrawableId, final int aSelectedDrawableId) {
        this(aContext, null);
        this.defaultDrawableId = aDefaultDrawableId;
        this.selectedDrawableId = aSelectedDrawableId;
        updateDotViews();
    }

    /**
     * Defines the number of views to be displayed, a.k.a. dots.
     */
    public void setDotCount(final int aNumberOfViews) {
        // Rebuilds every dot from scratch; the current selection index is kept and reapplied.
        count = aNumberOfViews;
        updateDotViews();
    }

    /**
     * An index outside 0..count-1 leaves every dot deselected.
     */
    public void setSelectedIdx(final int aSelectedIdx) {
        selectedIdx = aSelectedIdx;
        updateSelection();

    }

    private void updateSelection() {
        // Dots are not created yet
        if (dots == null) {
            // Lets selection be set before any dot exists; it is applied on the next rebuild.
            return;
        }
        for (int i = 0; i < dots.length; i++) {
            dots[i].setSelected(i == selectedIdx);
        }
    }

    private void updateDotViews() {
        // A count of zero yields an empty bar; a negative count throws.
        dots = new STSwipeDotView[count];
        // The bar container comes from the inflated swipe_bar layout and must contain an R.id.bar
        // view group.
        ViewGroup bar = (ViewGroup) findViewById(R.id.bar);

        // Remove views
        bar.removeAllViews();

        for (int i = 0; i < dots.length; i++) {
            STSwipeDotView sdv = new STSwipeDotView(getContext(), defaultDrawableId, selectedDrawableId);
            sdv.setLayoutParams(dotLayoutParams);
            dots[i] = sdv;
            bar.addView(sdv);
        }
        // Reapplies the stored index to the freshly created dots.
        updateSelection();
    }

}
