package app.calc.keypad;

import android.widget.DatePicker;

import date.DateHelper;

import com.bellatia.calc.ui.view.SetBaseDateView;

import java.util.Calendar;

public final class DatePickerListener implements DatePicker.OnDateChangedListener {
    public final SetBaseDateView dateView;

    public DatePickerListener(SetBaseDateView dateView) {
        this.dateView = dateView;
    }

    /**
     * monthOfYear is zero-based, as Calendar.set expects, so it is passed through unchanged; the
     * time of day is kept.
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        ((Calendar) dateView.baseDate.calendar).set(year, monthOfYear, dayOfMonth);
        // Refresh runs before formatting so the text shows the new date.
        dateView.baseDate.refresh();
        dateView.dateEditText.setText(DateHelper.formatDate(dateView.baseDate));
    }
}
