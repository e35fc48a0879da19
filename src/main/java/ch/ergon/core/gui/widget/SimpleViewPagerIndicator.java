/*
 * Draws one dot per pager page, centred horizontally, and highlights the dot of the pager's
 * current item. setViewPager must be called first, since it makes this view the pager's page
 * change listener and the other methods read the pager. The page count is read only in
 * notifyDataSetChanged, so it stays zero until that is called. Page events are passed on to the
 * listener given with setOnPageChangeListener, which is how other code still gets them once the
 * pager's listener is set to this view.
 */
package ch.ergon.core.gui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots, one per page of a view pager, the current page's dot highlighted. It listens to the
 * pager's page changes and passes them on to its own listener.
 */
public class SimpleViewPagerIndicator extends View implements ViewPager.OnPageChangeListener {

    private static final int DOT_RADIUS_DP = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float radius;

    private ViewPager viewPager;

    /**
     * Receives each page event the pager sends; may be null.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener;

    /**
     * Page count cached by notifyDataSetChanged for onMeasure and onDraw.
     */
    private int count;

    public SimpleViewPagerIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.radius = DOT_RADIUS_DP * getResources().getDisplayMetrics().density;
    }

    public void setViewPager(final ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.setOnPageChangeListener(this);
    }

    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    public void notifyDataSetChanged() {
        this.count = this.viewPager.getAdapter() == null ? 0 : this.viewPager.getAdapter().getCount();
        // The count changes the width this view asks for, so layout is redone as well as drawing.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Each dot takes 4 radii of width: its diameter plus a gap of one diameter. Example: 3
        // pages, radius 8 px and no padding give a width of 96 px and a height of 32 px.
        int width = (int) (this.count * this.radius * 4) + getPaddingLeft() + getPaddingRight();
        int height = (int) (this.radius * 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Left edge of the centred row plus 2 radii to the first centre; with the example above in
        // a 200 px wide view, left is 52 + 16 = 68, and the dots sit at 68, 100 and 132.
        float left = (getWidth() - this.count * this.radius * 4) / 2 + this.radius * 2;
        for (int i = 0; i < this.count; i++) {
            this.paint.setColor(i == this.viewPager.getCurrentItem() ? getResources().getColor(android.R.color.holo_blue_light) : Color.GRAY);
            canvas.drawCircle(left + i * this.radius * 4, getHeight() / 2f, this.radius, this.paint);
        }
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        if (this.onPageChangeListener != null) {
            this.onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(final int position) {
        // Redraws so the highlight moves to the newly selected dot.
        invalidate();
        if (this.onPageChangeListener != null) {
            this.onPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
        if (this.onPageChangeListener != null) {
            this.onPageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
