package ch.ergon.feature.onboarding.gui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.ergon.core.basics.STUnitSystem;
import ch.ergon.core.utils.STConvertingUtils;
import ch.ergon.core.utils.STUtils;

import com.quentiq.tracker.R;

/**
 * The Class STHeightTape.
 */
public class STHeightTapeView extends RelativeLayout implements STScrollChangeListener
{
	/**
	 * The tape image is split into this many equal steps along its height.
	 */
	private static final int STEP_COUNT = 128;

	/** The img window. */
	private ImageView imgWindow;

	/** The img tape. */
	private ImageView	imgTape;

	/** The txt value. */
	private TextView valueTxt;

	/** The scroll view. */
	private STObservableScrollView scrollView;

	/** The unit system. */
	private STUnitSystem unitSystem;

	/** The value in meters. */
	private float valueInMeters;

	private final static float MAX_VALUE_METRIC = 227.5f;
	private final static float MAX_VALUE_IMPERIAL = 236.2f;
	private final static float STEP_METRIC = 1.25f;
	private final static float STEP_IMPERIAL = 1.27f;

	/**
	 * Instantiates a new sT height tape.
	 * 
	 * @param context
	 *            the context
	 */
	public STHeightTapeView(final Context context)
	{
		this(context, null, 0);
	}

	public STHeightTapeView(final Context context, final AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public STHeightTapeView(final Context context, final AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		inflate(context, R.layout.heigh_tape_view, this);
		initUI();
	}

	/**
	 * Gets the unit system.
	 * 
	 * @return the unit system
	 */
	public STUnitSystem getUnitSystem()
	{
		return unitSystem;
	}

	/**
	 * Sets the unit system.
	 * 
	 * @param unitSystem
	 *            the new unit system
	 */
	public void setUnitSystem(final STUnitSystem unitSystem)
	{
		this.unitSystem = unitSystem;
		// reset image
		imgTape.setImageBitmap(null);

		// set tape image depending on unit system
		if (unitSystem == STUnitSystem.METRIC)
		{
			imgTape.setImageResource(R.drawable.tape_tall_metric);
		}
		else
		{
			imgTape.setImageResource(R.drawable.tape_tall_imperial);
		}

		// Reapplies the current scroll position so the label and valueInMeters follow the new tape
		// without the user scrolling.
		onScrollChanged(scrollView.getScrollX(), scrollView.getScrollY(), 0, 0);
	}

	/**
	 * Gets the value in meters.
	 * 
	 * @return the value in meters
	 */
	public float getValueInMeters()
	{
		return valueInMeters;
	}

	/**
	 * Inits the ui.
	 */
	private void initUI()
	{
		imgTape = (ImageView)findViewById(R.id.tape);
		imgWindow = (ImageView)findViewById(R.id.frame);
		valueTxt = (TextView)findViewById(R.id.value);

		scrollView = (STObservableScrollView)findViewById(R.id.tape_holder);
		scrollView.setScrollListener(this);

		onScrollChanged(0, 0, 0, 0);
	}

	@Override
	public void onScrollChanged(final int l, int t, final int oldl, final int oldt)
	{
		int bitSize = imgTape.getHeight() / STEP_COUNT;
		int center = imgWindow.getTop() + imgWindow.getHeight() / 2;
		float value = 0f;
		// Any unit system other than METRIC, including null before setUnitSystem is called, uses
		// the imperial tape.
		if (unitSystem == STUnitSystem.METRIC)
		{
			// The result is in centimetres in both branches. The top of the tape is the maximum,
			// and each step down subtracts STEP. E.g. bitSize 20 px and t + center 400 give 20
			// steps, so metric reads 227.5 - 25 = 202.5 cm. The imperial step of 1.27 cm is half
			// of 2.54 cm.
			value = MAX_VALUE_METRIC - (STEP_METRIC * (t + center)) / bitSize;
		}
		else
		{
			value = MAX_VALUE_IMPERIAL - (STEP_IMPERIAL * (t + center)) / bitSize;
		}

		if (unitSystem == STUnitSystem.METRIC)
		{
			valueTxt.setText(STConvertingUtils.getMetricStringFromCentimeters(value));
		}
		else
		{
			valueTxt.setText(STConvertingUtils.getImperialStringFromCentimeters(value));
		}
		// The value is stored in metres whichever unit is shown, so callers never need to convert
		// by unit system.
		valueInMeters = STUtils.getMetersFromCentimeters(value);
	}
}
