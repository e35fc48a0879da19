/*
 * Draws a bar chart of the array passed to setData, with one column per value spread evenly across
 * the view above a horizontal baseline. calcGraph derives the plotting bounds from the current
 * view size and the largest value. onDraw calls it again on each pass, because width and height
 * are only known after layout. setHighLightValue shades the columns whose step range holds the
 * given value and prints its label over them. setMedianIndex puts a label and a scaled arrow over
 * one column. Every fourth column also gets a scale label of step times its position.
 */
package ch.ergon.feature.onboarding.gui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import ch.ergon.core.gui.STGUIUtils;
import ch.ergon.core.utils.STUtils;

import com.quentiq.tracker.R;

/**
 * Health Score statistics graph.
 */
public class STHSStatisticsGraph extends View
{

	private static final int TEXT_PADDING = 10;

	private static final int ARROW_PADDING = 10;

	private static final int HIGHLIGHT_TEXT_SIZE = 14;

	private static final int TEXT_SIZE = 14;

	private static final int TEXT_COLOR = 0xFFAAAAAA;

	private static final int LINE_COLOR = 0xFFAAAAAA;

	private static final int DEFAULT_STEP = 50;

	private TextPaint textPaint;

	private Paint contentPaint;

	private Paint highlightPaint;

	private Paint highlightTextPaint;

	private Paint linePaint;

	private float meanValue;

	private float maxValue;

	private String label1 = "";

	private String label2 = "";

	/**
	 * Left x of the first column; graphX1 is the right edge of the plotting area.
	 */
	private int graphX0;

	private int graphX1;

	/**
	 * Baseline y of the columns; graphY1 is the top of the plotting area and graphY05 is the
	 * midpoint between the two.
	 */
	private int graphY0;

	private int graphY05;

	private int graphY1;

	/**
	 * Value span covered by each column, used for the highlight ranges and the scale labels;
	 * defaults to DEFAULT_STEP.
	 */
	private int step;

	private float[] values;

	private float highlightValue;

	private String highlightLabel;

	private int medianIndex;

	private String medianLabel;

	/**
	 * Instantiates a new sT hS statistics graph.
	 */
	public STHSStatisticsGraph(final Context context)
	{
		super(context);
		init();
	}

	/**
	 * Instantiates a new sT hS statistics graph.
	 */
	public STHSStatisticsGraph(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	/**
	 * Instantiates a new sT hS statistics graph.
	 */
	public STHSStatisticsGraph(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Set step value in the graph.
	 */
	public void setStep(final int step)
	{
		this.step = step;
	}

	private void init()
	{
		// Clears the will-not-draw flag so that onDraw is called for this view.
		setWillNotDraw(false);
		values = null;

		textPaint = new TextPaint();
		textPaint.setColor(TEXT_COLOR);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(STUtils.dipToPx(getContext(), TEXT_SIZE));

		linePaint = new Paint();
		linePaint.setColor(LINE_COLOR);
		linePaint.setStyle(Paint.Style.STROKE);

		contentPaint = new Paint();
		contentPaint.setColor(getResources().getColor(R.color.hs_graph_column_color));

		highlightPaint = new Paint();
		highlightPaint.setColor(getResources().getColor(R.color.hs_graph_highlight_color));

		highlightTextPaint = new Paint();
		highlightTextPaint.setColor(getResources().getColor(R.color.hs_graph_highlight_label_color));
		highlightTextPaint.setTextSize(STUtils.dipToPx(getContext(), HIGHLIGHT_TEXT_SIZE));
		highlightTextPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		step = DEFAULT_STEP;

		// values is still null here, so this call does nothing; the bounds are set once data
		// arrives or on draw.
		calcGraph();
	}

	/**
	 * Set the values for the graph.
	 */
	public void setData(final float[] values)
	{
		this.values = values;
		calcGraph();
		invalidate();
	}

	/**
	 * Sets the high light value.
	 */
	public void setHighLightValue(final float value, final String label)
	{
		highlightValue = value;
		highlightLabel = label;
		invalidate();
	}

	/**
	 * Sets the median index of the selected values.
	 * 
	 * @param index the arrow index
	 * @param label label to show
	 */
	public void setMedianIndex(final int index, final String label)
	{
		medianIndex = index;
		medianLabel = label;
		invalidate();
	}

	private void calcGraph()
	{
		if (null != values && values.length > 0)
		{
			maxValue = calcMaxValue(values);
			meanValue = maxValue / 2.0f;

			graphX0 = STUtils.dipToPx(getContext(), TEXT_PADDING);
			// Leaves one text row plus padding below the baseline for the scale labels.
			graphY0 = getHeight() - (STUtils.dipToPx(getContext(), TEXT_SIZE) + STUtils.dipToPx(getContext(), TEXT_PADDING));
			graphX1 = getWidth();
			graphY1 = STUtils.dipToPx(getContext(), 15);
			graphY05 = (graphY0 + graphY1) / 2;
		}
	}

	private int getTextWidth(final String text)
	{
		Rect r = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), r);
		return r.right - r.left;
	}

