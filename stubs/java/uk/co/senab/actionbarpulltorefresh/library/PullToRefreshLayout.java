// Stand-in for ActionBar-PullToRefresh's uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout.
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * A layout whose pullable children, when already at their top, can be pulled down by half its
 * height to start a refresh; it then shows a bar at the top until setRefreshComplete.
 */
public class PullToRefreshLayout extends FrameLayout {

    private final Paint barPaint = new Paint();
    private final int touchSlop;
    private int[] pullableIds;
    private OnRefreshListener listener;
    private boolean refreshing;
    private View pulled;
    private float startY;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(0xFF33B5E5);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void setup(int[] pullableIds, OnRefreshListener listener) {
        this.pullableIds = pullableIds;
        this.listener = listener;
    }

    /** true starts a refresh as if pulled (the listener is called); false ends it. */
    public void setRefreshingEmulateTouch(boolean refreshing) {
        if (!refreshing) {
            setRefreshComplete();
        } else if (!this.refreshing) {
            startRefresh(this);
        }
    }

    public void setRefreshComplete() {
        if (refreshing) {
            refreshing = false;
            invalidate();
        }
    }

    private void startRefresh(View view) {
        refreshing = true;
        invalidate();
        if (listener != null) {
            listener.onRefreshStarted(view);
        }
    }

    /** Takes over the gesture once a pullable child at its top is pulled down past the touch slop. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pulled = refreshing || listener == null ? null : pullableAt(ev.getX(), ev.getY());
                startY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return pulled != null && ev.getY() - startY > touchSlop;
            default:
                pulled = null;
                return false;
        }
    }

    /** Starts the refresh once the pull reaches half the layout's height. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onInterceptTouchEvent(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (pulled != null && ev.getY() - startY > getHeight() / 2f) {
                View view = pulled;
                pulled = null;
                startRefresh(view);
            }
        } else {
            pulled = null;
        }
        return pulled != null;
    }

    /** The pullable child under the point that cannot scroll further up, or null. */
    private View pullableAt(float x, float y) {
        int count = pullableIds != null ? pullableIds.length : getChildCount();
        Rect rect = new Rect();
        for (int i = 0; i < count; i++) {
            View v = pullableIds != null ? findViewById(pullableIds[i]) : getChildAt(i);
            if (v == null || v.getVisibility() != VISIBLE || v.canScrollVertically(-1)) {
                continue;
            }
            v.getDrawingRect(rect);
            offsetDescendantRectToMyCoords(v, rect);
            if (rect.contains((int) x, (int) y)) {
                return v;
            }
        }
        return null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (refreshing) {
            // Only a flat 4dp bar is drawn here, whereas the library shows a header view with a
            // progress bar over the action bar while refreshing.
            canvas.drawRect(0, 0, getWidth(), 4 * getResources().getDisplayMetrics().density, barPaint);
        }
    }
}
