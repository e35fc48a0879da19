/*
 * A custom view draws a bar chart of a float array, with dashed guide lines at zero, half the
 * maximum and the maximum. It can also shade a labelled band where the series crosses a highlight
 * value, and put a label and an arrow over one chosen bar. Callers set state through setData,
 * setHighLightValue and setMedianIndex, and each one requests a redraw. onDraw recomputes the
 * layout from the current view size before painting, so data may be set before the view is
 * measured.
 */
package ch.ergon.feature.dailysteps.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import ch.ergon.core.utils.STUtils;

import com.quentiq.tracker.R;

public class DailyStepsGraph extends View {
	
	private static final int TEXT_SIZE = 14;
	private static final int HIGHLIGHT_TEXT_SIZE = 14;
	
	private String medianLabel;
	private String label1 = "";
	private String label2 = "";
	private String highlightLabel;
	/**
	 * Null until setData is called; while it is null or empty, calcGraph and onDraw do nothing.
	 */
	private float[] values;
	private float maxValue;
	private float meanValue;
	private float highlightValue;
	private int medianIndex;
	
	/**
	 * Plot rectangle in pixels: X0 and X1 are the left and right edges, Y0 is the zero baseline,
	 * Y1 is the top line for the maximum and Y05 is halfway between them; screen y grows downward,
	 * so Y0 is larger than Y1.
	 */
	private int graphX0, graphX1, graphY0, graphY05, graphY1;
	
	private TextPaint textPaint;
	private Paint linePaint;
	private Paint contentPaint;
	private Paint highlightPaint;
	private Paint highlightTextPaint;
	
	public DailyStepsGraph(Context context) {
		super(context);
		init();
	}

