/*
 * Six-row calculator keypad that turns button presses into CalcKey values and passes them to
 * giveKeyFeedback, inherited from KeypadView. initKeypad picks one of two layouts from a stored
 * preference, caches the rows and registers this view as the click listener for the buttons; the
 * delete key also gets a repeat touch listener. onMeasure gives each row a sixth of the height
 * spec. resizeKeys scales button text and icons from the measured height, so it does nothing until
 * a measure pass has produced a height.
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

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bellatia.calc.R;
import com.bellatia.calc.ui.control.KeyButton;

import com.bellatia.calc.ui.control.RepeatTouchListener;

import java.text.DecimalFormatSymbols;

import com.bellatia.calc.utils.LocaleFormat;

import app.calc.keypad.CalcKey;

import androidx.core.content.ContextCompat;

import prefs.PrefUtil;

public class Keypad0View extends KeypadView implements View.OnClickListener, View.OnTouchListener {
    /**
     * Cached by initKeypad. resizeKeys and onMeasure dereference all six without checks, so both
     * layouts must define row1 to row6.
     */
    public TableRow firstRow;
    public TableRow secondRow;
    public TableRow thirdRow;
    public TableRow fourthRow;
    public TableRow fifthRow;
    public TableRow sixthRow;

    public Keypad0View(final Context context) {
        super(context);
        initKeypad(context);
    }

    public Keypad0View(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initKeypad(context);
    }

    public Keypad0View(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initKeypad(context);
    }

    /**
     * Sizes come from a sixth of the measured height. For example, a 600 px keypad gives 100 px
     * rows, so the default size is 50, digits and the dot get 60, operators get 65 and other
     * labels get 40.
     */
    @Override
    public final void resizeKeys() {
        // A height under 6 px, including the 0 seen before the first measure, returns here and
        // leaves all sizes unchanged.
        int height = (int) (getMeasuredHeight() / 6.0);
        if (height == 0) {
            return;
        }

        // Integer division happens before the float conversion, so a 101 px row still gives 50.
        float defaultSize = height / 2;
        float biggerSize = defaultSize * 1.2F;
        float bigSize = defaultSize * 1.3F;
        float smallerSize = defaultSize * 0.8F;


        TableRow[] rows = {firstRow, secondRow, thirdRow, fourthRow, fifthRow, sixthRow};

        for (TableRow row : rows) {
            int childCount = row.getChildCount();
            for (int j = 0; j < childCount; j++) {
                View child = row.getChildAt(j);
                if (child instanceof KeyButton) {
                    KeyButton button = (KeyButton) child;
                    // The size category depends only on the first character, so "00" counts as a
                    // digit. Every KeyButton needs a non-empty label for charAt(0) to succeed.
                    char firstChar = button.getText().charAt(0);
                    if (firstChar >= '0' && firstChar <= '9') {
                        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, biggerSize);
                    } else if (firstChar == 'C' || firstChar == '%') {
                        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
                    } else if (firstChar == '–' || firstChar == '+' || firstChar == '=' || firstChar == '×' || firstChar == '÷') {
                        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigSize);
                    } else if (firstChar == LocaleFormat.decimalSeparator) {
                        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, biggerSize);
                    } else {
                        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallerSize);
                    }
                } else if (child instanceof ImageButton) {
                    // Only the four listed ids get a rescaled icon; any other ImageButton keeps
                    // its drawable as it is.
                    ImageButton button = (ImageButton) child;
                    int buttonId = child.getId();
                    Drawable drawable = null;
                    int drawableId = -1;
                    if (buttonId == R.id.calc_dividex_button) {
                        drawableId = R.drawable.calc_txt_dividex;
                    } else if (buttonId == R.id.calc_power_button) {
                        drawableId = R.drawable.calc_txt_power;
                    } else if (buttonId == R.id.calc_plus_minus_button) {
                        drawableId = R.drawable.calc_txt_plusminus;
                    } else if (buttonId == R.id.calc_del_button) {
                        drawableId = R.drawable.calc_icon_del;
                    }

                    if (drawableId != -1) {
                        drawable = ContextCompat.getDrawable(getContext(), drawableId);
                        // Keeps the source aspect ratio at a height of bigSize. For example, an
                        // 80x40 icon with bigSize 65 becomes 130x65.
                        int w = (int) (drawable.getIntrinsicWidth() * bigSize / drawable.getIntrinsicHeight());
                        int dSize = (int) bigSize;
                        // The cast requires each of the four drawables to resolve to a
                        // BitmapDrawable.
                        Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
                        // If scaling throws, bmp still holds the unscaled source, so the button
                        // gets the original icon. Errors are caught as well and reported together
                        // with the drawable name, the target size and the source size as
                        // Crashlytics keys.
                        try {
                            bmp = Bitmap.createScaledBitmap(bmp, w, dSize, true);
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        } catch (Error e) {
                            if (buttonId == R.id.calc_dividex_button) {
                                FirebaseCrashlytics.getInstance().setCustomKey("drawableId", "R.drawable.calc_txt_dividex");
                            } else if (buttonId == R.id.calc_power_button) {
                                FirebaseCrashlytics.getInstance().setCustomKey("drawableId", "R.drawable.calc_txt_power");
                            } else if (buttonId == R.id.calc_plus_minus_button) {
                                FirebaseCrashlytics.getInstance().setCustomKey("drawableId", "R.drawable.calc_txt_plusminus");
                            } else if (buttonId == R.id.calc_del_button) {
                                FirebaseCrashlytics.getInstance().setCustomKey("drawableId", "R.drawable.calc_icon_del");
                            }
                            FirebaseCrashlytics.getInstance().setCustomKey("w", w);
                            FirebaseCrashlytics.getInstance().setCustomKey("dSize", dSize);
                            FirebaseCrashlytics.getInstance().setCustomKey("bmp size", bmp.getWidth() + "x" + bmp.getHeight());
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }

                        // The drawable is reloaded from resources on every call, so repeated
                        // resizes scale from the resource bitmap instead of compounding earlier
                        // scaling.
                        Drawable newDrawable = new BitmapDrawable(getResources(), bmp);
                        button.setImageDrawable(newDrawable);
                    }
                }
            }
        }
    }

    /**
     * The preference selects the layout and decides which four top buttons get listeners: the
     * memory keys, or divide-x, power, bracket and plus-minus. A null context skips the preference
     * read and selects the standard layout.
     */
    public final void initKeypad(final Context context) {
        final boolean isMemoryFirstPage = context == null ? false
                : PrefUtil.getBoolean(context, 0, "is_memory_btns_first_page", false);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(isMemoryFirstPage ? R.layout.view_keypad0_memory_first : R.layout.view_keypad0, this);

        firstRow = findViewById(R.id.row1);
        secondRow = findViewById(R.id.row2);
        thirdRow = findViewById(R.id.row3);
        fourthRow = findViewById(R.id.row4);
        fifthRow = findViewById(R.id.row5);
        sixthRow = findViewById(R.id.row6);

        if (isMemoryFirstPage) {
            findViewById(R.id.calc_mc_button).setOnClickListener(this);
            findViewById(R.id.calc_mplus_button).setOnClickListener(this);
            findViewById(R.id.calc_mminus_button).setOnClickListener(this);
            findViewById(R.id.calc_mr_button).setOnClickListener(this);
        } else {
            findViewById(R.id.calc_dividex_button).setOnClickListener(this);
            findViewById(R.id.calc_power_button).setOnClickListener(this);
            findViewById(R.id.calc_bracket_button).setOnClickListener(this);
            findViewById(R.id.calc_plus_minus_button).setOnClickListener(this);
        }

        findViewById(R.id.calc_percent_button).setOnClickListener(this);
        findViewById(R.id.calc_clear_button).setOnClickListener(this);
        findViewById(R.id.calc_divide_button).setOnClickListener(this);

        findViewById(R.id.calc_num_7_button).setOnClickListener(this);
        findViewById(R.id.calc_num_8_button).setOnClickListener(this);
        findViewById(R.id.calc_num_9_button).setOnClickListener(this);
        findViewById(R.id.calc_multiply_button).setOnClickListener(this);

        findViewById(R.id.calc_num_4_button).setOnClickListener(this);
        findViewById(R.id.calc_num_5_button).setOnClickListener(this);
        findViewById(R.id.calc_num_6_button).setOnClickListener(this);
        findViewById(R.id.calc_minus_button).setOnClickListener(this);

        findViewById(R.id.calc_num_1_button).setOnClickListener(this);
        findViewById(R.id.calc_num_2_button).setOnClickListener(this);
        findViewById(R.id.calc_num_3_button).setOnClickListener(this);
        findViewById(R.id.calc_plus_button).setOnClickListener(this);

        findViewById(R.id.calc_num_0_button).setOnClickListener(this);
        findViewById(R.id.calc_num_00_button).setOnClickListener(this);
        findViewById(R.id.calc_dot_button).setOnClickListener(this);
        findViewById(R.id.calc_result_button).setOnClickListener(this);

        // The dot label is replaced at runtime with the default locale's decimal separator, so the
        // layout's own text for that key is never shown.
        final KeyButton dotKeyButton = findViewById(R.id.calc_dot_button);
        dotKeyButton.setText(String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator()));
        // Delete gets the shared click handling plus RepeatTouchListener, which handles its touch
        // events.
        final View delKeyButton = findViewById(R.id.calc_del_button);
        delKeyButton.setOnClickListener(this);
        delKeyButton.setOnTouchListener(new RepeatTouchListener());
    }

    /**
     * Each known button id maps to exactly one CalcKey. Ids with no case, such as the row ids,
     * fall through the switch and are ignored.
     */
    public final void handleButtonId(final int buttonId) {
        switch (buttonId) {
            case R.id.calc_bracket_button:
                giveKeyFeedback(CalcKey.BRACKET);
                break;
            case R.id.calc_clear_button:
                giveKeyFeedback(CalcKey.CLEAR);
                break;
            case R.id.calc_del_button:
                giveKeyFeedback(CalcKey.DEL);
                break;
            case R.id.calc_divide_button:
                giveKeyFeedback(CalcKey.DIVIDE);
                break;
            case R.id.calc_dividex_button:
                giveKeyFeedback(CalcKey.DIVIDEX);
                break;
            case R.id.calc_dot_button:
                giveKeyFeedback(CalcKey.DOT);
                break;
            case R.id.calc_mc_button:
                giveKeyFeedback(CalcKey.MC);
                break;
            case R.id.calc_minus_button:
                giveKeyFeedback(CalcKey.MINUS);
                break;
            case R.id.calc_mminus_button:
                giveKeyFeedback(CalcKey.MM);
                break;
            case R.id.calc_mplus_button:
                giveKeyFeedback(CalcKey.MP);
                break;
            case R.id.calc_mr_button:
                giveKeyFeedback(CalcKey.MR);
                break;
            case R.id.calc_multiply_button:
                giveKeyFeedback(CalcKey.MULTIPLY);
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
            case R.id.calc_percent_button:
                giveKeyFeedback(CalcKey.PERCENT);
                break;
            case R.id.calc_plus_button:
                giveKeyFeedback(CalcKey.PLUS);
                break;
            case R.id.calc_plus_minus_button:
                giveKeyFeedback(CalcKey.PLUSMINUS);
                break;
            case R.id.calc_power_button:
                giveKeyFeedback(CalcKey.POWER);
                break;
            case R.id.calc_result_button:
                giveKeyFeedback(CalcKey.RESULT);
                break;
        }
    }

    @Override
    public final void onClick(final View v) {
        handleButtonId(v.getId());
    }

    /**
     * Sets each row's minimum height to a sixth of the height spec's size, so 900 px gives 150 px
     * rows. The check against the first row skips the six setters when the size is unchanged.
     */
    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int minHeight = (int) (MeasureSpec.getSize(heightMeasureSpec) / 6.0);

        if (minHeight == firstRow.getMinimumHeight()) {
            // already set
            return;
        }

        firstRow.setMinimumHeight(minHeight);
        secondRow.setMinimumHeight(minHeight);
        thirdRow.setMinimumHeight(minHeight);
        fourthRow.setMinimumHeight(minHeight);
        fifthRow.setMinimumHeight(minHeight);
        sixthRow.setMinimumHeight(minHeight);
    }

    /**
     * Dispatches the key on press-down rather than on release. Returning false leaves the event
     * unconsumed, so the view's own touch handling, including click, still runs.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                handleButtonId(v.getId());
                break;
        }
        return false;
    }
}
