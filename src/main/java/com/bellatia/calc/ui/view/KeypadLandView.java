/*
 * Builds a landscape scientific calculator keypad of five table rows from a layout, registers this
 * view as the click listener of every key, and turns key ids into CalcKey values handed to
 * giveKeyFeedback, inherited from KeypadView. Clicks and touch-downs both go through
 * dispatchKeyId. The row fields are filled once in initViews and then shared by the sizing code.
 * onMeasure gives each row a minimum height of one fifth of the offered height. resizeKeys derives
 * text sizes and icon bitmaps from one fifth of the measured height, so it does nothing until the
 * view has been measured.
 */
package com.bellatia.calc.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TableRow;

import com.bellatia.calc.ui.control.RepeatTouchListener;
import app.calc.keypad.CalcKey;
import app.calc.prefs.StringUtils;
import com.bellatia.calc.utils.LocaleFormat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bellatia.calc.R;
import com.bellatia.calc.ui.control.KeyButton;

import java.text.DecimalFormatSymbols;

import androidx.core.content.ContextCompat;

public class KeypadLandView extends KeypadView implements View.OnClickListener, View.OnTouchListener {

    /**
     * The five keypad rows, found in the inflated layout by initViews. resizeKeys walks them in
     * order and onMeasure resizes them, using row1 as the reference height.
     */
    public TableRow row1;
    public TableRow row2;
    public TableRow row3;
    public TableRow row4;
    public TableRow row5;

    public KeypadLandView(Context context) {
        super(context);

        initViews(context);
    }

