/*
 * Touch listener whose mode picks its behavior. Modes 0 and 1 move the cursor of the touched
 * EditText to the end of its text when the finger lifts. Any other mode notifies the owner when
 * the value field is pressed down. The listener always returns false, so the view still runs its
 * own touch handling.
 */
package app.calc.history;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.bellatia.calc.R;

import com.bellatia.calc.ui.view.UnitPageView;

public final class ValueEditTouchListener implements View.OnTouchListener {
    public final int mode;
    public final Object target;
    public final Object owner;

    public ValueEditTouchListener(int mode, Object target, Object owner) {
        this.mode = mode;
        this.target = target;
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        switch (mode) {
            case 0: {
                if (action == MotionEvent.ACTION_UP) {
                    final EditText editText = (EditText) v;
                    // The cursor move is posted so it runs after the EditText has finished
                    // handling this up event, which would otherwise leave the cursor at the touch
                    // point.
                    editText.post(new Runnable() {
                        public void run() {
                            editText.setSelection(editText.getText().length());
                        }
                    });
                }
                break;
            }

            case 1: {
                if (action == MotionEvent.ACTION_UP) {
                    final EditText editText = (EditText) v;
                    editText.post(new Runnable() {
                        public void run() {
                            editText.setSelection(editText.getText().length());
                        }
                    });
                }
                break;
            }

            default: {
                // On touch-down on value_edittext, the page's touch listener is told (the unit
                // screen shows its keypad).
                if (action == MotionEvent.ACTION_DOWN) {
                    if (v.getId() == R.id.value_edittext) {
                        // owner is cast here, so in this mode it must be a
                        // UnitPageView.OnValueTouchListener or null.
                        UnitPageView.OnValueTouchListener listener = (UnitPageView.OnValueTouchListener) owner;
                        if (listener != null) {
                            listener.onValueTouched();
                        }
                    }
                }
                break;
            }
        }
        return false;
    }
}
