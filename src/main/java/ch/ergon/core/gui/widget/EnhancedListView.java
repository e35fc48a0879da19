/*
 * Turns touch events into a sideways drag of one row. ACTION_DOWN picks the row and records where
 * the touch began. ACTION_MOVE decides once whether the gesture is a swipe, then moves and fades
 * the row. ACTION_UP either dismisses the row through the dismiss callback or lets it slide back.
 * The gesture state lives in the down* fields and swiping, which carry over between calls of
 * onTouchEvent. A dismissal hands its result to showUndo; hideUndo closes the popup and is run by
 * the undo button, the timeout, the next dismissal and detaching.
 */
package ch.ergon.core.gui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * List view whose rows can be swiped away sideways. The dismiss callback decides what a swipe
 * does; if it returns an undoable, an undo button shows for a few seconds. When the button goes
 * away without an undo (timeout, another swipe, or the list leaves the window), the undoable is
 * told to discard.
 */
public class EnhancedListView extends ListView {

    /**
     * Called once per completed swipe; position counts adapter rows without the header views, so
     * the first data row is 0 even when headers are present.
     */
    public interface OnDismissCallback {

        /**
         * @return what undoes the dismissal, or null if it cannot be undone
         */
        Undoable onDismiss(EnhancedListView listView, int position);
    }

    /**
     * Asked on ACTION_DOWN with the same header-free position; returning false leaves that row to
     * the list's normal click and scroll handling.
     */
    public interface OnShouldSwipeCallback {

        boolean onShouldSwipe(EnhancedListView listView, int position);
    }

    /**
     * Each undoable shown in the popup receives either undo() or discard(), never both, because
     * the undo path clears the field before hideUndo can discard it.
     */
    public interface Undoable {

        void undo();

        void discard();
    }

    private static final int UNDO_TIMEOUT_MILLIS = 5000;

    /**
     * Pixels a finger may travel before the motion counts as a drag; smaller horizontal moves
     * never start a swipe.
     */
    private final int touchSlop;

    private final PopupWindow undoPopup;

    /**
     * Closes the popup and discards whatever dismissal is still pending, then clears it so that a
     * second run does nothing more than dismiss the popup.
     */
    private final Runnable hideUndo = new Runnable() {

        @Override
        public void run() {
            EnhancedListView.this.undoPopup.dismiss();
            if (EnhancedListView.this.undoable != null) {
                EnhancedListView.this.undoable.discard();
                EnhancedListView.this.undoable = null;
            }
        }
    };

    private OnDismissCallback dismissCallback;

    private OnShouldSwipeCallback shouldSwipeCallback;

    private boolean swipeEnabled;

    private Undoable undoable;

    /**
     * Row under the current gesture; null when the touch began outside the data rows or the
     * callback refused the row, which makes ACTION_MOVE fall through to ListView.
     */
    private View downView;

    private int downPosition;

    private float downX;

    private float downY;

    /**
     * Set once per gesture, on the first qualifying move; from then on every move is consumed here
     * and ListView sees none of it.
     */
    private boolean swiping;

    public EnhancedListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        ImageButton undoButton = new ImageButton(context);
        undoButton.setImageResource(android.R.drawable.ic_menu_revert);
        undoButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                EnhancedListView.this.undoable.undo();
                // Cleared before hideUndo runs so that the undone item is not discarded as well.
                EnhancedListView.this.undoable = null;
                EnhancedListView.this.hideUndo.run();
            }
        });
        this.undoPopup = new PopupWindow(undoButton, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDismissCallback(final OnDismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public void setShouldSwipeCallback(final OnShouldSwipeCallback shouldSwipeCallback) {
        this.shouldSwipeCallback = shouldSwipeCallback;
    }

    public void enableSwipeToDismiss() {
        this.swipeEnabled = true;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (!this.swipeEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            this.downView = null;
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            // Header and footer rows are excluded; with one header, touching adapter position 3
            // gives downPosition 2, and a header touch leaves downView null.
            if (position >= getHeaderViewsCount() && position < getCount() - getFooterViewsCount()) {
                this.downPosition = position - getHeaderViewsCount();
                if (this.shouldSwipeCallback == null || this.shouldSwipeCallback.onShouldSwipe(this, this.downPosition)) {
                    // Child indices count only visible rows, hence the subtraction of the first
                    // visible position.
                    this.downView = getChildAt(position - getFirstVisiblePosition());
                    this.downX = event.getX();
                    this.downY = event.getY();
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (this.downView == null) {
                break;
            }
            float dx = event.getX() - this.downX;
            // A swipe needs more than the slop sideways and more sideways than vertical travel, so
            // mostly vertical drags remain scrolls.
            if (!this.swiping && Math.abs(dx) > this.touchSlop && Math.abs(dx) > Math.abs(event.getY() - this.downY)) {
                // the list stops its own handling of this gesture (click, scroll)
                this.swiping = true;
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            if (this.swiping) {
                this.downView.setTranslationX(dx);
                // Fades with distance: on a 900 px wide list, dx = 300 gives alpha 1 - 300/900 ≈
                // 0.67.
                this.downView.setAlpha(1 - Math.abs(dx) / getWidth());
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            View view = this.downView;
            this.downView = null;
            if (!this.swiping) {
                break;
            }
            this.swiping = false;
            // Only a real ACTION_UP may dismiss, and only past a third of the width; with integer
            // division a 900 px list needs more than 300 px.
            if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(event.getX() - this.downX) > getWidth() / 3) {
                // Reset at once rather than animated because ListView recycles row views for other
                // items after the data changes.
                view.setTranslationX(0);
                view.setAlpha(1);
                // dismissCallback has to be set before any swipe completes, because it is called
                // here without a check.
                showUndo(this.dismissCallback.onDismiss(this, this.downPosition));
            } else {
                view.animate().translationX(0).alpha(1);
            }
            return true;
        default:
            break;
        }
        return super.onTouchEvent(event);
    }

    private void showUndo(final Undoable undoable) {
        // Cancels the old timeout and discards the previous pending dismissal before the new one
        // is stored, so a second swipe ends the first undo chance.
        removeCallbacks(this.hideUndo);
        this.hideUndo.run();
        this.undoable = undoable;
        if (undoable != null) {
            // Sits centred a tenth of the list height above its bottom, e.g. 80 px for an 800 px
            // list.
            this.undoPopup.showAtLocation(this, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, getHeight() / 10);
            postDelayed(this.hideUndo, UNDO_TIMEOUT_MILLIS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, a pending dismissal would keep waiting for a timeout that is removed along
        // with the view's callbacks.
        removeCallbacks(this.hideUndo);
        this.hideUndo.run();
        super.onDetachedFromWindow();
    }
}
