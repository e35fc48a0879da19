// Stand-in for com.michaelnovakjr.numberpicker.NumberPicker (the numberpicker library).
package com.michaelnovakjr.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A "+" button, the value and a "-" button, stacked. The value stays within its range; the
 * buttons step it (wrapping at the ends) and report the change to the listener.
 */
public class NumberPicker extends LinearLayout {

    /** Told of each change the user makes. */
    public interface OnChangedListener {
        void onChanged(NumberPicker picker, int oldVal, int newVal);
    }

    private final TextView text;
    private int start;
    private int end;
    private int current;
    private String[] displayedValues;
    private OnChangedListener listener;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        addView(stepButton("+", 1));
        addView(text);
        addView(stepButton("-", -1));
        setCurrent(0);
    }

    private Button stepButton(String label, final int step) {
        Button b = new Button(getContext());
        b.setText(label);
        b.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int old = current;
                int next = current + step;
                setCurrent(next > end ? start : next < start ? end : next);
                if (listener != null) {
                    listener.onChanged(NumberPicker.this, old, current);
                }
            }
        });
        return b;
    }

    public void setRange(int start, int end) {
        setRange(start, end, null);
    }

    /** Sets the range, optionally with a label per value, and moves to its start. */
    public void setRange(int start, int end, String[] displayedValues) {
        this.start = start;
        this.end = end;
        this.displayedValues = displayedValues;
        setCurrent(start);
    }

    public void setCurrent(int value) {
        current = Math.max(start, Math.min(end, value));
        text.setText(displayedValues != null ? displayedValues[current - start] : String.valueOf(current));
    }

    public int getCurrent() {
        return current;
    }

    public void setOnChangeListener(OnChangedListener listener) {
        this.listener = listener;
    }
}
