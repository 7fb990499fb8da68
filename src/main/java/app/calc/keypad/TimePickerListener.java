/*
 * Keeps a SetBaseDateView's base date in step with its time picker. Each change sets the hour of
 * day and the minute on the base date's calendar, stores the calendar back, and shows the time in
 * short format in the time field.
 */
package app.calc.keypad;

import android.widget.TimePicker;

import com.bellatia.libjee.utils.DateTime;

import java.text.DateFormat;

import com.bellatia.calc.ui.view.SetBaseDateView;

import java.util.Calendar;

public final class TimePickerListener implements TimePicker.OnTimeChangedListener {
    public final SetBaseDateView dateView;

    public TimePickerListener(SetBaseDateView dateView) {
        this.dateView = dateView;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // hourOfDay runs from 0 to 23, matching HOUR_OF_DAY; seconds and the date fields keep
        // their values.
        dateView.baseDate.getCalendar().set(Calendar.HOUR_OF_DAY, hourOfDay);
        dateView.baseDate.getCalendar().set(Calendar.MINUTE, minute);
        dateView.baseDate.setCalendar(dateView.baseDate.getCalendar());
        dateView.timeEditText.setText(DateTime.formatTimeDefault(dateView.baseDate, DateFormat.SHORT));
    }
}
