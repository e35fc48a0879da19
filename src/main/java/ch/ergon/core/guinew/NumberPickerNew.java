package ch.ergon.core.guinew;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * Integer picker for layouts; the platform number picker.
 */
public class NumberPickerNew extends NumberPicker {

    /**
     * Layout inflation calls this two-argument constructor; without it the picker cannot be
     * declared in XML.
     */
    public NumberPickerNew(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
