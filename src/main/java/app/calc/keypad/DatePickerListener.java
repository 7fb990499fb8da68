/*
 * Keeps a SetBaseDateView's base date in step with its date picker. Each date change is written
 * into the base date's calendar, the calendar is stored back, and the date field shows the new
 * date in medium format.
 */
package app.calc.keypad;

import android.widget.DatePicker;

import com.bellatia.libjee.utils.DateTime;

import java.text.DateFormat;

import com.bellatia.calc.ui.view.SetBaseDateView;

import java.util.Calendar;

public final class DatePickerListener implements DatePicker.OnDateChangedListener {
    public final SetBaseDateView dateView;

    public DatePickerListener(SetBaseDateView dateView) {
        this.dateView = dateView;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based like Calendar's, so it passes through unchanged; hour,
        // minute and second keep their values.
        dateView.baseDate.getCalendar().set(year, monthOfYear, dayOfMonth);
        dateView.baseDate.setCalendar(dateView.baseDate.getCalendar());
        dateView.dateEditText.setText(DateTime.formatDate(dateView.baseDate, DateFormat.MEDIUM));
    }
}
