/*
 * Builds the second six-row calculator keypad and turns each button click into a CalcKey passed to
 * giveKeyFeedback. A stored preference picks one of two layouts: one wires the sin, cos, tan and e
 * keys, the other the mc, m+, m- and mr keys. Both wire arcsin, arccos, arctan, clear, degrad,
 * rand, the digits, decimal, equals and delete. Constructors inflate the layout immediately.
 * onMeasure then fixes six equal row minimums, and resizeKeys derives label and icon sizes from
 * the measured height. setDegRad updates the degrad label from a mode string supplied by the
 * caller.
 */
package com.bellatia.calc.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TableRow;

import com.bellatia.calc.ui.control.RepeatTouchListener;
import app.calc.keypad.CalcKey;
import com.bellatia.calc.utils.LocaleFormat;

import prefs.PrefUtil;

import com.bellatia.calc.R;
import com.bellatia.calc.ui.control.KeyButton;

import java.text.DecimalFormatSymbols;

import androidx.core.content.ContextCompat;

public class Keypad2View extends KeypadView implements View.OnClickListener, View.OnTouchListener {
    /**
     * The six rows of the inflated layout. resizeKeys iterates them and onMeasure sizes them
     * together, so both layouts must define all six ids.
     */
    public TableRow row1, row2, row3, row4, row5, row6;

    /**
     * Every constructor calls the matching superclass constructor first and then initViews, so the
     * children exist as soon as construction ends.
     */
    public Keypad2View(Context context) {
        super(context);
        initViews(context);
    }

