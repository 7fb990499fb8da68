/*
 * Builds a six-row calculator keypad from one of two layouts, chosen by a stored preference, and
 * turns each button click into a CalcKey passed to giveKeyFeedback. Every constructor runs
 * initViews right after the superclass constructor, so the row fields are set before onMeasure or
 * resizeKeys read them. onMeasure gives the six rows a minimum height of one sixth of the offered
 * height. resizeKeys sizes labels and icons from one sixth of the measured height, so it has
 * nothing to do until a measure pass has run. The delete key has a RepeatTouchListener in addition
 * to its click listener.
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

public class Keypad1View extends KeypadView implements View.OnClickListener, View.OnTouchListener {
    /**
     * Rows are looked up by id in initViews. resizeKeys and onMeasure assume all six exist in
     * whichever layout was inflated, and they always handle the six together.
     */
    public TableRow row1, row2, row3, row4, row5, row6;

    /**
     * Each constructor delegates to the matching superclass constructor and then inflates the
     * keypad, so a view created in code or from XML gets the same children.
     */
    public Keypad1View(Context context) {
        super(context);
        initViews(context);
    }

    public Keypad1View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public Keypad1View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    // Scales key labels and icons to the current row height
    @Override
    public final void resizeKeys() {
        // One sixth of the measured height is one row. It is 0 before the first measure pass, or
        // when the view is under 6 px tall, and returning then leaves every label and icon as it
        // was.
        int btnheight = getMeasuredHeight() / 6;
        if (btnheight == 0)
            return;

        // The integer division happens before the float conversion, so odd row heights drop the
        // half pixel. A 900 px keypad gives rows of 150 and base text of 75, with digits at 90,
        // operators at 97.5 and other labels at 60 px. A 151 px row still gives a base of 75.
        float btntextsz = btnheight / 2;
        float btntextsz_1 = btntextsz * 1.2f;
        float btntextsz_operator = btntextsz * 1.3f;
        float btntextsz_small = btntextsz * 0.8f;

        Bitmap bitmap;
        // Rows are visited in order, and only KeyButton and ImageButton children are resized; any
        // other child is skipped.
        TableRow[] rows = new TableRow[]{row1, row2, row3, row4, row5, row6};

        for (ViewGroup row : rows) {
            int cvc = row.getChildCount();

            for (int i = 0; i < cvc; i++) {
                View view = row.getChildAt(i);
                if (view instanceof KeyButton) {
                    KeyButton keyButton = (KeyButton) view;
                    // Only the first character of the label picks the size, so every KeyButton
                    // needs non-empty text. A longer label falls to the small size unless its
                    // first character matches one of the cases below.
                    char key = keyButton.getText().charAt(0);

                    // The minus key is matched by an en dash rather than a hyphen, next to the
                    // multiplication and division signs. The decimal separator is compared with
                    // LocaleFormat.decimalSeparator, not with the label text set in initViews.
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
                    // -1 marks an image button with no icon to rescale. Only the four ids checked
                    // below are redrawn, and other image buttons keep their drawable.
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
                        // The icon height is the operator text size, and its width keeps the
                        // intrinsic aspect ratio. For example, a 48x32 icon at 97.5 becomes 97 px
                        // high and 146 px wide, both truncated by the int casts.
                        dh = (int) btntextsz_operator;
                        dw = (int) ((float) icon.getIntrinsicWidth() * btntextsz_operator / (float) icon.getIntrinsicHeight());
                        // The cast requires each of these four drawables to be a bitmap resource.
                        // Scaling starts from the resource drawable on every call, not from the
                        // previously installed bitmap.
                        bitmap = ((BitmapDrawable) icon).getBitmap();
                        // If scaling throws, the trace is printed and the unscaled bitmap is
                        // installed instead, so the button still shows an icon.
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
        // Without a context the preference cannot be read, so the standard layout is used.
        boolean isMemoryFirstPage = false;
        if (context != null) {
            isMemoryFirstPage = PrefUtil.getBoolean(context, 0, "is_memory_btns_first_page", false);
        }
        // Inflating with this as root attaches the layout's children to this view. The same flag
        // then decides which layout-specific keys get listeners below.
        View.inflate(context, isMemoryFirstPage ? R.layout.view_keypad1_memory_first : R.layout.view_keypad1, this);

        row1 = findViewById(R.id.row1);
        row2 = findViewById(R.id.row2);
        row3 = findViewById(R.id.row3);
        row4 = findViewById(R.id.row4);
        row5 = findViewById(R.id.row5);
        row6 = findViewById(R.id.row6);

        // Only keys present in the chosen layout may be looked up here. findViewById returns null
        // for an id absent from the inflated views, and calling setOnClickListener on that null
        // would throw.
        if (isMemoryFirstPage) {
            findViewById(R.id.calc_dividex_button).setOnClickListener(this);
            findViewById(R.id.calc_power_button).setOnClickListener(this);
            findViewById(R.id.calc_plus_minus_button).setOnClickListener(this);
            findViewById(R.id.calc_bracket_button).setOnClickListener(this);

        } else {
            findViewById(R.id.calc_sin_button).setOnClickListener(this);
            findViewById(R.id.calc_cos_button).setOnClickListener(this);
            findViewById(R.id.calc_tan_button).setOnClickListener(this);
            findViewById(R.id.calc_e_button).setOnClickListener(this);
        }

        // These keys, along with the digits, the decimal key and the equals key, are wired
        // whichever layout was inflated.
        findViewById(R.id.calc_clear_button).setOnClickListener(this);
        findViewById(R.id.calc_fact_button).setOnClickListener(this);
        findViewById(R.id.calc_pi_button).setOnClickListener(this);
        findViewById(R.id.calc_root_button).setOnClickListener(this);
        findViewById(R.id.calc_log_button).setOnClickListener(this);
        findViewById(R.id.calc_ln_button).setOnClickListener(this);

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
        // The label follows the default locale's decimal separator, such as ',' in many European
        // locales, instead of whatever the layout declares.
        viewDot.setText(String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator()));

        viewDel = findViewById(R.id.calc_del_button);
        viewDel.setOnClickListener(this);
        // The delete key is the only one here with a touch listener. It keeps its click path
        // through onClick and also gets the behaviour defined in RepeatTouchListener.
        viewDel.setOnTouchListener(new RepeatTouchListener());
    }

    /**
     * Maps a button id to its CalcKey and hands it to giveKeyFeedback from KeypadView; ids without
     * a case are ignored. Java requires case labels to be compile-time constants, so this switch
     * relies on the R.id fields being final.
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
            case R.id.calc_e_button:
                giveKeyFeedback(CalcKey.E);
                break;
            case R.id.calc_clear_button:
                giveKeyFeedback(CalcKey.CLEAR);
                break;
            case R.id.calc_fact_button:
                giveKeyFeedback(CalcKey.FACT);
                break;
            case R.id.calc_pi_button:
                giveKeyFeedback(CalcKey.PI);
                break;
            case R.id.calc_root_button:
                giveKeyFeedback(CalcKey.ROOT);
                break;
            case R.id.calc_log_button:
                giveKeyFeedback(CalcKey.LOG);
                break;
            case R.id.calc_ln_button:
                giveKeyFeedback(CalcKey.LN);
                break;
            case R.id.calc_dividex_button:
                giveKeyFeedback(CalcKey.DIVIDEX);
                break;
            case R.id.calc_power_button:
                giveKeyFeedback(CalcKey.POWER);
                break;
            case R.id.calc_plus_minus_button:
                giveKeyFeedback(CalcKey.PLUSMINUS);
                break;
            case R.id.calc_bracket_button:
                giveKeyFeedback(CalcKey.BRACKET);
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
            case R.id.calc_dot_button:
                giveKeyFeedback(CalcKey.DOT);
                break;
            case R.id.calc_result_button:
                giveKeyFeedback(CalcKey.RESULT);
                break;
            case R.id.calc_del_button:
                giveKeyFeedback(CalcKey.DEL);
                break;
        }
    }

    @Override
    public final void onClick(View v) {
        // Every button wired in initViews reaches dispatchKeyId through here, including the delete
        // key.
        dispatchKeyId(v.getId());
    }

    // Keys handled here react on press down instead of on release
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dispatchKeyId(v.getId());
        }

        // Returning false leaves the event unconsumed, so the view's own pressed-state and click
        // handling still run.
        return false;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        // This is one sixth of the offered height: 900 px gives 150 px per row. An offered size of
        // 0, as an unspecified height may give, results in 0.
        int btnheight = (int) ((double) measureHeight / 6.0);
        // Returning early when row1 already holds this minimum avoids resetting all six rows on
        // every pass. The rows are always set together, so row1 stands for the rest.
        if (btnheight == row1.getMinimumHeight())
            return;

        // super.onMeasure has already measured the rows, so these minimums apply from the next
        // measure pass.
        row1.setMinimumHeight(btnheight);
        row2.setMinimumHeight(btnheight);
        row3.setMinimumHeight(btnheight);
        row4.setMinimumHeight(btnheight);
        row5.setMinimumHeight(btnheight);
        row6.setMinimumHeight(btnheight);
    }
}
