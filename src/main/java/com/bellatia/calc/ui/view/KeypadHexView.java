/*
 * Builds a five-row keypad of digit, hex letter, clear, delete, up and down keys and turns presses
 * into calculator keys. Each constructor runs initViews, which inflates the hex layout, tints the
 * background and keeps the digit and letter keys in fields so setBaseNumber can enable or disable
 * them later. Clicks and touch-downs go through handleButton, which maps a view id to a CalcKey
 * for giveKeyFeedback. onMeasure sets each row's minimum height from the height it is offered, and
 * resizeButtons, reached through resizeKeys, scales labels and icons from the measured size.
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
import app.ui.AndroidUtils;

import androidx.core.content.ContextCompat;

public class KeypadHexView extends KeypadView implements View.OnClickListener, View.OnTouchListener {
    public TableRow row1;
    public TableRow row2;
    public TableRow row3;
    public TableRow row4;
    public TableRow row5;
    /**
     * Digit and letter keys are kept in fields because setBaseNumber toggles them. Clear, up, down
     * and delete are only looked up to attach listeners.
     */
    public View num7Button;
    public View num8Button;
    public View num9Button;
    public View txtFButton;
    public View num4Button;
    public View num5Button;
    public View num6Button;
    public View txtEButton;
    public View num1Button;
    public View num2Button;
    public View num3Button;
    public View txtDButton;
    public View num0Button;
    public View txtAButton;
    public View txtBButton;
    public View txtCButton;
    public ImageView backgroundImage;

    /**
     * Every constructor calls initViews right after super, so the row, key and background fields
     * are set whichever constructor creates the view.
     */
    public KeypadHexView(Context context) {
        super(context);
        initViews(context);
    }

    public KeypadHexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public KeypadHexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    public final void resizeKeys() {
        // Before the first measure pass both sizes are 0 and resizeButtons returns without change.
        resizeButtons(getMeasuredWidth(), getMeasuredHeight());
    }

    public final void updateBackground() {
        // Acts only when AndroidUtils.useModernClipboard is set. The same preference color fills
        // the image and is multiplied over it as a color filter.
        if (AndroidUtils.useModernClipboard) {
            backgroundImage.setImageDrawable(new ColorDrawable(AppPrefs.getBgColor(getContext())));
            backgroundImage.setColorFilter(AppPrefs.getBgColor(getContext()), PorterDuff.Mode.MULTIPLY);
        }
    }

    public final void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_keypad_hex, this);

        row1 = (TableRow) findViewById(R.id.row1);
        row2 = (TableRow) findViewById(R.id.row2);
        row3 = (TableRow) findViewById(R.id.row3);
        row4 = (TableRow) findViewById(R.id.row4);
        row5 = (TableRow) findViewById(R.id.row5);
        backgroundImage = (ImageView) findViewById(R.id.calc_bg_imageview);

        // Reads backgroundImage, so it has to follow the lookup above.
        updateBackground();

        findViewById(R.id.calc_clear_button).setOnClickListener(this);
        findViewById(R.id.calc_up_button).setOnClickListener(this);
        findViewById(R.id.calc_down_button).setOnClickListener(this);
        txtFButton = findViewById(R.id.calc_txt_f_button);
        txtFButton.setOnClickListener(this);
        txtEButton = findViewById(R.id.calc_txt_e_button);
        txtEButton.setOnClickListener(this);
        txtDButton = findViewById(R.id.calc_txt_d_button);
        txtDButton.setOnClickListener(this);
        txtCButton = findViewById(R.id.calc_txt_c_button);
        txtCButton.setOnClickListener(this);
        txtBButton = findViewById(R.id.calc_txt_b_button);
        txtBButton.setOnClickListener(this);
        txtAButton = findViewById(R.id.calc_txt_a_button);
        txtAButton.setOnClickListener(this);
        num9Button = findViewById(R.id.calc_num_9_button);
        num9Button.setOnClickListener(this);
        num8Button = findViewById(R.id.calc_num_8_button);
        num8Button.setOnClickListener(this);
        num7Button = findViewById(R.id.calc_num_7_button);
        num7Button.setOnClickListener(this);
        num6Button = findViewById(R.id.calc_num_6_button);
        num6Button.setOnClickListener(this);
        num5Button = findViewById(R.id.calc_num_5_button);
        num5Button.setOnClickListener(this);
        num4Button = findViewById(R.id.calc_num_4_button);
        num4Button.setOnClickListener(this);
        num3Button = findViewById(R.id.calc_num_3_button);
        num3Button.setOnClickListener(this);
        num2Button = findViewById(R.id.calc_num_2_button);
        num2Button.setOnClickListener(this);
        num1Button = findViewById(R.id.calc_num_1_button);
        num1Button.setOnClickListener(this);
        num0Button = findViewById(R.id.calc_num_0_button);
        num0Button.setOnClickListener(this);
        View btnDel = findViewById(R.id.calc_del_button);
        btnDel.setOnClickListener(this);
        // Delete gets a RepeatTouchListener as touch listener in addition to this view as click
        // listener.
        btnDel.setOnTouchListener(new RepeatTouchListener());
    }

    public final void resizeButtons(int width, int containerHeight) {
        // Integer division over five rows and four columns; 1000 px high and 800 px wide gives 200
        // by 200. Anything under 4 px wide or 5 px high yields 0, and the keys are left as they
        // are.
        int buttonHeight = containerHeight / 5;
        int buttonWidth = width / 4;
        if (buttonWidth == 0 || buttonHeight == 0) {
            return;
        }

        // buttonHeight / 2 is integer division before the float conversion, so 201 gives 100, then
        // normal 120, big 130 and small 80 px.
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
                    char c = b.getText().charAt(0);
                    // The clear key is matched by id before the letter test, because a label
                    // starting with a letter from A to F would otherwise take the digit size.
                    if (b.getId() == R.id.calc_clear_button) {
                        b.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    } else if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'F')) {
                        b.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                    } else {
                        b.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
                    }

                } else if (v instanceof ImageButton) {
                    ImageButton b = (ImageButton) v;
                    int drawableId = -1;
                    int id = v.getId();
                    // The icon is chosen by view id. Image buttons with any other id keep -1 and
                    // are skipped.
                    if (id == R.id.calc_del_button) {
                        drawableId = R.drawable.calc_icon_del;
                    } else if (id == R.id.calc_up_button) {
                        drawableId = R.drawable.baseline_arrow_upward_white_36;
                    } else if (id == R.id.calc_down_button) {
                        drawableId = R.drawable.baseline_arrow_downward_white_36;
                    }

                    if (drawableId != -1) {
                        // Delete is drawn at the big size and the arrows at the small one; with a
                        // base size of 100 that is 130 and 80 px high.
                        float drawTextSize = id == R.id.calc_del_button ? textSizeBig : textSizeSmall;

                        // keep the icon's aspect ratio at the target height
                        Drawable drawable = ContextCompat.getDrawable(getContext(), drawableId);
                        // Width is scaled by the same factor as height, so a 36x36 icon at 80 px
                        // high becomes 80 px wide.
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
    }

    public final void handleButton(int id) {
        // Ids not listed fall through the switch and produce no key.
        switch (id) {
            case R.id.calc_clear_button:
                giveKeyFeedback(CalcKey.CLEAR);
                break;

            case R.id.calc_up_button:
                giveKeyFeedback(CalcKey.UP);
                break;

            case R.id.calc_down_button:
                giveKeyFeedback(CalcKey.DOWN);
                break;

            case R.id.calc_del_button:
                giveKeyFeedback(CalcKey.DEL);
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

            case R.id.calc_txt_f_button:
                giveKeyFeedback(CalcKey.HEXF);
                break;

            case R.id.calc_txt_e_button:
                giveKeyFeedback(CalcKey.HEXE);
                break;

            case R.id.calc_txt_d_button:
                giveKeyFeedback(CalcKey.HEXD);
                break;

            case R.id.calc_txt_c_button:
                giveKeyFeedback(CalcKey.HEXC);
                break;

            case R.id.calc_txt_b_button:
                giveKeyFeedback(CalcKey.HEXB);
                break;

            case R.id.calc_txt_a_button:
                giveKeyFeedback(CalcKey.HEXA);
                break;
        }
    }

    @Override
    public final void onClick(View v) {
        handleButton(v.getId());
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first so this view's own measurement is done before the rows are
        // changed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // each of the five rows gets a fifth of the available height
        int suggestedHeight = (int) (MeasureSpec.getSize(heightMeasureSpec) / 5d);
        // A 1000 px height gives 200 per row. Only row1 is compared, and a match skips the
        // updates, so repeated passes with the same height leave all five rows as they are.
        if (suggestedHeight == row1.getMinimumHeight()) {
            return;
        }
        row1.setMinimumHeight(suggestedHeight);
        row2.setMinimumHeight(suggestedHeight);
        row3.setMinimumHeight(suggestedHeight);
        row4.setMinimumHeight(suggestedHeight);
        row5.setMinimumHeight(suggestedHeight);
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

    // enables only the digits that are valid in the given base
    public void setBaseNumber(int baseNumber) {
        // Keys 0 and 1 are never disabled here. Base 2 leaves only 0 and 1, base 8 adds 2 to 7,
        // base 10 adds 8 and 9, and base 16 adds A to F. A base such as 12 enables 0 to 9 but no
        // letters.
        num2Button.setEnabled(baseNumber >= 8);
        num3Button.setEnabled(baseNumber >= 8);
        num4Button.setEnabled(baseNumber >= 8);
        num5Button.setEnabled(baseNumber >= 8);
        num6Button.setEnabled(baseNumber >= 8);
        num7Button.setEnabled(baseNumber >= 8);
        num8Button.setEnabled(baseNumber >= 10);
        num9Button.setEnabled(baseNumber >= 10);
        txtAButton.setEnabled(baseNumber >= 16);
        txtBButton.setEnabled(baseNumber >= 16);
        txtCButton.setEnabled(baseNumber >= 16);
        txtDButton.setEnabled(baseNumber >= 16);
        txtEButton.setEnabled(baseNumber >= 16);
        txtFButton.setEnabled(baseNumber >= 16);
    }
}
