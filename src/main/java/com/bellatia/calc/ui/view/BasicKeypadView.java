/*
 * Builds a four-row calculator keypad inside a WatchViewStub and turns button clicks into KeyCode
 * values passed to onKeyPressed. The stub inflates its rectangular or round layout later, so the
 * rows and click listeners exist only after its inflation callback has run. Until then the row
 * fields are null, which resizeKeys and onMeasure check. onMeasure gives every row a quarter of
 * the height, and resizeKeys scales each key's text or icon from the measured height.
 */
package com.bellatia.calc.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.wearable.view.WatchViewStub;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TableRow;

import com.bellatia.calc.R;
import com.bellatia.calc.ui.control.KeyButton;
import com.bellatia.calc.utils.Application;
import com.bellatia.calc.utils.Formats;

import java.text.DecimalFormatSymbols;

public class BasicKeypadView extends BaseKeypadView implements View.OnClickListener {
    /**
     * Each of the four rows is set by the stub's inflation callback and stays null until then.
     */
    private TableRow row1;
    private TableRow row2;
    private TableRow row3;
    private TableRow row4;

    public BasicKeypadView(Context context) {
        super(context);
        this.setupLayout(context);
    }

    /**
     * Maps a clicked view's id to its KeyCode; any id not listed here is ignored.
     */
    private void handleButtonId(int id) {
        switch (id) {
        case R.id.calc_percent_button:
            this.onKeyPressed(KeyCode.PERCENT);
            break;
        case R.id.calc_num_7_button:
            this.onKeyPressed(KeyCode.NUM7);
            break;
        case R.id.calc_num_8_button:
            this.onKeyPressed(KeyCode.NUM8);
            break;
        case R.id.calc_num_9_button:
            this.onKeyPressed(KeyCode.NUM9);
            break;
        case R.id.calc_divide_button:
            this.onKeyPressed(KeyCode.DIVIDE);
            break;
        case R.id.calc_num_4_button:
            this.onKeyPressed(KeyCode.NUM4);
            break;
        case R.id.calc_num_5_button:
            this.onKeyPressed(KeyCode.NUM5);
            break;
        case R.id.calc_num_6_button:
            this.onKeyPressed(KeyCode.NUM6);
            break;
        case R.id.calc_multiply_button:
            this.onKeyPressed(KeyCode.MULTIPLY);
            break;
        case R.id.calc_num_1_button:
            this.onKeyPressed(KeyCode.NUM1);
            break;
        case R.id.calc_num_2_button:
            this.onKeyPressed(KeyCode.NUM2);
            break;
        case R.id.calc_num_3_button:
            this.onKeyPressed(KeyCode.NUM3);
            break;
        case R.id.calc_minus_button:
            this.onKeyPressed(KeyCode.MINUS);
            break;
        case R.id.calc_num_0_button:
            this.onKeyPressed(KeyCode.NUM0);
            break;
        case R.id.calc_dot_button:
            this.onKeyPressed(KeyCode.DOT);
            break;
        case R.id.calc_result_button:
            this.onKeyPressed(KeyCode.RESULT);
            break;
        case R.id.calc_plus_button:
            this.onKeyPressed(KeyCode.PLUS);
            break;
        case R.id.calc_plus_minus_button:
            this.onKeyPressed(KeyCode.PLUSMINUS);
            break;
        }
    }

    private void setupLayout(Context context) {
        // Because this view is passed as the parent to attach to, inflate returns this keypad
        // itself, and that is the view that gets the bottom padding once the stub's layout is
        // ready.
        View view = LayoutInflater.from(context).inflate(R.layout.view_keypad0, this);

        WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);

        // A device whose model name contains "moto 360" gets the round layout for both shapes, so
        // the stub's own shape detection does not decide for it.
        boolean isRoundMobile = android.os.Build.MODEL.toLowerCase().contains("moto 360");
        if (isRoundMobile) {
            stub.setRectLayout(R.layout.view_keypad0_round);
            stub.setRoundLayout(R.layout.view_keypad0_round);
        }
        // The rows and buttons can only be looked up after the stub has inflated its chosen
        // layout, which is why all the wiring happens in this callback.
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                // Without extra keys the keypad reserves bottom padding in pixels, falling back to
                // 30 when Application.bottomPadding is 0.
                if (!Application.showExtraKeys) {
                    int paddingBottom = Application.bottomPadding;
                    if (paddingBottom == 0) {
                        paddingBottom = 30;
                    }
                    view.setPadding(0, 0, 0, paddingBottom);
                }
                row1 = (TableRow) stub.findViewById(R.id.row1);
                row2 = (TableRow) stub.findViewById(R.id.row2);
                row3 = (TableRow) stub.findViewById(R.id.row3);
                row4 = (TableRow) stub.findViewById(R.id.row4);

                // The plus-minus and percent keys get listeners only when the extra keys are
                // hidden; otherwise clicks on them are not handled here.
                if (!Application.showExtraKeys) {
                    stub.findViewById(R.id.calc_plus_minus_button).setOnClickListener(BasicKeypadView.this);
                    stub.findViewById(R.id.calc_percent_button).setOnClickListener(BasicKeypadView.this);
                }
                stub.findViewById(R.id.calc_divide_button).setOnClickListener(BasicKeypadView.this);

