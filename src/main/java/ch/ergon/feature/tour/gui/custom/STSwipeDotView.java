package ch.ergon.feature.tour.gui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quentiq.tracker.R;

/**
 * This custom view is for usage within {@link STSwipeBar}. It draws a dot which can be either selected or deselected.
 * Depending on the value of the {@link #selected} property a different drawable is used.
 * 
 * @see {@link STSwipeBar}
 */
public class STSwipeDotView extends ImageView {

	/**
	 * Shadows the View selection state; update() reads only this field.
	 */
	private boolean selected;
	private int defaultDrawableId;
	private int selectedDrawableId;

	public STSwipeDotView(final Context aContext) {
		this(aContext, null, 0);
	}

	public STSwipeDotView(final Context aContext, final AttributeSet anAttrs) {
		this(aContext, anAttrs, 0);
	}

	/**
	 * Drawable ids are set after the delegated constructor, so update() must run again to show
	 * them.
	 */
	public STSwipeDotView(final Context aContext, final int aDefaultDrawableId, final int aSelectedDrawableId) {
		this(aContext, null, 0);
		this.defaultDrawableId = aDefaultDrawableId;
		this.selectedDrawableId = aSelectedDrawableId;
		update();
	}

	public STSwipeDotView(final Context aContext, final AttributeSet anAttrs, final int aDefStyle) {
		super(aContext, anAttrs, aDefStyle);

        /*
         * Parse attributes (indices within the swipe_dot styleable)
         */
        if (anAttrs != null) {
            TypedArray attrs = aContext.obtainStyledAttributes(anAttrs, R.styleable.swipe_dot);

            // Indices refer to positions inside the swipe_dot styleable.
            selected = attrs.getBoolean(2, false);
            defaultDrawableId = attrs.getResourceId(1, -1);
            selectedDrawableId = attrs.getResourceId(0, -1);
            // Runs before recycle so the image matches the parsed state right away.
            setSelected(selected);
            attrs.recycle();
        }

	}

	/**
	 * Does not refresh the image; the new ids show on the next setSelected call.
	 */
	public void setDrawableIds(final int aDefaultDrawableId, final int aSelectedDrawableId) {
		this.defaultDrawableId = aDefaultDrawableId;
		this.selectedDrawableId = aSelectedDrawableId;
	}

	/**
	 * The super implementation is not called, so the View's own selected state stays unchanged.
	 */
	@Override
	public void setSelected(final boolean selected) {
		this.selected = selected;
		update();
		invalidate();
	}

	/**
	 * Chooses the image from the selected flag.
	 */
	private void update() {
        if (selected) {
            setImageResource(selectedDrawableId);
        } else {
            setImageResource(defaultDrawableId);
        }
    }

}