    public Keypad2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public Keypad2View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    // Scales key labels and icons to the current row height
    @Override
    public final void resizeKeys() {
        // A zero result means no measure pass has run yet, or the view is under 6 px tall. In that
        // case nothing is resized.
        int btnheight = getMeasuredHeight() / 6;
        if (btnheight == 0)
            return;

        // btnheight / 2 is integer division, so a 150 px row gives 75 and a 151 px row also gives
        // 75. From 75, digits get 90, operators 97.5 and other labels 60 px.
        float btntextsz = btnheight / 2;
        float btntextsz_1 = btntextsz * 1.2f;
        float btntextsz_operator = btntextsz * 1.3f;
        float btntextsz_small = btntextsz * 0.8f;

        Bitmap bitmap;
        // Only KeyButton and ImageButton children of these rows are touched; other views in a row
        // are left as they are.
        TableRow[] rows = new TableRow[]{row1, row2, row3, row4, row5, row6};

        for (ViewGroup row : rows) {
            int cvc = row.getChildCount();

            for (int i = 0; i < cvc; i++) {
                View view = row.getChildAt(i);
                if (view instanceof KeyButton) {
                    KeyButton keyButton = (KeyButton) view;
                    // The size class depends on the label's first character alone, so every
                    // KeyButton must have non-empty text. Anything not matched below gets the
                    // small size.
                    char key = keyButton.getText().charAt(0);

                    // The minus case matches an en dash, not an ASCII hyphen. The decimal case
                    // compares against LocaleFormat.decimalSeparator rather than the label set in
                    // initViews.
                    if (key >= '0' && key <= '9')
                        keyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, btntextsz_1);
                    else if (key == 'C' || key == '%')
                        keyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, btntextsz);
                    else if (key == '=' ||
                            key == '+' ||
                            key == '\u2013' ||
                            key == '\u00d7' ||
                            key == '\u00f7')
                        keyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, btntextsz_operator);
                    else if (key == LocaleFormat.decimalSeparator)
                        keyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, btntextsz_1);
                    else
                        keyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, btntextsz_small);
                } else if (view instanceof ImageButton) {
                    ImageButton iconButton = (ImageButton) view;
                    // -1 means "no icon for this button". Only the four ids tested below get a
                    // rescaled icon, and only when such a button exists in this keypad's layout.
                    int iconId = -1;
                    int dw, dh;

                    int childId = view.getId();
                    if (childId == R.id.calc_dividex_button) iconId = R.drawable.calc_txt_dividex;
                    else if (childId == R.id.calc_power_button) iconId = R.drawable.calc_txt_power;
                    else if (childId == R.id.calc_plus_minus_button)
                        iconId = R.drawable.calc_txt_plusminus;
                    else if (childId == R.id.calc_del_button) iconId = R.drawable.calc_icon_del;

                    if (iconId != -1) {
                        Drawable icon = ContextCompat.getDrawable(getContext(), iconId);
                        // Height is pinned to the operator text size and width keeps the intrinsic
                        // ratio. An icon of 48x32 at 97.5 gives dh 97 and dw 146 after truncation.
                        dh = (int) btntextsz_operator;
                        dw = (int) ((float) icon.getIntrinsicWidth() * btntextsz_operator / (float) icon.getIntrinsicHeight());
                        // The cast assumes a bitmap resource. Each call rescales from the resource
                        // bitmap rather than from the previously scaled one.
                        bitmap = ((BitmapDrawable) icon).getBitmap();
                        // If scaling throws, the original bitmap is installed unscaled after the
                        // trace is printed.
                        try {
                            bitmap = Bitmap.createScaledBitmap(bitmap, dw, dh, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        iconButton.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                    }
                }
            }
        }

    }

    public final void initViews(Context context) {
        boolean isMemoryFirstPage = false;
        // With a null context the flag stays false and the standard layout is inflated.
        if (context != null) {
            isMemoryFirstPage = PrefUtil.getBoolean(context, 0, "is_memory_btns_first_page", false);
        }
        // Children are attached to this view. The flag must be read before inflating because the
        // two layouts contain different key sets.
        View.inflate(context, isMemoryFirstPage ? R.layout.view_keypad2_memory_first : R.layout.view_keypad2, this);

        row1 = findViewById(R.id.row1);
        row2 = findViewById(R.id.row2);
        row3 = findViewById(R.id.row3);
        row4 = findViewById(R.id.row4);
        row5 = findViewById(R.id.row5);
        row6 = findViewById(R.id.row6);

        // Each layout holds only one of these two groups of four keys. Looking up the other group
        // would return null and fail on setOnClickListener.
        if (isMemoryFirstPage) {
            findViewById(R.id.calc_sin_button).setOnClickListener(this);
            findViewById(R.id.calc_cos_button).setOnClickListener(this);
            findViewById(R.id.calc_tan_button).setOnClickListener(this);
            findViewById(R.id.calc_e_button).setOnClickListener(this);
        } else {
            findViewById(R.id.calc_mc_button).setOnClickListener(this);
            findViewById(R.id.calc_mplus_button).setOnClickListener(this);
            findViewById(R.id.calc_mminus_button).setOnClickListener(this);
            findViewById(R.id.calc_mr_button).setOnClickListener(this);
        }

        // The keys from here on are wired whichever layout was inflated.
        findViewById(R.id.calc_arcsin_button).setOnClickListener(this);
        findViewById(R.id.calc_arccos_button).setOnClickListener(this);
        findViewById(R.id.calc_arctan_button).setOnClickListener(this);

        findViewById(R.id.calc_clear_button).setOnClickListener(this);
        findViewById(R.id.calc_degrad_button).setOnClickListener(this);
        findViewById(R.id.calc_rand_button).setOnClickListener(this);

        findViewById(R.id.calc_num_00_button).setOnClickListener(this);
        findViewById(R.id.calc_num_0_button).setOnClickListener(this);
        findViewById(R.id.calc_num_1_button).setOnClickListener(this);
        findViewById(R.id.calc_num_2_button).setOnClickListener(this);
        findViewById(R.id.calc_num_3_button).setOnClickListener(this);
        findViewById(R.id.calc_num_4_button).setOnClickListener(this);
        findViewById(R.id.calc_num_5_button).setOnClickListener(this);
        findViewById(R.id.calc_num_6_button).setOnClickListener(this);
        findViewById(R.id.calc_num_7_button).setOnClickListener(this);
        findViewById(R.id.calc_num_8_button).setOnClickListener(this);
        findViewById(R.id.calc_num_9_button).setOnClickListener(this);
        findViewById(R.id.calc_dot_button).setOnClickListener(this);

        findViewById(R.id.calc_result_button).setOnClickListener(this);

        View viewDel;
        KeyButton viewDot;
        viewDot = findViewById(R.id.calc_dot_button);
        // The decimal label comes from the default locale's separator, for example ',' in many
        // European locales, and replaces the layout's text.
        viewDot.setText(String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator()));

        viewDel = findViewById(R.id.calc_del_button);
        viewDel.setOnClickListener(this);
        // Besides the shared click listener, delete gets the behaviour defined in
        // RepeatTouchListener. It is the only key with a touch listener here.
        viewDel.setOnTouchListener(new RepeatTouchListener());
    }

    /**
     * Translates a view id into a CalcKey and hands it to giveKeyFeedback in KeypadView; unknown
     * ids fall through silently. The case labels must be compile-time constants, so this relies on
     * final R.id fields.
     */
    public final void dispatchKeyId(int childId) {
        switch (childId) {
            case R.id.calc_sin_button:
                giveKeyFeedback(CalcKey.SIN);
                break;
            case R.id.calc_cos_button:
                giveKeyFeedback(CalcKey.COS);
                break;
            case R.id.calc_tan_button:
                giveKeyFeedback(CalcKey.TAN);
                break;
            case R.id.calc_arcsin_button:
                giveKeyFeedback(CalcKey.ARCSIN);
                break;
            case R.id.calc_arccos_button:
                giveKeyFeedback(CalcKey.ARCCOS);
                break;
            case R.id.calc_arctan_button:
                giveKeyFeedback(CalcKey.ARCTAN);
                break;
            case R.id.calc_degrad_button:
                giveKeyFeedback(CalcKey.DEGRAD);
                break;
            case R.id.calc_rand_button:
                giveKeyFeedback(CalcKey.RAND);
                break;
            case R.id.calc_e_button:
                giveKeyFeedback(CalcKey.E);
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
            case R.id.calc_result_button:
                giveKeyFeedback(CalcKey.RESULT);
                break;
            case R.id.calc_mc_button:
                giveKeyFeedback(CalcKey.MC);
                break;
            case R.id.calc_mplus_button:
                giveKeyFeedback(CalcKey.MP);
                break;
            case R.id.calc_mminus_button:
                giveKeyFeedback(CalcKey.MM);
                break;
            case R.id.calc_mr_button:
                giveKeyFeedback(CalcKey.MR);
                break;
            case R.id.calc_dot_button:
                giveKeyFeedback(CalcKey.DOT);
                break;
            case R.id.calc_del_button:
                giveKeyFeedback(CalcKey.DEL);
                break;
        }
    }

    @Override
    public final void onClick(View v) {
        // Each button wired in initViews, delete included, is dispatched from here on click.
        dispatchKeyId(v.getId());
    }

    // Keys handled here react on press down instead of on release
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dispatchKeyId(v.getId());
        }

        // Returning false does not consume the event, so the view still handles press state and
        // click itself.
        return false;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        // This is one sixth of the height spec size: 900 px gives 150 px per row. A spec size of 0
        // yields 0.
        int btnheight = (int) ((double) measureHeight / 6.0);
        // When the new minimum already matches row1, all six rows hold it, because they are only
        // ever set together. The early return skips redundant updates.
        if (btnheight == row1.getMinimumHeight())
            return;

        // The rows were already measured by super.onMeasure, so these minimums take effect on the
        // next measure pass.
        row1.setMinimumHeight(btnheight);
        row2.setMinimumHeight(btnheight);
        row3.setMinimumHeight(btnheight);
        row4.setMinimumHeight(btnheight);
        row5.setMinimumHeight(btnheight);
        row6.setMinimumHeight(btnheight);
    }

    // The button shows the mode that a press switches to
    public void setDegRad(String degrad) {
        // The button is looked up on each call, which works only once initViews has inflated a
        // layout containing it; both layouts do.
        KeyButton key = findViewById(R.id.calc_degrad_button);
        // Only an exact "Deg" produces "Rad", and any other string, "deg" included, produces
        // "Deg". degrad must not be null, since equals is called on it.
        key.setText(degrad.equals("Deg") ? "Rad" : "Deg");
    }
}
