/*
 * A one-line result row that inflates its layout and exposes a single text view that setText
 * fills.
 */
package com.bellatia.calc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatia.calc.R;

public class UnitPriceResultSubView extends LinearLayout {

    public TextView textView;

    public UnitPriceResultSubView(Context context) {
        super(context);
        initView();
    }

    public UnitPriceResultSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UnitPriceResultSubView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Runs from every constructor, so textView is non-null before setText can be called.
     */
    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_unitprice_result_sub_item, this);

        textView = (TextView) findViewById(R.id.text_textview);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
