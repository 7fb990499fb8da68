/*
 * Editor for the base date and time. Two focus-only fields pick which picker is visible: touching
 * the date field shows the date picker and hides the time picker, and the reverse for the time
 * field. Two checkboxes for using the current date or time dim their field and disable their
 * picker. Initial values come from the saved base calendar and the two saved flags; saveSettings
 * writes the flags and baseDate's milliseconds back. The focus and picker listeners are given this
 * view.
 */
package com.bellatia.calc.ui.view;

import android.preference.PreferenceManager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import app.calc.keypad.BaseDateFocusListener;
import app.calc.keypad.DatePickerListener;
import app.calc.keypad.TimePickerListener;

import com.bellatia.libjee.utils.DateTime;

import java.text.DateFormat;

import com.bellatia.calc.R;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.control.MultiEditText;

public class SetBaseDateView extends LinearLayout
        implements View.OnTouchListener
        , CompoundButton.OnCheckedChangeListener {

    public MultiEditText dateEditText;
    public MultiEditText timeEditText;
    public DatePicker datePicker;
    public TimePicker timePicker;
    public CheckBox currentDateCheckBox;
    public CheckBox currentTimeCheckBox;
    /**
     * Starts as the saved base time; saveSettings stores its milliseconds.
     */
    public DateTime baseDate;

    public SetBaseDateView(Context context) {
        super(context);
        initView();
    }

    public SetBaseDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SetBaseDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Registers the checkbox listeners before calling setChecked below, so restoring the saved
     * flags also applies the dimmed and disabled state.
     */
    public final void initView() {
        Context context = getContext();

        LayoutInflater.from(context).inflate(R.layout.layout_time_set_basedate, this);
        dateEditText = (MultiEditText) findViewById(R.id.date_edittext);
        dateEditText.setFocusOnly();
        dateEditText.setOnTouchListener(this);
        dateEditText.setOnFocusChangeListener(new BaseDateFocusListener(this, 0));
        timeEditText = (MultiEditText) findViewById(R.id.time_edittext);
        timeEditText.setFocusOnly();
        timeEditText.setOnTouchListener(this);
        timeEditText.setOnFocusChangeListener(new BaseDateFocusListener(this, 1));
        currentDateCheckBox = (CheckBox) findViewById(R.id.current_date_checkbox);
        currentTimeCheckBox = (CheckBox) findViewById(R.id.current_time_checkbox);
        currentDateCheckBox.setOnCheckedChangeListener(this);
        currentTimeCheckBox.setOnCheckedChangeListener(this);

        datePicker = (DatePicker) findViewById(R.id.date_picker);

        timePicker = (TimePicker) findViewById(R.id.time_picker);

        baseDate = new DateTime(AppPrefs.getLastTimeBaseCalendar(context));
        // These fallbacks match the preference defaults: current date on and current time off.
        boolean currentDate = true;
        boolean currentTime = false;
        if (context != null) {
            currentDate = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("last_time_use_current_date", true);
            currentTime = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("last_time_use_current_time", false);
        }

        // The date shows in MEDIUM style and the time in SHORT style.
        dateEditText.setText(DateTime.formatDate(baseDate, DateFormat.MEDIUM));
        timeEditText.setText(DateTime.formatTimeDefault(baseDate, DateFormat.SHORT));
        currentDateCheckBox.setChecked(currentDate);
        currentTimeCheckBox.setChecked(currentTime);

        // The date field takes focus first.
        dateEditText.requestFocus();

        // DatePicker months are zero-based, hence the -1 on DateTime's month. Example: March gives
        // 3 here, passed as 2.
        datePicker.init(baseDate.getYear(), baseDate.getMonth() - 1, baseDate.getDay(),
                new DatePickerListener(this));

        // TimePicker.setHour and setMinute require API 23 or later.
        timePicker.setHour(baseDate.getHour());
        timePicker.setMinute(baseDate.getMinute());
        timePicker.setOnTimeChangedListener(new TimePickerListener(this));
    }

    /**
     * Checked means "use current": the field drops to half opacity and its picker is disabled;
     * unchecking restores full opacity and enables it.
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        switch (id) {
            case R.id.current_date_checkbox: {
                dateEditText.setAlpha(isChecked ? 0.5f : 1.0f);
                datePicker.setEnabled(!isChecked);
                break;
            }
            case R.id.current_time_checkbox: {
                timeEditText.setAlpha(isChecked ? 0.5f : 1.0f);
                timePicker.setEnabled(!isChecked);
                break;
            }
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Switches pickers only on press-down; INVISIBLE keeps the hidden picker's space in the
        // layout.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            int id = v.getId();
            switch (id) {
                case R.id.date_edittext: {
                    datePicker.setVisibility(View.VISIBLE);
                    timePicker.setVisibility(View.INVISIBLE);
                    break;
                }
                case R.id.time_edittext: {
                    datePicker.setVisibility(View.INVISIBLE);
                    timePicker.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
        // Returning false lets the field still handle the touch and take focus.
        return false;
    }

    /**
     * Stores the two "current" flags and the chosen base time, which
     * AppPrefs.getLastTimeBaseCalendar reads back.
     */
    public void saveSettings() {
        // Written to the default shared preferences; apply saves asynchronously.
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                .putBoolean("last_time_use_current_date", currentDateCheckBox.isChecked())
                .putBoolean("last_time_use_current_time", currentTimeCheckBox.isChecked())
                .putLong("last_time_base_date", baseDate.getCalendar().getTimeInMillis())
                .apply();
    }
}
