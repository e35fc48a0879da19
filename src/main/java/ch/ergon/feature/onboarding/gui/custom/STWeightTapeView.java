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
 * The Class STWeightTape.
 */
public class STWeightTapeView extends RelativeLayout implements STScrollChangeListener
{

	/** The value kg. */
	private float valueKg;

	/** The unit system. */
	private STUnitSystem unitSystem;

	/** The frame. */
	private ImageView frame;

	/** The img tape. */
	private ImageView imgTape;

	/** The tape value. */
	private TextView tapeValue;

	/** The scroll view. */
	private STObservableHorizontalScrollView scrollView;

	/** The Constant STEP_COUNT_METRIC. */
	private final static float STEP_COUNT_METRIC = 209f;

	/** The Constant MIN_WEIGHT_METRIC. */
	private final static float MIN_WEIGHT_METRIC = 21f;

	/** The Constant STEP_METRIC. */
	private static int STEP_METRIC = 1;

	/** The Constant STEP_COUNT_IMPERIAL. */
	private final static float STEP_COUNT_IMPERIAL = 163f;

	/** The Constant MIN_WEIGHT_IMPERIAL. */
	private final static float MIN_WEIGHT_IMPERIAL = 41.25f;

	/** The Constant STEP_IMPERIAL. */
	private static float STEP_IMPERIAL = 3.125f;

	/** The Constant ADJUSTMENT. */
	private final static float ADJUSTMENT = 0.05f;

	public STWeightTapeView(final Context context)
	{
		this(context, null, 0);
	}

	public STWeightTapeView(final Context context, final AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public STWeightTapeView(final Context context, final AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		inflate(context, R.layout.weigh_tape_view, this);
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
	 * Gets the value kg.
	 * 
	 * @return the value kg
	 */
	public float getValueKg()
	{
		return valueKg;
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
			imgTape.setImageResource(R.drawable.tape_weight_metric);
		}
		else
		{
			imgTape.setImageResource(R.drawable.tape_weight_imperial);
		}

		// The two tapes have different scales, so the scroll returns to the start. The explicit
		// call below is still needed because a scroll that does not move fires no callback.
		scrollView.scrollTo(0, 0);
		onScrollChanged(0, 0, 0, 0);
	}

	/**
	 * Only the horizontal offset l is used. Any unit system other than METRIC, including null,
	 * uses the imperial tape.
	 */
	@Override
	public void onScrollChanged(final int l, final int t, final int oldl, final int oldt)
	{
		if (unitSystem == STUnitSystem.METRIC)
		{
			updateValueMetric(l);

		}
		else
		{
			updateValueImperial(l);
		}
	}

	/**
	 * Update value metric.
	 * 
	 * @param scrollPos
	 *            the scroll pos
	 */
	private void updateValueMetric(final int scrollPos)
	{
		// Pixels per tape step, slightly reduced by ADJUSTMENT. E.g. a 4180 px tape gives 4180 /
		// 209 - 0.05 = 19.95.
		final float bitSize = imgTape.getWidth() / STEP_COUNT_METRIC - ADJUSTMENT;
		final float center = frame.getLeft() + frame.getWidth() / 2;
		// The value read is in kg at the frame centre, counting 1 kg steps from 21. E.g. scrollPos
		// 300 and center 100 give 400 / 19.95, about 20.05 steps, so about 41.05 kg.
		// frame.getWidth() / 2 is integer division.
		float value = MIN_WEIGHT_METRIC + (STEP_METRIC * (scrollPos + center)) / bitSize;
		this.valueKg = value;
		tapeValue.setText(STConvertingUtils.getMetricStringFromKG(value));
	}

	/**
	 * Update value imperial.
	 * 
	 * @param scrollPos
	 *            the scroll pos
	 */
	private void updateValueImperial(final int scrollPos)
	{
		final float bitSize = imgTape.getWidth() / STEP_COUNT_IMPERIAL - ADJUSTMENT;
		final float center = frame.getLeft() + frame.getWidth() / 2;
		// The value is in pounds, counting 3.125 lb steps from 41.25. valueKg is converted so
		// getValueKg is always in kilograms, while the label stays in pounds.
		float value = MIN_WEIGHT_IMPERIAL + (STEP_IMPERIAL * (scrollPos + center)) / bitSize;
		this.valueKg = STUtils.getKgFromLbs(value);
		tapeValue.setText(STConvertingUtils.getImperialStringFromLbs(value));
	}

	/**
	 * Inits the ui.
	 */
	private void initUI()
	{
		scrollView = (STObservableHorizontalScrollView)findViewById(R.id.tape_holder);
		tapeValue = (TextView)findViewById(R.id.value);
		frame = (ImageView)findViewById(R.id.frame);
		imgTape = (ImageView)findViewById(R.id.tape);

		scrollView.setScrollChangedListener(this);

		// This runs before any unit system is set, so the first value comes from the imperial
		// branch.
		onScrollChanged(0, 0, 0, 0);
	}

}
