/*
 * Inflates the time keypad layout into six table rows and routes every key press through
 * dispatchKeyId, which turns a button's view id into a CalcKey and hands it to the inherited
 * giveKeyFeedback. onMeasure gives each row one sixth of the offered height as its minimum.
 * resizeKeys derives text and icon sizes from one sixth of the measured height, so it only has an
 * effect after a measure pass. The delete key gets the click listener plus a RepeatTouchListener,
 * and onTouch dispatches on press-down for any view it is attached to.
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

import com.bellatia.calc.ui.control.RepeatTouchListener;
import app.calc.keypad.CalcKey;
import com.bellatia.calc.utils.LocaleFormat;
import app.ui.AndroidUtils;

import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.R;
import com.bellatia.calc.ui.control.KeyButton;

import androidx.core.content.ContextCompat;

public class KeypadTimeView extends KeypadView
        implements View.OnClickListener, View.OnTouchListener {


    /**
     * Filled by setupViews; resizeKeys and onMeasure read all six rows, so they must be found
     * before the first measure or resize.
     */
    public TableRow row1;
    public TableRow row2;
    public TableRow row3;
    public TableRow row4;
    public TableRow row5;
    public TableRow row6;

    /**
     * Image behind the keys, recolored by updateBackground.
     */
    public ImageView backgroundImage;

    /**
     * Every constructor calls setupViews after super, so the layout and listeners exist whichever
     * constructor the framework uses.
     */
    public KeypadTimeView(Context context) {
        super(context);
        setupViews(context);
    }

    public KeypadTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public KeypadTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    /**
     * Walks every child of the six rows and sets its size from the row height: a KeyButton's text
     * size depends on the first character of its label, and the delete ImageButton gets a rescaled
     * icon.
     */
    @Override
    public final void resizeKeys() {
        // Before the first measure pass the height is 0, so rowHeight is 0 and the method returns
        // without changing anything.
        final int height = getMeasuredHeight();
        int rowHeight = height / 6;
        if (rowHeight == 0) return;
        // rowHeight / 2 is integer division before widening, so an odd row height loses half a
        // pixel. Example: height 600 gives rowHeight 100 and keyTextSize 50, so digits 60,
        // operators 65 and other keys 40.
        float keyTextSize = rowHeight / 2;
        float keyTextSizeNumber = keyTextSize * 1.2f;
        float keyTextSizeOp = keyTextSize * 1.3f;
        float keyTextSizeSub = keyTextSize * 0.8f;

        TableRow[] rows = new TableRow[] {row1, row2, row3, row4, row5, row6};
        for (TableRow row : rows) {
            int childCount = row.getChildCount();
            for (int c = 0; c < childCount; c++) {
                View view = row.getChildAt(c);
                if (view instanceof KeyButton) {
                    KeyButton button = (KeyButton) view;
                    // charAt(0) needs a non-empty label on every KeyButton in the rows, or it
                    // throws.
                    char ch = button.getText().charAt(0);
                    if (ch >= '0' && ch <= '9') {
                        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, keyTextSizeNumber);
                    } else if (ch == 'C' || ch == '%') {
                        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, keyTextSize);
                    } else if (ch == '=' || ch == '+' || ch == '–' || ch == '×' || ch == '÷') {
                        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, keyTextSizeOp);
                    } else if (ch == LocaleFormat.decimalSeparator) {
                        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, keyTextSizeNumber);
                    } else {
                        // Any other first character gets 0.8 of the base size.
                        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, keyTextSizeSub);
                    }
                } else if (view instanceof ImageButton) {
                    ImageButton button = (ImageButton) view;
                    // -1 marks "no icon"; only the delete button is given one, so other image
                    // buttons are left unchanged.
                    int imageResId = -1;
                    int id = view.getId();
                    if (id == R.id.calc_del_button) {
                        imageResId = R.drawable.calc_icon_del;
                    }

                    if (imageResId != -1) {
                        Drawable drawable = ContextCompat.getDrawable(getContext(), imageResId);
                        // The icon height equals the operator text size and the width keeps the
                        // drawable's aspect ratio. Example: a 48×32 intrinsic icon with an
                        // operator size of 65 gives 65 high and (int) 97.5 = 97 wide.
                        int imageHeight = (int) keyTextSizeOp;
                        int imageWidth = (int) (drawable.getIntrinsicWidth() * keyTextSizeOp / drawable.getIntrinsicHeight());
                        // The cast requires the delete icon resource to load as a BitmapDrawable.
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        // If scaling throws, the unscaled bitmap from the resource is still set on
                        // the button.
                        try {
                            bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        button.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                    }
                }
            }
        }
    }

    /**
     * Only when AndroidUtils.useModernClipboard is set, fills the background with the preference
     * color and multiplies it by the same color; otherwise the image is left as the layout defines
     * it.
     */
    public final void updateBackground() {
        if (AndroidUtils.useModernClipboard) {
            backgroundImage.setImageDrawable(new ColorDrawable(AppPrefs.getBgColor(getContext())));
            backgroundImage.setColorFilter(AppPrefs.getBgColor(getContext()),
                    PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Inflates into this view, then finds the rows and background before calling updateBackground,
     * which reads backgroundImage.
     */
    public final void setupViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_keypad_time, this);

        row1 = findViewById(R.id.row1);
        row2 = findViewById(R.id.row2);
        row3 = findViewById(R.id.row3);
        row4 = findViewById(R.id.row4);
        row5 = findViewById(R.id.row5);
        row6 = findViewById(R.id.row6);

        backgroundImage = (ImageView) findViewById(R.id.calc_bg_imageview);

        updateBackground();

        // Every key shares this view as its click listener; dispatchKeyId tells them apart by id.
        View btn;
        btn = findViewById(R.id.calc_hour_button);
        btn.setOnClickListener(this);
        btn = findViewById(R.id.calc_minute_button);
        btn.setOnClickListener(this);
        btn = findViewById(R.id.calc_second_button);
        btn.setOnClickListener(this);

        btn = findViewById(R.id.calc_day_button);
        btn.setOnClickListener(this);
        btn = findViewById(R.id.calc_week_button);
        btn.setOnClickListener(this);
        btn = findViewById(R.id.calc_year_button);
        btn.setOnClickListener(this);

        btn = findViewById(R.id.calc_clear_button);
        btn.setOnClickListener(this);
        btn = findViewById(R.id.calc_divide_button);
        btn.setOnClickListener(this);

        btn = findViewById(R.id.calc_num_7_button);
        btn.setOnClickListener(this);
        btn = findViewById(R.id.calc_num_8_button);
        btn.setOnClickListener(this);
        btn = findViewById(R.id.calc_num_9_button);
        btn.setOnClickListener(this);
        btn = findViewById(R.id.calc_multiply_button);
        btn.setOnClickListener(this);

        btn = findViewById(R.id.calc_num_4_button);
        btn.setOnClickListener(this);
        btn = findViewById(R.id.calc_num_5_button);
        btn.setOnClickListener(this);
        btn = findViewById(R.id.calc_num_6_button);
        btn.setOnClickListener(this);
        btn = findViewById(R.id.calc_minus_button);
        btn.setOnClickListener(this);

        btn = findViewById(R.id.calc_num_1_button);
        btn.setOnClickListener(this);
        btn = findViewById(R.id.calc_num_2_button);
        btn.setOnClickListener(this);
        btn = findViewById(R.id.calc_num_3_button);
        btn.setOnClickListener(this);
        btn = findViewById(R.id.calc_plus_button);
        btn.setOnClickListener(this);

        btn = findViewById(R.id.calc_num_0_button);
        btn.setOnClickListener(this);
        btn = findViewById(R.id.calc_num_00_button);
        btn.setOnClickListener(this);

        btn = findViewById(R.id.calc_result_button);
        btn.setOnClickListener(this);

        // The delete key gets both a click listener and a RepeatTouchListener for held presses.
        View imageBtn = findViewById(R.id.calc_del_button);
        imageBtn.setOnClickListener(this);
        imageBtn.setOnTouchListener(new RepeatTouchListener());
    }

    /**
     * Maps a view id to its CalcKey and calls giveKeyFeedback; an id not listed does nothing. Both
     * onClick and onTouch funnel through here.
     */
    public final void dispatchKeyId(int id) {
        switch (id) {
            case R.id.calc_num_0_button: giveKeyFeedback(CalcKey.NUM0); break;
            case R.id.calc_num_1_button: giveKeyFeedback(CalcKey.NUM1); break;
            case R.id.calc_num_2_button: giveKeyFeedback(CalcKey.NUM2); break;
            case R.id.calc_num_3_button: giveKeyFeedback(CalcKey.NUM3); break;
            case R.id.calc_num_4_button: giveKeyFeedback(CalcKey.NUM4); break;
            case R.id.calc_num_5_button: giveKeyFeedback(CalcKey.NUM5); break;
            case R.id.calc_num_6_button: giveKeyFeedback(CalcKey.NUM6); break;
            case R.id.calc_num_7_button: giveKeyFeedback(CalcKey.NUM7); break;
            case R.id.calc_num_8_button: giveKeyFeedback(CalcKey.NUM8); break;
            case R.id.calc_num_9_button: giveKeyFeedback(CalcKey.NUM9); break;
            case R.id.calc_num_00_button: giveKeyFeedback(CalcKey.NUM00); break;

            case R.id.calc_hour_button: giveKeyFeedback(CalcKey.HOUR); break;
            case R.id.calc_minute_button: giveKeyFeedback(CalcKey.MINUTE); break;
            case R.id.calc_second_button: giveKeyFeedback(CalcKey.SECOND); break;

            case R.id.calc_day_button: giveKeyFeedback(CalcKey.DAY); break;
            case R.id.calc_week_button: giveKeyFeedback(CalcKey.WEEK); break;
            case R.id.calc_year_button: giveKeyFeedback(CalcKey.YEAR); break;

            case R.id.calc_clear_button: giveKeyFeedback(CalcKey.CLEAR); break;
            case R.id.calc_del_button: giveKeyFeedback(CalcKey.DEL); break;

            case R.id.calc_divide_button: giveKeyFeedback(CalcKey.DIVIDE); break;
            case R.id.calc_multiply_button: giveKeyFeedback(CalcKey.MULTIPLY); break;

            case R.id.calc_minus_button: giveKeyFeedback(CalcKey.MINUS); break;
            case R.id.calc_plus_button: giveKeyFeedback(CalcKey.PLUS); break;

            case R.id.calc_result_button: giveKeyFeedback(CalcKey.RESULT);  break;
        }
    }

    @Override
    public final void onClick(View view) {
        // Clicks carry the button's id straight to dispatchKeyId.
        dispatchKeyId(view.getId());
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures the children first, then sets row minimums from the offered height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Example: a height of 720 gives 120 per row.
        int rowHeight = (int) (height / 6.0);
        // All six rows always get the same value, so checking row1 is enough to skip redundant
        // updates when the height has not changed.
        if (rowHeight == row1.getMinimumHeight()) return;
        row1.setMinimumHeight(rowHeight);
        row2.setMinimumHeight(rowHeight);
        row3.setMinimumHeight(rowHeight);
        row4.setMinimumHeight(rowHeight);
        row5.setMinimumHeight(rowHeight);
        row6.setMinimumHeight(rowHeight);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Dispatches only on press-down, so one touch yields one key even with move and up events
        // following.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            dispatchKeyId(view.getId());
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