                stub.findViewById(R.id.calc_num_7_button).setOnClickListener(BasicKeypadView.this);
                stub.findViewById(R.id.calc_num_8_button).setOnClickListener(BasicKeypadView.this);
                stub.findViewById(R.id.calc_num_9_button).setOnClickListener(BasicKeypadView.this);
                stub.findViewById(R.id.calc_multiply_button).setOnClickListener(BasicKeypadView.this);

                stub.findViewById(R.id.calc_num_4_button).setOnClickListener(BasicKeypadView.this);
                stub.findViewById(R.id.calc_num_5_button).setOnClickListener(BasicKeypadView.this);
                stub.findViewById(R.id.calc_num_6_button).setOnClickListener(BasicKeypadView.this);
                stub.findViewById(R.id.calc_minus_button).setOnClickListener(BasicKeypadView.this);

                stub.findViewById(R.id.calc_num_1_button).setOnClickListener(BasicKeypadView.this);
                stub.findViewById(R.id.calc_num_2_button).setOnClickListener(BasicKeypadView.this);
                stub.findViewById(R.id.calc_num_3_button).setOnClickListener(BasicKeypadView.this);
                stub.findViewById(R.id.calc_plus_button).setOnClickListener(BasicKeypadView.this);

                stub.findViewById(R.id.calc_num_0_button).setOnClickListener(BasicKeypadView.this);
                stub.findViewById(R.id.calc_dot_button).setOnClickListener(BasicKeypadView.this);
                stub.findViewById(R.id.calc_result_button).setOnClickListener(BasicKeypadView.this);

                // The dot key is labelled with the default locale's decimal separator.
                KeyButton dotButton = (KeyButton) BasicKeypadView.this.findViewById(R.id.calc_dot_button);
                dotButton.setText(String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator()));
            }
        });
    }

    /**
     * Sizes come from a quarter of the measured height, halved with integer division before it
     * becomes a float. A height of 401 px gives unit 100 and dtsUnitHeight 50, so digits and
     * operators get 60 px and other labels 40 px. Nothing changes while the view is unmeasured or
     * less than 4 px tall.
     */
    @Override
    public void resizeKeys() {
        int keypadHeight = this.getMeasuredHeight();
        int unitHeight = keypadHeight / 4;
        if (unitHeight == 0) {
            return;
        }

        float dtsUnitHeight = unitHeight / 2;
        float numberTextSize = dtsUnitHeight * 1.2f;
        float largeTextSize = dtsUnitHeight * 1.2f;
        float smallTextSize = dtsUnitHeight * 0.8f;

        TableRow[] rowArr = { row1, row2, row3, row4 };
        KeyButton theButton;
        ImageButton imageButton;
        for (TableRow row : rowArr) {
            if (null == row) {
                continue;
            }

            int n = row.getChildCount();

            for (int i = 0; i < n; i++) {
                View child = row.getChildAt(i);

                if (child instanceof KeyButton) {
                    theButton = (KeyButton) child;
                    final CharSequence text = theButton.getText();

                    // Keys are classified by the first character of their label, so a key with an
                    // empty label keeps its current size.
                    if (text.length() == 0) {
                        continue;
                    }

                    char ch = text.charAt(0);
                    if (ch >= '0' && ch <= '9') {
                        theButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberTextSize);
                    } else if (ch == 'C' || ch == '%') {
                        theButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dtsUnitHeight);
                    } else if (ch == '–' || ch == '=' || ch == '+' || ch == '×' || ch == '÷') {
                        theButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
                    } else if (ch == Formats.decimalSeparator) {
                        theButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberTextSize);
                    } else {
                        theButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                    }
                } else if (child instanceof ImageButton) {
                    imageButton = (ImageButton) child;
                    int resId = -1;

                    if (child.getId() == R.id.calc_plus_minus_button) {
                        resId = R.drawable.calc_txt_plusminus;
                    }

                    if (resId == -1) {
                        continue;
                    }

                    Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
                    // The icon is scaled to the large text height with its aspect ratio kept: a 40
                    // by 20 drawable at 60 px becomes 120 by 60. The cast below only works when
                    // the resource is a BitmapDrawable.
                    float targetWidth = drawable.getIntrinsicWidth() * largeTextSize / drawable.getIntrinsicHeight();
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    Drawable newDrawable = new BitmapDrawable(getResources(),
                            Bitmap.createScaledBitmap(bitmap, (int) targetWidth, (int) largeTextSize, true));
                    imageButton.setImageDrawable(newDrawable);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        this.handleButtonId(v.getId());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // make unit height
        if (this.row1 != null) {
            // The height comes from the measure spec rather than the measured height, so the rows
            // follow the space offered by the parent.
            int ablHeight = MeasureSpec.getSize(heightMeasureSpec);

            int unitHeight = ablHeight / 4;
            // Only row1 is compared because all four rows are always set together; skipping equal
            // values avoids changing each row's minimum height on every measure pass.
            if (unitHeight != ViewCompat.getMinimumHeight(this.row1)) {
                this.row1.setMinimumHeight(unitHeight);
                this.row2.setMinimumHeight(unitHeight);
                this.row3.setMinimumHeight(unitHeight);
                this.row4.setMinimumHeight(unitHeight);
            }
        }
    }
}
