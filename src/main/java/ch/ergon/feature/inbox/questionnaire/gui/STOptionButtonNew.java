/*
 * Behaves like STOptionButton, with a listener typed for this class: the view's selected state is
 * its checked state, and each finished tap flips that state and reports the new value.
 */
package ch.ergon.feature.inbox.questionnaire.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class STOptionButtonNew extends RelativeLayout
{

    public abstract static class OnCheckedChangedListener
    {
        public abstract void onCheckedChanged(STOptionButtonNew buttonView, boolean isChecked);
    }

    /**
     * Holds a single listener, so setting another replaces it; while null, taps still toggle
     * without any callback.
     */
    private OnCheckedChangedListener onCheckedListener = null;

    public STOptionButtonNew(Context context)
    {
        super(context);
        init();
    }

    public STOptionButtonNew(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public STOptionButtonNew(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
    }

    public void setOnCheckedChangeListener(OnCheckedChangedListener listener)
    {
        onCheckedListener = listener;
    }

    public boolean isChecked()
    {
        return isSelected();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean isHandled = false;

        switch (event.getAction())
        {
            // Claiming the down event is what makes the view receive the matching up or cancel
            // event.
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                isHandled = true;
            break;

            // A cancelled gesture restores the unpressed look without changing the checked state.
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                isHandled = true;
            break;

            case MotionEvent.ACTION_UP:
                // Example: an unselected row becomes selected, and the listener then receives
                // true.
                setSelected(!isChecked());
                setPressed(false);
                if (onCheckedListener != null)
                {
                    onCheckedListener.onCheckedChanged(this, isChecked());
                }
                isHandled = true;
            break;

            default:
                // Any other action, such as a move, is left to RelativeLayout's own touch
                // handling.
                isHandled = super.onTouchEvent(event);
            break;
        }
        return isHandled;
    }
}
