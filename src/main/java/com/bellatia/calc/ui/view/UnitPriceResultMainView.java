/*
 * A unit-price result row showing a name and a price inside a container whose background tint can
 * be changed. Each constructor inflates the row layout, so the public views are set before any
 * setter runs.
 */
package com.bellatia.calc.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.bellatia.calc.R;

public class UnitPriceResultMainView extends LinearLayout {

    public ViewGroup container;
    public TextView nameTextView;
    public TextView priceTextView;

    public UnitPriceResultMainView(Context context) {
        super(context);
        initView();
    }

    public UnitPriceResultMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UnitPriceResultMainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflates with this view as parent, so the layout's root becomes a child of this
     * LinearLayout.
     */
    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_unitprice_result_main_item, this);

        container = (ViewGroup) findViewById(R.id.container);
        nameTextView = (TextView) findViewById(R.id.name_textview);
        priceTextView = (TextView) findViewById(R.id.price_textview);
    }

    /**
     * Takes a color int, not a resource id, and tints the container's existing background for
     * every state.
     */
    public void setContainerColor(int color) {
        ViewCompat.setBackgroundTintList(container, ColorStateList.valueOf(color));
    }

    public void setText(String name, String price) {
        nameTextView.setText(name);
        priceTextView.setText(price);
    }
}
