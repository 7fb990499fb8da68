/*
 * Builds a compound view from layout_shopping_add_discount_view that takes a discount percentage
 * and shows the price, the amount taken off and what remains. Each constructor calls initViews,
 * which binds the views and attaches a watcher to the rate field. The watcher repairs the decimal
 * point and then calls updateResult. setOriginalPrice stores the price that updateResult works
 * from, so the figures track both the price and every edit of the rate.
 */
package com.bellatia.calc.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatia.calc.R;
import com.bellatia.calc.app.NumberFormatter;

public class ShoppingAddDiscountView extends LinearLayout {

    protected EditText discountRateEdit;
    protected TextView priceView;
    protected TextView totalView;
    protected TextView priceLabel;
    protected TextView discountLabel;
    protected TextView totalLabel;
    protected TextView discountView;
    protected double originalPrice;

    public ShoppingAddDiscountView(Context context) {
        super(context);
        initViews();
    }

    public ShoppingAddDiscountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ShoppingAddDiscountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_shopping_add_discount_view, this);

        discountRateEdit = (EditText) findViewById(R.id.discount_edit);
        // The "0" is set before the watcher is added, so it does not trigger updateResult. The
        // figures stay blank until setOriginalPrice is called or the rate is edited.
        discountRateEdit.setText("0");
        discountRateEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone "." becomes "0." with the cursor at index 2, its end. The setText call
                // re-enters this watcher with "0.", which has one dot and so reaches updateResult.
                if (s.length() == 1 && s.charAt(0) == '.') {
                    discountRateEdit.setText("0.");
                    discountRateEdit.setSelection(s.length() + 1);
                } else if (s.length() > 1) {
                    int dotcount = 0;
                    for (int i = 0; i < s.length(); i ++) {
                        if (s.charAt(i) == '.') {
                            dotcount ++;
                            if (dotcount == 1) {

                            } else { // duplicated '.'
                                // Keeps only the text before the second dot, for example "12.5."
                                // becomes "12.5" with the cursor at 4. The re-entrant call sees a
                                // single dot and updates the result, so returning here skips a
                                // second update.
                                discountRateEdit.setText(s.subSequence(0, i));
                                discountRateEdit.setSelection(i);
                                return;
                            }
                        }
                    }
                    updateResult();
                } else {
                    // Covers empty text and a single non-dot character; the parse in updateResult
                    // is given 0 as its fallback.
                    updateResult();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        priceView = (TextView) findViewById(R.id.price_view);
        discountView = (TextView) findViewById(R.id.discount_view);
        totalView = (TextView) findViewById(R.id.total_view);

        priceLabel = (TextView) findViewById(R.id.price_label);
        discountLabel = (TextView) findViewById(R.id.discount_label);
        totalLabel = (TextView) findViewById(R.id.total_label);

        priceLabel.setText(getContext().getString(R.string.dialog_price));
        discountLabel.setText(getContext().getString(R.string.dialog_discount));
        totalLabel.setText(getContext().getString(R.string.dialog_total));

        discountRateEdit.requestFocus();
        discountRateEdit.selectAll();
    }

    /**
     * The null check guards against this running before initViews has bound the views.
     */
    public void setOriginalPrice(double price) {
        originalPrice = price;
        if (priceView != null) {
            updateResult();
        }
    }

    /**
     * The field holds a percentage, hence the division by 100. With price 200 and "15", the rate
     * is 0.15, giving "- 30" and "= 170". Nothing limits the rate, so 150 gives a negative total.
     */
    private void updateResult() {
        double discountRate = NumberFormatter.parseDoubleOr(discountRateEdit.getText().toString(), 0d) / 100d;
        priceView.setText(NumberFormatter.formatNumber(originalPrice));
        discountView.setText(String.format("- %s", NumberFormatter.formatNumber(originalPrice * discountRate)));
        totalView.setText(String.format("= %s", NumberFormatter.formatNumber(originalPrice - (originalPrice * discountRate))));
    }
}