	private float calcMaxValue(final float[] values)
	{
		// Starting at 0 means an array holding only zero or negative values yields a maximum of 0.
		float max = 0f;
		for (int i = 0; i < values.length; i++)
		{
			if (max < values[i])
			{
				max = values[i];
			}
		}

		return max;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onDraw(final Canvas canvas)
	{
		if (null != values && values.length > 0)
		{
			// Recomputed on every draw because the size read in setData may come from before
			// layout.
			calcGraph();

			int w1 = getTextWidth(label1) / 2;
			canvas.drawText(label1, graphX0 - w1, getHeight(), textPaint);

			int w2 = getTextWidth(label2);
			canvas.drawText(label1, getWidth() - w2, getHeight(), textPaint);

			canvas.drawText("0", graphX0, graphY0 + textPaint.getTextSize(), textPaint);

			canvas.drawLine(graphX0, graphY0, graphX1, graphY0, linePaint);

			float x = graphX0;
			float xn = graphX1 - graphX0;

			// Horizontal spacing per column, e.g. a width of 400 px, graphX0 of 20 and 10 values
			// give xn 380 and dx 38.
			float dx = xn / values.length;

			int textPaddingY = STUtils.dipToPx(getContext(), TEXT_PADDING);
			// Pixels per unit value, chosen so the largest value fills the height left after
			// reserving two text rows and two paddings.
			final float ky = (graphY0 - graphY1 - textPaint.getTextSize() - highlightPaint.getTextSize() - (2 * textPaddingY)) / maxValue;
			for (int i = 0; i < values.length; i++)
			{
				float y = values[i] * ky;
				// Each column is 0.8 dx wide and centred on x, leaving a gap between columns.
				canvas.drawRect(x - (0.4f * dx), graphY0 - y, x + (0.4f * dx), graphY0, contentPaint);

				// Column i covers step*i to step*(i+1); with step 50, i = 3 spans 150 to 200, so a
				// highlight value of 170 matches. Both bounds are inclusive, so a value of exactly
				// 200 also matches i = 4. The shaded band spans from 2.4 dx left of x to 0.4 dx
				// right of it.
				if (i > 0 && isAreaHightLighted(step * i, step * (i + 1)))
				{
					canvas.drawRect(x - (2.4f * dx), graphY1, x + (0.4f * dx), graphY0, highlightPaint);
					final float textWidth = textPaint.measureText(highlightLabel) / 2f;
					canvas.drawText(highlightLabel, x - (1.1f * dx) - textWidth, graphY1 + highlightTextPaint.getTextSize(),
							highlightTextPaint);
				}

				if (!TextUtils.isEmpty(medianLabel) && i == medianIndex)
				{
					final float delta = textPaint.measureText(medianLabel) / 2f;
					final float offset = highlightPaint.getTextSize() + textPaddingY + textPaint.getTextSize();
					canvas.drawText(medianLabel, x - delta, graphY1 + offset, textPaint);

					// The arrow gets the space between the median label and the column top, less
					// ARROW_PADDING, and is drawn only if the scaled bitmap fits within it.
					int arrowSize = (int)(graphY0 - y - graphY1 - offset - ARROW_PADDING);
					Bitmap arrowBmp = STGUIUtils.getScaledImage(getContext(), R.drawable.arrow_small, arrowSize);
					if (arrowBmp.getHeight() <= arrowSize && arrowBmp.getWidth() <= arrowSize)
					{
						canvas.drawBitmap(arrowBmp, x, graphY1 + offset + ARROW_PADDING, contentPaint);
					}
				}

				// E.g. with step 50, i = 3 labels the axis under that column with 200.
				if ((i + 1) % 4 == 0)
				{
					String scale = String.valueOf(step * (i + 1));
					final float delta = textPaint.measureText(scale) / 2f;
					canvas.drawText(scale, x - delta, graphY0 + textPaint.getTextSize(), textPaint);
				}
				x += dx;
			}
		}
	}

	private boolean isAreaHightLighted(final float value1, final float value2)
	{
		return value1 <= highlightValue && value2 >= highlightValue;
	}

}
