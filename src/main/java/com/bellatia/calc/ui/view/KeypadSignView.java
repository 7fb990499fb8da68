/*
 * Builds a basic calculator keypad of five rows with digits, four operators, clear, delete, sign
 * change, dot and result, and turns key presses into CalcKey values passed to giveKeyFeedback.
 * Clicks and touch-downs both go through dispatchKeyId. Key text and icon sizes are derived from
 * the view size in resizeKeysForSize, which is reached from resizeKeys with the measured size or
 * from resizeButtons with a size the caller supplies. Two int states swap the clear and result key
 * labels, and applyBackground may tint a background image from the stored background color.
 */
package com.bellatia.calc.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.bellatia.calc.ui.control.RepeatTouchListener;
import app.calc.keypad.CalcKey;
import com.bellatia.calc.utils.LocaleFormat;
import app.ui.AndroidUtils;

import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.R;
import com.bellatia.calc.ui.control.KeyButton;

import java.text.DecimalFormatSymbols;

import androidx.core.content.ContextCompat;

public class KeypadSignView extends KeypadView implements View.OnClickListener, View.OnTouchListener {

    /**
     * The labels follow these values: clearState 0 shows "AC", anything else "C". resultState 0
     * shows "=", anything else "↓". They change only through the setters below.
     */
    public int clearState = 0;
    public int resultState = 0;
    public TableRow row1;
    public TableRow row2;
    public TableRow row3;
    public TableRow row4;
    public TableRow row5;
    /**
     * Image view behind the keys. It is assigned before applyBackground runs in initViews, because
     * applyBackground uses it.
     */
    public ImageView backgroundImage;

    public KeypadSignView(Context context) {
        super(context);

        initViews(context);
    }

