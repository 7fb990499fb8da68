/*
 * Lets the user edit a single number with a custom keypad and returns it to the caller. The
 * starting text and digit limit come from the launching intent. Keypad taps and the clear and
 * delete buttons all edit the MultiEditText, and inputs that collapse to zero are reset to a
 * formatted zero. The result key evaluates the input, puts the unformatted text into the intent as
 * "OutputNumber" and finishes with RESULT_OK. The background tint is read from AppPrefs once, in
 * onCreate.
 */
package com.bellatia.calc.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import lib.base.extra.util.Feedback;

import android.support.wear.ambient.AmbientModeSupport;

import app.calc.keypad.CalcKey;
import app.calc.keypad.KeyHandler;

import com.bellatia.calc.R;
import com.bellatia.calc.log.AppLogger;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.base.BaseActivity;
import com.bellatia.calc.ui.control.MultiEditText;
import com.bellatia.calc.ui.view.KeypadCurrencyView;
import com.bellatia.calc.utils.Application;
import com.bellatia.libjee.utils.AndroidUtils;

import java.text.NumberFormat;

public class NumberInputActivity extends BaseActivity
        implements View.OnClickListener, AmbientModeSupport.AmbientCallbackProvider {

    private Context appContext;
    private ImageView backgroundView;
    private MultiEditText numberInput;
    private KeypadCurrencyView keypadView;
    /**
     * Holds the locale-formatted zero that the keypad CLEAR key writes. It is set in onCreate and
     * again in onResume.
     */
    private String zeroText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_input);

        AmbientModeSupport.attach(this);

        appContext = getApplicationContext();

        // When there is no intent or no extras, the start text is "0" and the digit limit is 12. A
        // null or empty "InputNumber" also becomes "0".
        String inputNumberString = null;
        int digitLimit = 12;
        Intent intent = getIntent();
        if (intent != null) {
            inputNumberString = intent.getStringExtra("InputNumber");
            digitLimit = intent.getIntExtra("DigitLimit", 12);
        }
        final String inputNumber = (inputNumberString == null || inputNumberString.length() == 0 ? "0" : inputNumberString);

        numberInput = (MultiEditText) findViewById(R.id.number_input_edittext);
        numberInput.initInput();
        numberInput.setTextWithFormat(inputNumber);
        numberInput.setDigitLimit(digitLimit, 2);
        // The soft keyboard is never shown, so text can only come from the keypad and the two
        // buttons.
        numberInput.setShowSoftInputOnFocus(false);
        // Every callback returns false from onCreateActionMode, which cancels the action mode. No
        // cut, copy or paste toolbar appears for insertion or selection.
        numberInput.setCustomInsertionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {}
        });
        numberInput.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {}
        });

        findViewById(R.id.calc_clear_btn_imageview).setOnClickListener(this);
        findViewById(R.id.calc_del_btn_imageview).setOnClickListener(this);

        backgroundView = (ImageView) findViewById(R.id.calc_bg_imageview);

        applyBgColors();

        keypadView = (KeypadCurrencyView) findViewById(R.id.keypad_view);
        keypadView.setOnKeypadListener(keypadKeyListener);
        // Extra bottom padding is added only when Application.bottomInset is positive.
        if (Application.bottomInset > 0) {
            keypadView.setPadding(0, 0, 0, (int) AndroidUtils.dpToPx(23));
        }

        zeroText = NumberFormat.getInstance().format(0);
    }

    @Override
    public AmbientModeSupport.AmbientCallback getAmbientCallback() {
        // A new InputViewModel is returned on every call, and it adds nothing to the base ambient
        // behaviour.
        return new InputViewModel();
    }

    /**
     * Adds nothing to AmbientModeSupport.AmbientCallback, so ambient mode gets only the base
     * behaviour.
     */
    private class InputViewModel extends AmbientModeSupport.AmbientCallback {
    }

    @Override
    protected void onResume() {
        // Refreshing here picks up a locale change made while the activity was paused. Otherwise
        // CLEAR would keep writing the old zero text.
        zeroText = NumberFormat.getInstance().format(0);

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void applyBgColors() {
        AppLogger.debug("NumberInputActivity", "applyBgColors");
        backgroundView.setColorFilter(AppPrefs.getBgColor(appContext), AppPrefs.getBgPorterDuffMode(appContext));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.calc_clear_btn_imageview:
                clearInput();
                break;
            case R.id.calc_del_btn_imageview:
                deleteDigit();
                break;
        }
    }

    /**
     * This resets the field to a formatted zero when the id is 0 or the text is already zero, "00"
     * or "000". For example, tapping 0 twice gives "00", which becomes "0".
     */
    private MultiEditText.OnInputChangedListener zeroFormatListener = new MultiEditText.OnInputChangedListener() {
        @Override
        public void onInputChanged(View view, int id, String text) {
            if (id == 0 ||
                    text.equals(NumberFormat.getInstance().format(0)) ||
                    text.equals("00") ||
                    text.equals("000")) {
                numberInput.setTextWithFormat(NumberFormat.getInstance().format(0));
            }
        }
    };

    /**
     * Every key is reported as handled. RESULT evaluates the input before finishing, so the caller
     * gets the computed value and not the raw expression.
     */
    private KeyHandler keypadKeyListener = new KeyHandler() {
        @Override
        public boolean handleKey(CalcKey key) {
            AppLogger.debug("NumberInputActivity", "onKeyTap: " + key);

            if (key == CalcKey.CLEAR) {
                // CLEAR writes the cached zeroText, whereas clearInput formats zero again on each
                // call.
                numberInput.setTextWithFormat(zeroText);
            } else if (key == CalcKey.RESULT) {
                numberInput.evaluate();
                finishWithResult();
            } else {
                // Every other key goes to MultiEditText.setKey, with zeroFormatListener to
                // collapse repeated zeros.
                numberInput.setKey(key, zeroFormatListener);
            }

            return true;
        }
    };

    private void clearInput() {
        numberInput.setTextWithFormat(NumberFormat.getInstance().format(0));

        // A key-tap feedback runs only when the preference is on.
        if (AppPrefs.isKeyTapFeedbackOn(appContext))
            Feedback.keyTap(appContext, Application.keyTapFeedback);
    }

    private void deleteDigit() {
        numberInput.setKey(CalcKey.DEL, zeroFormatListener);

        if (AppPrefs.isKeyTapFeedbackOn(appContext))
            Feedback.keyTap(appContext, Application.keyTapFeedback);
    }

    private void finishWithResult() {
        // The launching intent is reused, so its "InputNumber" and "DigitLimit" extras come back
        // along with "OutputNumber".
        Intent intent = getIntent();
        intent.putExtra("OutputNumber", numberInput.getTextWithoutFormat());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
