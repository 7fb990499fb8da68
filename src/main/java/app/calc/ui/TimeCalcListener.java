/*
 * Drives the time calculator. handleKey turns keypad presses into edits of the formula field and
 * re-evaluates it, onApply saves the base-date dialog settings, and onResult saves the latest
 * formula. Each preference write is skipped when no context is available, but the fragment's state
 * still updates. After most keys the formula is evaluated with false; ordinals 4 and 23 return
 * early, and onApply evaluates with true.
 */
package app.calc.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.view.View;

import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.control.TimeCalcEditText;
import com.bellatia.calc.ui.view.SetBaseDateView;

import java.util.Calendar;
import java.util.Objects;

import app.calc.keypad.CalcKey;
import app.calc.keypad.KeyHandler;
import app.calc.prefs.StringUtils;
import app.keypad.StringCallback;
import app.keypad.ViewCallback;
import listener.DialogCallback;
import prefs.PrefUtil;

public final class TimeCalcListener implements DialogCallback, StringCallback, ViewCallback, KeyHandler {
    public final TimeFragment owner;

    public TimeCalcListener(TimeFragment owner) {
        this.owner = owner;
    }

    /**
     * Only the latest formula is kept; each call overwrites the previous value under
     * last_time_formula.
     */
    @Override
    public void onResult(String formula) {
        Context context = owner.context;
        if (context != null) {
            SharedPreferences.Editor editor =
                    context.getSharedPreferences(androidx.preference.c0_2.a(context), 0).edit();
            editor.putString("last_time_formula", formula);
            editor.apply();
        }
    }

    @Override
    public void onCancel() {
        // nothing
    }

    @Override
    public void onDismiss() {
        // nothing
    }

    @Override
    public boolean handleKey(CalcKey key) {
        Objects.toString(key);

        // keys are identified by their position in CalcKey
        switch (key.ordinal()) {
            // Clears both the result and the formula and returns without re-evaluating.
            case 4:
                owner.resultText.getText().clear();
                owner.formulaEdit.getText().clear();
                return true;

            // Evaluates with true and returns, so the trailing evaluation with false does not also
            // run.
            case 23:
                owner.evaluateExpression(true);
                return true;

            // Ordinals 7 to 20 map to the four operators and the digits 0 to 9 as laid out by
            // these cases, and each falls through to the evaluation below.
            case 7:
                owner.formulaEdit.appendOperator("/");
                break;
            case 8:
                owner.formulaEdit.appendDigit(7);
                break;
            case 9:
                owner.formulaEdit.appendDigit(8);
                break;
            case 10:
                owner.formulaEdit.appendDigit(9);
                break;
            case 11:
                owner.formulaEdit.appendOperator("*");
                break;
            case 12:
                owner.formulaEdit.appendDigit(4);
                break;
            case 13:
                owner.formulaEdit.appendDigit(5);
                break;
            case 14:
                owner.formulaEdit.appendDigit(6);
                break;
            case 15:
                owner.formulaEdit.appendOperator("-");
                break;
            case 16:
                owner.formulaEdit.appendDigit(1);
                break;
            case 17:
                owner.formulaEdit.appendDigit(2);
                break;
            case 18:
                owner.formulaEdit.appendDigit(3);
                break;
            case 19:
                owner.formulaEdit.appendOperator("+");
                break;
            case 20:
                owner.formulaEdit.appendDigit(0);
                break;

            // Appends two zeros, so a formula of 12 becomes 1200.
            case 21:
                owner.formulaEdit.appendDigit(0);
                owner.formulaEdit.appendDigit(0);
                break;

            // Deletes one character before the selection end, but only while MainActivity's right
            // drawer is closed; owner.activity must be a MainActivity. For example, 1h30 with the
            // cursor at the end becomes 1h3. Nothing happens with the cursor at the start or on
            // empty text.
            case 43:
                if (!((MainActivity) owner.activity).isRightDrawerOpen()) {
                    TimeCalcEditText formulaEdit = owner.formulaEdit;
                    Editable text = formulaEdit.getText();
                    if (text.length() != 0) {
                        formulaEdit.getSelectionStart();
                        int selectionEnd = formulaEdit.getSelectionEnd();
                        if (selectionEnd > 0) {
                            text.delete(selectionEnd - 1, selectionEnd);
                        }
                    }
                }
                break;

            // Appends unit letters: h, m, s, D, W and Y for ordinals 45 to 51 as listed.
            case 45:
                owner.formulaEdit.appendUnit("h");
                break;

            case 46:
                owner.formulaEdit.appendUnit("m");
                break;

            case 47:
                owner.formulaEdit.appendUnit("s");
                break;

            case 48:
                owner.formulaEdit.appendUnit("D");
                break;

            case 49:
                owner.formulaEdit.appendUnit("W");
                break;

            case 51:
                owner.formulaEdit.appendUnit("Y");
                break;

            // Unlisted ordinals change nothing, but they still trigger the evaluation and report
            // the key as handled.
            default:
                break;
        }

        // Every key that does not return early re-evaluates with false, and the method always
        // returns true.
        owner.evaluateExpression(false);
        return true;
    }

    /**
     * Saves the two checkbox states and the chosen base date in milliseconds under separate keys,
     * using the dialog view's application context. The view must be a SetBaseDateView.
     */
    @Override
    public void onApply(View view) {
        SetBaseDateView baseDateView = (SetBaseDateView) view;
        Context context = baseDateView.getContext().getApplicationContext();
        boolean isAuto = baseDateView.currentDateCheckBox.isChecked();
        if (context != null) {
            PrefUtil.putBoolean(context, 0, "last_time_use_current_date", isAuto);
        }

        boolean isAutoTime = baseDateView.currentTimeCheckBox.isChecked();
        if (context != null) {
            PrefUtil.putBoolean(context, 0, "last_time_use_current_time", isAutoTime);
        }

        Calendar calendar = (Calendar) baseDateView.baseDate.calendar;
        if (context != null) {
            SharedPreferences.Editor editor = StringUtils.getEditor(context, 0);
            editor.putLong("last_time_base_date", calendar.getTimeInMillis());
            editor.apply();
        }

        // Re-evaluation with true happens only when there is a formula, so an empty field is left
        // untouched.
        if (owner.formulaEdit.length() > 0) {
            owner.evaluateExpression(true);
        }
    }
}
