package ch.ergon.feature.onboarding.gui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.quentiq.tracker.R;

/**
 * Gender toggle button.
 */
public class STGenderToggleButton extends ToggleButton
{

	/**
	 * Instantiates a new sT gender toggle button.
	 */
	public STGenderToggleButton(final Context context)
	{
		super(context);
		initUI(context, null);
	}

	/**
	 * Instantiates a new sT gender toggle button.
	 */
	public STGenderToggleButton(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		initUI(context, attrs);
	}

	/**
	 * Instantiates a new sT gender toggle button.
	 */
	public STGenderToggleButton(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		initUI(context, attrs);
	}

	/**
	 * Applies the optional gender_toggle background from XML, then clears every caption so only
	 * the drawable shows in both checked and unchecked states.
	 */
	private void initUI(final Context ctx, final AttributeSet attrs)
	{
		if (null != attrs)
		{
			TypedArray drawableAttrs = ctx.obtainStyledAttributes(attrs, R.styleable.gender_toggle);
			// first attribute of the styleable holds the background drawable
			int backgroundId = drawableAttrs.getResourceId(0, -1);
			// -1 is the default returned when the attribute is absent, in which case the inherited
			// background is kept.
			if (backgroundId != -1)
			{
				setBackgroundResource(backgroundId);
			}
			drawableAttrs.recycle();
		}
		// ToggleButton sets its text from textOn/textOff when the state changes, so all three are
		// cleared to keep a caption from reappearing on toggle.
		setText(null);
		setTextOn(null);
		setTextOff(null);
	}
}
