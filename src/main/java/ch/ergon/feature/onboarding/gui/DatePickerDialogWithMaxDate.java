package ch.ergon.feature.onboarding.gui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker dialog that does not let the user pick a date after the given maximum.
 */
public class DatePickerDialogWithMaxDate extends DatePickerDialog {

    private final long maxDate;

    public DatePickerDialogWithMaxDate(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth, long maxDate) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
        this.maxDate = maxDate;
        // setMaxDate exists only from Honeycomb on. Older devices rely on the check in
        // onDateChanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getDatePicker().setMaxDate(maxDate);
        }
    }

    /**
     * Older pickers have no maximum, so a later date is set back to it here.
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        date.set(year, month, day);
        // The compared instant keeps the current time of day. A later date is moved to maxDate's
        // date; any other date passes on unchanged.
        if (date.getTimeInMillis() > maxDate) {
            date.setTimeInMillis(maxDate);
            view.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        } else {
            super.onDateChanged(view, year, month, day);
        }
    }
}
