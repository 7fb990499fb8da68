package app.calc.keypad;

import android.widget.TimePicker;

import date.DateHelper;

import com.bellatia.calc.ui.view.SetBaseDateView;

import java.util.Calendar;

public final class TimePickerListener implements TimePicker.OnTimeChangedListener {
    public final SetBaseDateView dateView;

    public TimePickerListener(SetBaseDateView dateView) {
        this.dateView = dateView;
    }

    /**
     * HOUR_OF_DAY takes 0–23 whatever the picker's display mode; the date and seconds keep their
     * values.
     */
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        ((Calendar) dateView.baseDate.calendar).set(Calendar.HOUR_OF_DAY, hourOfDay);
        ((Calendar) dateView.baseDate.calendar).set(Calendar.MINUTE, minute);
        // Refresh runs before formatting so the text field shows the new time.
        dateView.baseDate.refresh();
        dateView.timeEditText.setText(DateHelper.formatTime(dateView.baseDate));
    }
}
