/*
 * Builds a five-row currency calculator keypad from a layout resource and turns key presses into
 * calculator keys. Each constructor runs initViews, which inflates the layout, caches the rows and
 * the result key, tints the background and registers this view as click listener on every key.
 * Clicks and touch-downs both reach handleButton, which maps a view id to a CalcKey and hands it
 * to giveKeyFeedback. resizeButtons, reached through resizeKeys or resizeViews, reads the row
 * fields, so it only works after initViews has filled them. The clear and result keys each carry a
 * small int state that switches their labels.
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

import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.R;
import com.bellatia.calc.ui.control.KeyButton;

import com.bellatia.calc.ui.control.RepeatTouchListener;
import app.calc.keypad.CalcKey;
import com.bellatia.calc.utils.LocaleFormat;
import app.ui.AndroidUtils;

import androidx.core.content.ContextCompat;

import java.text.DecimalFormatSymbols;

public class KeypadCurrencyView extends KeypadView implements View.OnClickListener, View.OnTouchListener {

    public TableRow row1;
    public TableRow row2;
    public TableRow row3;
    public TableRow row4;
    public TableRow row5;
    /**
     * Label selector for the clear key: 0 shows "AC" and any other value shows "C". getClearState
     * and getClearButtonState both read it back.
     */
    public int clearState;
    /**
     * Label selector for the result key, written by setEqualState and read by getEqualState.
     */
    public int keypadState;
    public KeyButton resultButton;
    public ImageView backgroundImage;

    /**
     * Every constructor calls initViews right after super, so the row, background and result
     * fields are set whichever constructor creates the view.
     */
    public KeypadCurrencyView(Context context) {
        super(context);
        initViews(context);
    }

    public KeypadCurrencyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public KeypadCurrencyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    public final void resizeKeys() {
        // Uses the measured size. Before the first measure pass both values are 0, so
        // resizeButtons returns without changing anything.
        resizeButtons(getMeasuredWidth(), getMeasuredHeight());
    }

    public final void updateBackground() {
        // Acts only when AndroidUtils.useModernClipboard is set; otherwise the image keeps what
        // the layout gave it. The same preference color both fills the image and is multiplied
        // over it as a color filter.
        if (AndroidUtils.useModernClipboard) {
            backgroundImage.setImageDrawable(new ColorDrawable(AppPrefs.getBgColor(getContext())));
            backgroundImage.setColorFilter(AppPrefs.getBgColor(getContext()), PorterDuff.Mode.MULTIPLY);
        }
    }

    public final void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_keypad_currency, this);

        row1 = (TableRow) findViewById(R.id.row1);
        row2 = (TableRow) findViewById(R.id.row2);
        row3 = (TableRow) findViewById(R.id.row3);
        row4 = (TableRow) findViewById(R.id.row4);
        row5 = (TableRow) findViewById(R.id.row5);
        backgroundImage = (ImageView) findViewById(R.id.calc_bg_imageview);

        // Reads backgroundImage, so it has to run after the lookup above.
        updateBackground();

        findViewById(R.id.calc_plus_button).setOnClickListener(this);
        findViewById(R.id.calc_minus_button).setOnClickListener(this);
        findViewById(R.id.calc_multiply_button).setOnClickListener(this);
        findViewById(R.id.calc_divide_button).setOnClickListener(this);
        findViewById(R.id.calc_del_button).setOnClickListener(this);
        // The delete key gets a RepeatTouchListener as its touch listener, not this view, in
        // addition to the click listener.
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
        // Kept in a field because resizeButtons and setEqualState change this key later.
        resultButton = (KeyButton) findViewById(R.id.calc_result_button);
        resultButton.setOnClickListener(this);

        // dot button text
        KeyButton dotButton = (KeyButton) findViewById(R.id.calc_dot_button);
        // The label follows the default locale's decimal separator, for example ',' instead of
        // '.', so the key matches locale number input.
        DecimalFormatSymbols decimalFormatSymbols = DecimalFormatSymbols.getInstance();
        char decsep = decimalFormatSymbols.getDecimalSeparator();
        dotButton.setText(String.valueOf(decsep));
    }

    public final void resizeButtons(int width, int containerHeight) {
        // Height is split over five rows and width over four columns by integer division; a 1000
        // px high, 800 px wide area gives 200 by 200. A width under 4 or a height under 5 yields
        // 0, and the method returns with the keys untouched.
        int buttonHeight = containerHeight / 5;
        int buttonWidth = width / 4;
        if (buttonWidth == 0 || buttonHeight == 0) {
            return;
        }

        // buttonHeight / 2 is integer division before the float conversion, so 201 gives 100,
        // which makes normal 120, big 130 and small 80 px.
        float textSize = buttonHeight / 2;
        float textSizeNormal = textSize * 1.2f;
        float textSizeBig = textSize * 1.3f;
        float textSizeSmall = textSize * 0.8f;

        TableRow[] rows = {row1, row2, row3, row4, row5};
        for (TableRow row : rows) {
            final int n = row.getChildCount();
            for (int i = 0; i < n; i++) {
                View v = row.getChildAt(i);

                if (v instanceof KeyButton) {
                    KeyButton b = (KeyButton) v;
                    // The size class comes from the first character of the label only. "AC" starts
                    // with 'A' and takes the small size, while "C" takes the base size.
                    char c = b.getText().charAt(0);
                    if (c >= '0' && c <= '9') {
                        b.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                    } else if (c == 'C' || c == '%') {
                        b.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    } else if (c == '=' || c == '+' || c == '\u2013' || c == '\u00d7' || c == '\u00f7') {
                        b.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBig);
                    } else if (c == LocaleFormat.decimalSeparator) {
                        b.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                    } else {
                        b.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
                    }

                } else if (v instanceof ImageButton) {
                    ImageButton b = (ImageButton) v;
                    int drawableId = -1;
                    // Only the delete key gets an icon here; any other image button keeps
                    // drawableId at -1 and is left alone.
                    if (v.getId() == R.id.calc_del_button) {
                        drawableId = R.drawable.calc_icon_del;
                    }

                    if (drawableId != -1) {
                        float drawTextSize = textSizeBig;

                        // keep the icon's aspect ratio at the target height
                        Drawable drawable = ContextCompat.getDrawable(getContext(), drawableId);
                        // Width is scaled by the same factor as height, so a 48x24 icon drawn at
                        // 130 px high becomes 260 px wide.
                        float scaledWidth = drawable.getIntrinsicWidth() * drawTextSize / drawable.getIntrinsicHeight();

                        // The cast requires the resource to load as a BitmapDrawable. If scaling
                        // throws, the catch keeps the unscaled bitmap, and that bitmap is still
                        // set on the key.
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        try {
                            bitmap = Bitmap.createScaledBitmap(bitmap, (int) scaledWidth, (int) drawTextSize, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        b.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                    }
                }
            }
        }

        // Sets the result key to the big size directly, whatever its label, so "↓" from
        // setEqualState is sized the same as "=".
        resultButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBig);
    }

    /**
     * Ids not listed fall through the switch and produce no key.
     */
    public final void handleButton(int id) {
        switch (id) {
            case R.id.calc_dot_button:
                giveKeyFeedback(CalcKey.DOT);
                break;

            case R.id.calc_result_button:
                giveKeyFeedback(CalcKey.RESULT);
                break;

            case R.id.calc_plus_button:
                giveKeyFeedback(CalcKey.PLUS);
                break;

            case R.id.calc_minus_button:
                giveKeyFeedback(CalcKey.MINUS);
                break;

            case R.id.calc_multiply_button:
                giveKeyFeedback(CalcKey.MULTIPLY);
                break;

            case R.id.calc_divide_button:
                giveKeyFeedback(CalcKey.DIVIDE);
                break;

            case R.id.calc_del_button:
                giveKeyFeedback(CalcKey.DEL);
                break;

            case R.id.calc_clear_button:
                giveKeyFeedback(CalcKey.CLEAR);
                break;

            case R.id.calc_num_00_button:
                giveKeyFeedback(CalcKey.NUM00);
                break;

            case R.id.calc_num_0_button:
                giveKeyFeedback(CalcKey.NUM0);
                break;

            case R.id.calc_num_1_button:
                giveKeyFeedback(CalcKey.NUM1);
                break;

            case R.id.calc_num_2_button:
                giveKeyFeedback(CalcKey.NUM2);
                break;

            case R.id.calc_num_3_button:
                giveKeyFeedback(CalcKey.NUM3);
                break;

            case R.id.calc_num_4_button:
                giveKeyFeedback(CalcKey.NUM4);
                break;

            case R.id.calc_num_5_button:
                giveKeyFeedback(CalcKey.NUM5);
                break;

            case R.id.calc_num_6_button:
                giveKeyFeedback(CalcKey.NUM6);
                break;

            case R.id.calc_num_7_button:
                giveKeyFeedback(CalcKey.NUM7);
                break;

            case R.id.calc_num_8_button:
                giveKeyFeedback(CalcKey.NUM8);
                break;

            case R.id.calc_num_9_button:
                giveKeyFeedback(CalcKey.NUM9);
                break;
        }
    }

    @Override
    public final void onClick(View v) {
        handleButton(v.getId());
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN dispatches, so one press gives one key here. Returning false leaves the
        // event to the view's own touch handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            handleButton(v.getId());
        }
        return false;
    }

    public void setClearButtonState(int state) {
        clearState = state;
        final KeyButton btnClear = (KeyButton) findViewById(R.id.calc_clear_button);
        if (btnClear != null) {
            // The state is stored even when the clear key is not found.
            btnClear.setText(clearState == 0 ? "AC" : "C");
        }
    }

    public int getClearState() {
        return clearState;
    }

    /**
     * Returns the same field as getClearState.
     */
    public int getClearButtonState() {
        return clearState;
    }

    public int getEqualState() {
        return keypadState;
    }

    /** State 0 shows "=" on the result key, any other value "↓" (move to the next field). */
    public void setEqualState(int state) {
        keypadState = state;
        resultButton.setText(keypadState == 0 ? "=" : "↓");
    }

    /**
     * Takes the sizes from the caller instead of from the last measure pass.
     */
    public void resizeViews(int width, int containerHeight) {
        resizeButtons(width, containerHeight);
    }
}