    public KeypadLandView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public KeypadLandView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
    }

    @Override
    public final void resizeKeys() {
        // Integer division, so any remainder is dropped: a measured height of 503 gives rh = 100.
        // A height under 5 gives 0, and the method returns before any key is touched.
        int rh = getMeasuredHeight() / 5; // Row height.
        if (rh == 0) {
            return;
        }

        // rh / 2 is integer division before the float multiply. With rh = 101: 101 / 2 = 50, so
        // main = 60, operator = 65, sub = 40 and clear = 50, not 60.6 and so on.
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
                    // Keys are classified by the first character of their label, so every
                    // KeyButton needs non-empty text. The branches are tested in order, and the
                    // first match wins.
                    char ch = keyButton.getText().charAt(0);
                    if (ch >= '0' && ch <='9') { // Main keys.
                        keyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainTextSize);
                    } else if (ch == 'C' || ch == '%' || keyView.getId() == R.id.calc_clear_button) { // All clear button and % button.
                        keyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, clrTextSize);
                    } else if (ch == '=' || ch == '+' || ch == '\u2013' || ch == '×' || ch == '÷') { // Result and main operator keys.
                        keyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, optrTextSize);
                    } else if (ch == LocaleFormat.decimalSeparator) { // Dot key.
                        keyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainTextSize);
                    } else {
                        keyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTextSize);
                    }
                } else if (keyView instanceof ImageButton) {
                    ImageButton keyButton = (ImageButton) keyView;
                    // -1 marks an image key with no mapped drawable. Such a key is left unchanged.
                    int resId = -1;
                    int keyId = keyView.getId();
                    if (keyId == R.id.calc_dividex_button) {
                        resId = R.drawable.calc_txt_dividex;
                    } else if (keyId == R.id.calc_power_button) {
                        resId = R.drawable.calc_txt_power;
                    } else if (keyId == R.id.calc_plus_minus_button) {
                        resId = R.drawable.calc_txt_plusminus;
                    } else if (keyId == R.id.calc_del_button) {
                        resId = R.drawable.calc_icon_del;
                    }

                    if (resId != -1) {
                        // The drawable is treated as a BitmapDrawable so that its bitmap can be
                        // rescaled to the operator text height.
                        Drawable d = ContextCompat.getDrawable(getContext(), resId);
                        float dSize = optrTextSize;
                        // Keeps the aspect ratio at a height of dSize. For example, a 40x20
                        // drawable with dSize 65 gives w = 40 * 65 / 20 = 130, so the bitmap is
                        // scaled to 130x65.
                        float w = (d.getIntrinsicWidth() * dSize) / d.getIntrinsicHeight();
                        Bitmap bmp = ((BitmapDrawable) d).getBitmap();
                        try {
                            bmp = Bitmap.createScaledBitmap(bmp, (int) w, (int) dSize, true);
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        } catch (Error err) {
                            // Before the Error is reported, custom keys record which drawable
                            // failed, the target width and height, and the source bitmap size.
                            // They are set first so that they go with the recorded report.
                            if (keyId == R.id.calc_dividex_button) {
                                FirebaseCrashlytics.getInstance().setCustomKey("drawableId", "R.drawable.calc_txt_dividex");
                            } else if (keyId == R.id.calc_power_button) {
                                FirebaseCrashlytics.getInstance().setCustomKey("drawableId", "R.drawable.calc_txt_power");
                            } else if (keyId == R.id.calc_plus_minus_button) {
                                FirebaseCrashlytics.getInstance().setCustomKey("drawableId", "R.drawable.calc_txt_plusminus");
                            } else if (keyId == R.id.calc_del_button) {
                                FirebaseCrashlytics.getInstance().setCustomKey("drawableId", "R.drawable.calc_icon_del");
                            }
                            FirebaseCrashlytics.getInstance().setCustomKey("w", (int) w);
                            FirebaseCrashlytics.getInstance().setCustomKey("dSize", (int) dSize);
                            FirebaseCrashlytics.getInstance().setCustomKey("bmp size", bmp.getWidth() + "x" + bmp.getHeight());
                            FirebaseCrashlytics.getInstance().recordException(err);
                        }
                        keyButton.setImageDrawable(new BitmapDrawable(getResources(), bmp));
                    }
                }
            }
        }
    }

    public final void initViews(Context context) {
        // Inflates into this view itself, so the rows and keys become children that findViewById
        // can find right away.
        LayoutInflater.from(context).inflate(R.layout.view_keypad_land, this);

        row1 = findViewById(R.id.row1);
        row2 = findViewById(R.id.row2);
        row3 = findViewById(R.id.row3);
        row4 = findViewById(R.id.row4);
        row5 = findViewById(R.id.row5);

        // Each call passes two key ids, each followed by this view as its listener. Together the
        // calls cover every key that dispatchKeyId maps.
        StringUtils.setClickListeners(this, R.id.calc_clear_button, this, R.id.calc_percent_button, this);
        StringUtils.setClickListeners(this, R.id.calc_plus_minus_button, this, R.id.calc_divide_button, this);
        StringUtils.setClickListeners(this, R.id.calc_num_7_button, this, R.id.calc_num_8_button, this);
        StringUtils.setClickListeners(this, R.id.calc_num_9_button, this, R.id.calc_multiply_button, this);
        StringUtils.setClickListeners(this, R.id.calc_num_4_button, this, R.id.calc_num_5_button, this);
        StringUtils.setClickListeners(this, R.id.calc_num_6_button, this, R.id.calc_minus_button, this);
        StringUtils.setClickListeners(this, R.id.calc_num_1_button, this, R.id.calc_num_2_button, this);
        StringUtils.setClickListeners(this, R.id.calc_num_3_button, this, R.id.calc_plus_button, this);
        StringUtils.setClickListeners(this, R.id.calc_num_0_button, this, R.id.calc_num_00_button, this);
        StringUtils.setClickListeners(this, R.id.calc_dot_button, this, R.id.calc_result_button, this);

        StringUtils.setClickListeners(this, R.id.calc_bracket_button, this, R.id.calc_power_button, this);
        StringUtils.setClickListeners(this, R.id.calc_del_button, this, R.id.calc_mc_button, this);
        StringUtils.setClickListeners(this, R.id.calc_mplus_button, this, R.id.calc_mminus_button, this);
        StringUtils.setClickListeners(this, R.id.calc_mr_button, this, R.id.calc_sin_button, this);
        StringUtils.setClickListeners(this, R.id.calc_cos_button, this, R.id.calc_tan_button, this);
        StringUtils.setClickListeners(this, R.id.calc_arcsin_button, this, R.id.calc_arccos_button, this);
        StringUtils.setClickListeners(this, R.id.calc_arctan_button, this, R.id.calc_e_button, this);
        StringUtils.setClickListeners(this, R.id.calc_pi_button, this, R.id.calc_fact_button, this);
        StringUtils.setClickListeners(this, R.id.calc_dividex_button, this, R.id.calc_root_button, this);
        StringUtils.setClickListeners(this, R.id.calc_log_button, this, R.id.calc_ln_button, this);
        StringUtils.setClickListeners(this, R.id.calc_rand_button, this, R.id.calc_degrad_button, this);

        ((KeyButton) findViewById(R.id.calc_dot_button)).setText(String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator()));

        // The delete key keeps this view as its click listener but gets a RepeatTouchListener for
        // touch, not this view's onTouch.
        View delButton = findViewById(R.id.calc_del_button);
        delButton.setOnClickListener(this);
        delButton.setOnTouchListener(new RepeatTouchListener());
    }

    /**
     * Shows the mode the key would switch to: "Deg" gives the label "Rad", and any other value
     * gives "Deg". degRad must not be null, because equals is called on it.
     */
    public void setDegRad(String degRad) {
        ((KeyButton) findViewById(R.id.calc_degrad_button)).setText(degRad.equals("Deg") ? "Rad" : "Deg");
    }


    /**
     * Maps a view id to its CalcKey and passes it to giveKeyFeedback. Ids not listed here fall
     * through the switch and are ignored.
     */
    public final void dispatchKeyId(int id) {
        switch (id) {
            case R.id.calc_clear_button:     giveKeyFeedback(CalcKey.CLEAR); break;
            case R.id.calc_num_7_button:     giveKeyFeedback(CalcKey.NUM7); break;
            case R.id.calc_num_4_button:     giveKeyFeedback(CalcKey.NUM4); break;
            case R.id.calc_num_1_button:     giveKeyFeedback(CalcKey.NUM1); break;
            case R.id.calc_num_0_button:     giveKeyFeedback(CalcKey.NUM0); break;

            case R.id.calc_del_button:      giveKeyFeedback(CalcKey.DEL); break;
            case R.id.calc_mc_button:       giveKeyFeedback(CalcKey.MC); break;
            case R.id.calc_mplus_button:    giveKeyFeedback(CalcKey.MP); break;
            case R.id.calc_mminus_button:   giveKeyFeedback(CalcKey.MM); break;
            case R.id.calc_mr_button:       giveKeyFeedback(CalcKey.MR); break;

            case R.id.calc_plus_minus_button:    giveKeyFeedback(CalcKey.PLUSMINUS); break;
            case R.id.calc_arcsin_button:   giveKeyFeedback(CalcKey.ARCSIN); break;
            case R.id.calc_arccos_button:   giveKeyFeedback(CalcKey.ARCCOS); break;
            case R.id.calc_arctan_button:   giveKeyFeedback(CalcKey.ARCTAN); break;
            case R.id.calc_pi_button:       giveKeyFeedback(CalcKey.PI); break;

            case R.id.calc_dividex_button:   giveKeyFeedback(CalcKey.DIVIDEX); break;
            case R.id.calc_rand_button:      giveKeyFeedback(CalcKey.RAND); break;
            case R.id.calc_log_button:       giveKeyFeedback(CalcKey.LOG); break;
            case R.id.calc_ln_button:        giveKeyFeedback(CalcKey.LN); break;
            case R.id.calc_e_button:         giveKeyFeedback(CalcKey.E); break;

            case R.id.calc_multiply_button:  giveKeyFeedback(CalcKey.MULTIPLY); break;
            case R.id.calc_num_8_button:     giveKeyFeedback(CalcKey.NUM8); break;
            case R.id.calc_num_5_button:     giveKeyFeedback(CalcKey.NUM5); break;
            case R.id.calc_num_2_button:     giveKeyFeedback(CalcKey.NUM2); break;
            case R.id.calc_num_00_button:    giveKeyFeedback(CalcKey.NUM00); break;

            case R.id.calc_bracket_button:   giveKeyFeedback(CalcKey.BRACKET); break;

            case R.id.calc_sin_button:       giveKeyFeedback(CalcKey.SIN); break;
            case R.id.calc_cos_button:       giveKeyFeedback(CalcKey.COS); break;
            case R.id.calc_tan_button:       giveKeyFeedback(CalcKey.TAN); break;
            case R.id.calc_fact_button:      giveKeyFeedback(CalcKey.FACT); break;
            case R.id.calc_power_button:     giveKeyFeedback(CalcKey.POWER); break;
            case R.id.calc_root_button:      giveKeyFeedback(CalcKey.ROOT); break;

            case R.id.calc_minus_button:     giveKeyFeedback(CalcKey.MINUS); break;
            case R.id.calc_num_9_button:     giveKeyFeedback(CalcKey.NUM9); break;
            case R.id.calc_num_6_button:     giveKeyFeedback(CalcKey.NUM6); break;
            case R.id.calc_num_3_button:     giveKeyFeedback(CalcKey.NUM3); break;
            case R.id.calc_dot_button:       giveKeyFeedback(CalcKey.DOT); break;
            case R.id.calc_degrad_button:    giveKeyFeedback(CalcKey.DEGRAD); break;

            case R.id.calc_divide_button:    giveKeyFeedback(CalcKey.DIVIDE); break;
            case R.id.calc_percent_button:   giveKeyFeedback(CalcKey.PERCENT); break;

            case R.id.calc_plus_button:      giveKeyFeedback(CalcKey.PLUS); break;
            case R.id.calc_result_button:    giveKeyFeedback(CalcKey.RESULT); break;

        }
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        dispatchKeyId(id);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // One fifth of the offered height, truncated. An offered height of 1203 gives 240.
        int h = (int) (MeasureSpec.getSize(heightMeasureSpec) / 5d);
        // setMinimumHeight requests a new layout, so an unchanged height returns here instead of
        // setting all five rows again on every measure pass.
        if (h == row1.getMinimumHeight()) {
            return;
        }
        // These run after super.onMeasure has measured the children, so the new minimum heights
        // are used on the following layout pass.
        row1.setMinimumHeight(h);
        row2.setMinimumHeight(h);
        row3.setMinimumHeight(h);
        row4.setMinimumHeight(h);
        row5.setMinimumHeight(h);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Dispatches on press, not release, so the key acts as soon as it is touched.
            // ACTION_UP and every other action do nothing.
            case MotionEvent.ACTION_DOWN:
                int id = v.getId();
                dispatchKeyId(id);
                break;
            case MotionEvent.ACTION_UP:
                break;
        }

        // Returns false so the touch is not consumed, and the view's own touch and click handling
        // still runs.
        return false;
    }
}
