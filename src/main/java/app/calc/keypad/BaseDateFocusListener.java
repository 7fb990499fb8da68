/*
 * Moves focus on from a view into a text field of a shared SetBaseDateView. When the listened view
 * gains focus and the matching picker is visible, focus passes to that picker's edit text.
 */
package app.calc.keypad;

import android.view.View;

import com.bellatia.calc.ui.view.SetBaseDateView;

public final class BaseDateFocusListener implements View.OnFocusChangeListener {
    // 0 moves focus to the time field, any other value to the date field
    public final int which;
    public final SetBaseDateView dateView;

    public BaseDateFocusListener(SetBaseDateView dateView, int which) {
        this.which = which;
        this.dateView = dateView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (which) {
            case 0:
                // Losing focus does nothing, and while the picker is hidden focus stays on the
                // view that received it.
                if (hasFocus && dateView.timePicker.getVisibility() == View.VISIBLE) {
                    dateView.timeEditText.requestFocus();
                }
                break;
            case 1:
            default:
                if (hasFocus && dateView.datePicker.getVisibility() == View.VISIBLE) {
                    dateView.dateEditText.requestFocus();
                }
                break;
        }
    }
}