	public DailyStepsGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DailyStepsGraph(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Every constructor calls this so the paints exist before any draw; the calcGraph call here
	 * finds values null and leaves the geometry unset.
	 */
	private void init() {
		setWillNotDraw(false);
		values = null;
		textPaint = new TextPaint();
		textPaint.setColor(0xffaaaaaa);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(STUtils.dipToPx(getContext(), TEXT_SIZE));
		
		linePaint = new Paint();
		linePaint.setColor(0xffaaaaaa);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setPathEffect(new DashPathEffect(new float[] {10,20}, 0));
		
		contentPaint = new Paint();
		contentPaint.setColor(getResources().getColor(R.color.healthscore_bar_main_border));
		
		highlightPaint = new Paint();
		highlightPaint.setColor(getResources().getColor(R.color.hs_graph_highlight_color));
		
		highlightTextPaint = new Paint();
		highlightTextPaint.setColor(getResources().getColor(R.color.hs_graph_highlight_label_color));		
		highlightTextPaint.setTextSize(STUtils.dipToPx(getContext(), HIGHLIGHT_TEXT_SIZE));
		highlightTextPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		
		calcGraph();
	}
	
	public void setData(float[] data) {
		this.values = data;
		calcGraph();
		invalidate();
	}
	
	public void setHighLightValue(float value, String label) {
		highlightValue = value;
		highlightLabel = label;
		invalidate();
	}
	
	public void setMedianIndex(int index, String label) {
		medianIndex = index;
		medianLabel = label;
		invalidate();
	}
	
	/**
	 * The left edge leaves room for the widest axis label (the maximum) plus 10dp, the bottom
	 * keeps one text line plus 25dp for the x labels, and the top starts 30dp down for the median
	 * label; with no values the old fields stay.
	 */
	private void calcGraph() {
		if (values!=null && values.length>0) {
			maxValue = calcMaxValue(values);
			meanValue = maxValue/2;
			
			graphX0 = getTextWidth(String.valueOf(maxValue)) + STUtils.dipToPx(getContext(), 10);
			graphY0 = getHeight() - (STUtils.dipToPx(getContext(), TEXT_SIZE) + STUtils.dipToPx(getContext(), 25));
			graphX1 = getWidth();
			graphY1 = STUtils.dipToPx(getContext(), 30);
			graphY05 = (graphY0 + graphY1)/2;
		}
	}
	
	private int getTextHeight() {
		Rect bounds = new Rect();
		textPaint.getTextBounds("0", 0, 1, bounds);
		return Math.abs(bounds.top);
	}
	
	private int getTextWidth(String value) {
		Rect bounds = new Rect();
		textPaint.getTextBounds(value, 0, value.length(), bounds);
		return bounds.right - bounds.left;
	}
	
	/**
	 * The running maximum starts at 0, so an array of only negative values yields 0.
	 */
	private float calcMaxValue(float[] values) {
		float max = 0;
		for (int i=0; i<values.length; i++) {
			if ( max < values[i] ) {
				max = values[i];
			}
		}
		return max;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (values != null && values.length>0) {
			// Recomputed on every draw because getWidth and getHeight are only known after layout.
			calcGraph();
			
			String value0 = "0";
			String valueMax = String.valueOf(maxValue);
			String valueMean = String.valueOf(meanValue);
			
			canvas.drawText(value0, 0, graphY0, textPaint);
			canvas.drawText(valueMax, 0, graphY1, textPaint);
			canvas.drawText(valueMean, 0, graphY05, textPaint);
			
			int w1 = getTextWidth(label1) / 2;
			canvas.drawText(label1, graphX0 - w1, getHeight(), textPaint);
			
			int w2 = getTextWidth(label2);
			canvas.drawText(label1, getWidth()-w2, getHeight(), textPaint);
			
			canvas.drawLine(graphX0, graphY0, graphX1, graphY0, linePaint);
			canvas.drawLine(graphX0, graphY1, graphX1, graphY1, linePaint);
			canvas.drawLine(graphX0, graphY05, graphX1, graphY05, linePaint);
			
			// Each value gets a slot of width dx and a bar 0.8·dx wide; for example, edges 50 and
			// 550 with 10 values give dx = 50, and Y0 = 300, Y1 = 30 with a maximum of 200 give ky
			// = 1.35, so a value of 100 is drawn 135 px tall from y = 165 to 300.
			float x = graphX0;
			float xn = graphX1 - graphX0;
			float dx = xn / values.length;
			float ky = (graphY0 - graphY1) / maxValue;
			for (int i=0; i<values.length; i++) {
				float y = values[i] * ky;
				canvas.drawRect(x, graphY0-y, x+0.8f*dx, graphY0, contentPaint);
				
				// A crossing is where the previous value is at or below highlightValue and this
				// one is at or above it; the band covers this bar and the two slots before it.
				if (i>0
						&& isAreaHightLighted(values[i-1], values[i])) {
					canvas.drawRect(x-2.0f*dx, graphY1, x+0.8f*dx, graphY0, highlightPaint);
					float delta = textPaint.measureText(highlightLabel) / 2.0f;
					canvas.drawText(highlightLabel, x-1.1f*dx-delta, graphY1+getTextHeight()*2, highlightTextPaint);
				}
				
				// medianIndex defaults to 0, so nothing is drawn here until a non-empty label is
				// set.
				if (!TextUtils.isEmpty(medianLabel) && i==medianIndex) {
					float delta = textPaint.measureText(medianLabel) / 2.0f;
					canvas.drawText(medianLabel, x-delta, graphY1-textPaint.getTextSize(), textPaint);
							
					// The arrow is drawn only when its bitmap fits in the free space between the
					// top line and the top of this bar.
					int arrowSize = (int) (graphY0-y-graphY1);
					Bitmap bmp = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.arrow_small);
					if (bmp!=null && bmp.getHeight() <= arrowSize) {
						canvas.drawBitmap(bmp, x, graphY1+2.5f*contentPaint.getTextSize(), contentPaint);
						bmp.recycle();
					}
				}

				x += dx;
			}
		}
	}
	
	private boolean isAreaHightLighted(float value1, float value2) {
		return value1<=highlightValue && value2>=highlightValue;
	}
}
