/*
 * Draws a square progress ring inside the padding: a light grey full circle, then a bar arc from
 * twelve o'clock clockwise over progress degrees, then the text centred inside. The setters store
 * the value and call postInvalidate, which schedules a redraw from any thread. Progress and text
 * are volatile, so the UI thread sees the newest values.
 */
package ch.ergon.core.gui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress bar: an arc of 0 to 360 degrees over a grey rim, with a text in the centre.
 * The setters may be called from any thread.
 */
public class ProgressWheel extends View {

    private static final int BAR_WIDTH_DP = 10;

    private static final int TEXT_SIZE_SP = 20;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF bounds = new RectF();

    private volatile int progress;

    private volatile String text = "";

    public ProgressWheel(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        this.rimPaint.setStyle(Paint.Style.STROKE);
        this.rimPaint.setStrokeWidth(BAR_WIDTH_DP * density);
        this.rimPaint.setColor(Color.LTGRAY);
        // The bar copies the rim's stroke style and width, then gets its own colour, so the two
        // rings line up.
        this.barPaint.set(this.rimPaint);
        this.barPaint.setColor(Color.DKGRAY);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        // The size is in scaled pixels, so it follows the user's font size setting.
        this.textPaint.setTextSize(TEXT_SIZE_SP * getResources().getDisplayMetrics().scaledDensity);
        this.textPaint.setColor(Color.DKGRAY);
    }

    public void setBarColor(final int color) {
        this.barPaint.setColor(color);
        postInvalidate();
    }

    public void setTextColor(final int color) {
        this.textPaint.setColor(color);
        postInvalidate();
    }

    public void setText(final String text) {
        this.text = text;
        postInvalidate();
    }

    /**
     * @param progress in degrees, 0 to 360
     */
    public void setProgress(final int progress) {
        this.progress = progress;
        postInvalidate();
    }

    public void incrementProgress() {
        setProgress(this.progress + 1);
    }

    public void resetCount() {
        setProgress(0);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // A stroke is centred on its path, so the circle is inset by half the stroke to stay
        // inside the view.
        float inset = this.rimPaint.getStrokeWidth() / 2;
        // Example: 200 by 150 px with no padding and a 20 px stroke gives a size of 150 and bounds
        // from 10 to 140 on both axes.
        int size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        this.bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset, getPaddingLeft() + size - inset, getPaddingTop() + size - inset);
        canvas.drawArc(this.bounds, 0, 360, false, this.rimPaint);
        // -90 degrees is twelve o'clock and positive sweeps go clockwise; a progress of 90 fills a
        // quarter, up to three o'clock.
        canvas.drawArc(this.bounds, -90, this.progress, false, this.barPaint);
        // ascent is negative, so this centres the text's glyph box vertically on the circle.
        float baseline = this.bounds.centerY() - (this.textPaint.descent() + this.textPaint.ascent()) / 2;
        canvas.drawText(this.text, this.bounds.centerX(), baseline, this.textPaint);
    }
}