    public KeypadSignView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public KeypadSignView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
    }

    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_keypad_sign, this);

        row1 = findViewById(R.id.row1);
        row2 = findViewById(R.id.row2);
        row3 = findViewById(R.id.row3);
        row4 = findViewById(R.id.row4);
        row5 = findViewById(R.id.row5);

        backgroundImage = findViewById(R.id.calc_bg_imageview);
        applyBackground();

        findViewById(R.id.calc_plus_button).setOnClickListener(this);
        findViewById(R.id.calc_minus_button).setOnClickListener(this);
        findViewById(R.id.calc_multiply_button).setOnClickListener(this);
        findViewById(R.id.calc_divide_button).setOnClickListener(this);
        findViewById(R.id.calc_del_button).setOnClickListener(this);
        // The delete key gets a RepeatTouchListener for touch, while its click still goes to this
        // view.
        findViewById(R.id.calc_del_button).setOnTouchListener(new RepeatTouchListener());
        findViewById(R.id.calc_clear_button).setOnClickListener(this);
        findViewById(R.id.calc_num_7_button).setOnClickListener(this);
        findViewById(R.id.calc_num_8_button).setOnClickListener(this);
        findViewById(R.id.calc_num_9_button).setOnClickListener(this);
        findViewById(R.id.calc_num_4_button).setOnClickListener(this);
        findViewById(R.id.calc_num_5_button).setOnClickListener(this);
        findViewById(R.id.calc_num_6_button).setOnClickListener(this);
        findViewById(R.id.calc_num_1_button).setOnClickListener(this);
        findViewById(R.id.calc_num_2_button).setOnClickListener(this);
        findViewById(R.id.calc_num_3_button).setOnClickListener(this);
        findViewById(R.id.calc_num_0_button).setOnClickListener(this);
        findViewById(R.id.calc_num_00_button).setOnClickListener(this);
        findViewById(R.id.calc_dot_button).setOnClickListener(this);
        findViewById(R.id.calc_plus_minus_button).setOnClickListener(this);
        findViewById(R.id.calc_result_button).setOnClickListener(this);

        ((KeyButton) findViewById(R.id.calc_dot_button)).setText(String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator()));
    }

    @Override
    public final void resizeKeys() {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        resizeKeysForSize(w, h);
    }

    public final void resizeKeysForSize(int w, int h) {
        // The column width is used only to skip sizing when the width is 0, meaning the view is
        // not yet measured. The text sizes depend on row height alone.
        int rw = w / 4; // Column width.
        int rh = h / 5; // Row height.
        if (rw == 0 || rh == 0) {
            return;
        }

        // Integer division before the float multiply. With h = 505, rh = 101 and rh / 2 = 50, so
        // main = 60, operator = 65, sub = 40 and clear = 50.
        float mainTextSize   = rh / 2 * 1.2f; // Number keys and dot text size.
        float optrTextSize   = rh / 2 * 1.3f; // Operator keys text size.
        float subTextSize    = rh / 2 * .8f;  // Sub keys text size.
        float clrTextSize    = rh / 2;        // All clear key text size.

        TableRow[] rows = new TableRow[] {row1, row2, row3, row4, row5};
        for (TableRow row : rows) {
            int count = row.getChildCount();
            for (int i = 0; i < count; i++) {
                View keyView = row.getChildAt(i);
                if (keyView instanceof KeyButton) {
                    KeyButton keyButton = (KeyButton) keyView;
                    char ch = keyButton.getText().charAt(0);
                    if (ch >= '0' && ch <='9') { // Main keys.
                        keyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainTextSize);
                    } else if (ch == 'A' || ch == 'C' || ch == '%') { // All clear button and % button.
                        keyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, clrTextSize);
                    } else if (ch == '=' || ch == '+' || ch == '\u2013' || ch == '×' || ch == '÷') { // Result and main operator keys.
                        keyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, optrTextSize);
                    } else if (ch == LocaleFormat.decimalSeparator) { // Dot key.
                        keyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainTextSize);
                    } else {
                        keyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTextSize);
                    }
                } else if (keyView instanceof ImageButton) {

                    // Icons are scaled to the operator text height, so they line up with the
                    // operator labels.
                    float dSize = optrTextSize;
                    ImageButton keyButton = (ImageButton) keyView;
                    int resId = -1;
                    int keyId = keyView.getId();
                    if (keyId == R.id.calc_plus_minus_button) {
                        resId = R.drawable.calc_txt_plusminus;
                    } else if (keyId == R.id.calc_del_button) {
                        resId = R.drawable.calc_icon_del;
                    }

                    if (resId != -1) {
                        Drawable d = ContextCompat.getDrawable(getContext(), resId);
                        // Keeps the drawable's aspect ratio. For example, a 30x20 icon with dSize
                        // 65 gives w2 = 30 * 65 / 20 = 97.5, which is cast to 97 for the scaled
                        // width.
                        float w2 = (d.getIntrinsicWidth() * dSize) / d.getIntrinsicHeight();
                        Bitmap bmp = ((BitmapDrawable) d).getBitmap();
                        try {
                            bmp = Bitmap.createScaledBitmap(bmp, (int) w2, (int) dSize, true);
                        } catch (Exception e) {
                            // On failure bmp is still the unscaled original, and it is set on the
                            // button anyway.
                            e.printStackTrace();
                        }
                        keyButton.setImageDrawable(new BitmapDrawable(getResources(), bmp));
                    }
                }
            }
        }
    }

    public final void applyBackground() {
        // Tints only when AndroidUtils.useModernClipboard is set. The image is filled with the
        // background color and then multiplied by the same color.
        if (AndroidUtils.useModernClipboard) {
            backgroundImage.setImageDrawable(new ColorDrawable(AppPrefs.getBgColor(getContext())));
            backgroundImage.setColorFilter(AppPrefs.getBgColor(getContext()), PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Maps a view id to its CalcKey for giveKeyFeedback. Ids not listed are ignored.
     */
    public final void dispatchKeyId(int id) {
        switch (id) {
            case R.id.calc_clear_button:     giveKeyFeedback(CalcKey.CLEAR); break;
            case R.id.calc_num_7_button:     giveKeyFeedback(CalcKey.NUM7); break;
            case R.id.calc_num_4_button:     giveKeyFeedback(CalcKey.NUM4); break;
            case R.id.calc_num_1_button:     giveKeyFeedback(CalcKey.NUM1); break;
            case R.id.calc_num_0_button:     giveKeyFeedback(CalcKey.NUM0); break;

            case R.id.calc_del_button:      giveKeyFeedback(CalcKey.DEL); break;
            case R.id.calc_plus_minus_button:    giveKeyFeedback(CalcKey.PLUSMINUS); break;
            case R.id.calc_divide_button:  giveKeyFeedback(CalcKey.DIVIDE); break;
            case R.id.calc_num_8_button:     giveKeyFeedback(CalcKey.NUM8); break;
            case R.id.calc_num_5_button:     giveKeyFeedback(CalcKey.NUM5); break;
            case R.id.calc_num_2_button:     giveKeyFeedback(CalcKey.NUM2); break;
            case R.id.calc_num_00_button:    giveKeyFeedback(CalcKey.NUM00); break;

            case R.id.calc_multiply_button:  giveKeyFeedback(CalcKey.MULTIPLY); break;
            case R.id.calc_num_9_button:     giveKeyFeedback(CalcKey.NUM9); break;
            case R.id.calc_num_6_button:     giveKeyFeedback(CalcKey.NUM6); break;
            case R.id.calc_num_3_button:     giveKeyFeedback(CalcKey.NUM3); break;
            case R.id.calc_dot_button:       giveKeyFeedback(CalcKey.DOT); break;

            case R.id.calc_minus_button:     giveKeyFeedback(CalcKey.MINUS); break;
            case R.id.calc_result_button:    giveKeyFeedback(CalcKey.RESULT); break;

            case R.id.calc_plus_button:      giveKeyFeedback(CalcKey.PLUS); break;

        }
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        dispatchKeyId(id);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Acts on ACTION_DOWN only and returns false, so the touch is not consumed and normal
        // handling continues.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int id = v.getId();
                dispatchKeyId(id);
                break;
            case MotionEvent.ACTION_UP:
                break;
        }

        return false;
    }

    /**
     * Stores the state and changes the result key label to match. Only 0 shows "=".
     */
    public final void setResultState(int state) {
        resultState = state;
        ((KeyButton) findViewById(R.id.calc_result_button)).setText(resultState == 0 ? "=" : "↓");
    }

    public void setClearButtonState(int state) {
        this.clearState = state;

        // The null check skips the label change if the layout has no clear button, while the state
        // is still stored.
        TextView allClearButton = (KeyButton) findViewById(R.id.calc_clear_button);
        if (allClearButton != null) {
            allClearButton.setText(clearState == 0 ? "AC" : "C");
        }
    }

    public int getClearState() {
        return clearState;
    }

    public int getResultState() {
        return resultState;
    }

    /**
     * Lets a caller size the keys for given dimensions instead of the measured ones.
     */
    public void resizeButtons(int w, int h) {
        resizeKeysForSize(w, h);
    }
}
