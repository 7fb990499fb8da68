/*
 * A selectable subscription-option card that inflates its layout into itself and fills head, body,
 * period and optional discount texts from XML attributes. A checked flag picks one of two
 * background drawables for the content layout. Selection changes only through setChecked, because
 * onClick is empty.
 */
package com.bellatia.calc.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bellatia.calc.R;

public class SubsItemSelectableView extends FrameLayout implements View.OnClickListener {

    public Context context;
    public ViewGroup contentLayout;
    public TextView headTextView;
    public TextView bodyTextView;
    public TextView periodTextView;
    public TextView discountTextView;

    /**
     * Mirrors the last value passed to setChecked; assigning it directly does not change the
     * background.
     */
    public boolean checked = false;

    public SubsItemSelectableView(Context context) {
        super(context);
        initView(context, null);
    }

    public SubsItemSelectableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SubsItemSelectableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Every constructor calls this. The one-argument constructor passes null attrs, so each
     * attribute reads as absent: the texts are set to null and checked stays false.
     */
    public final void initView(Context context, AttributeSet attrs) {
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.view_subs_item_selectable, this);

        contentLayout = (ViewGroup) findViewById(R.id.content_layout);
        headTextView = (TextView) findViewById(R.id.head_textview);
        bodyTextView = (TextView) findViewById(R.id.body_textview);
        periodTextView = (TextView) findViewById(R.id.period_textview);
        discountTextView = (TextView) findViewById(R.id.discount_textview);

        // Hidden by default; it is shown only when a non-null discount string arrives, either here
        // or through setDiscountText.
        discountTextView.setVisibility(View.GONE);

        // The numeric indexes below are positions in `R.styleable.SubsItemSelectableView`, not
        // attribute ids. Reordering that array changes which attribute each line reads.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SubsItemSelectableView, 0, 0);
        try {
            headTextView.setText(a.getString(5));
            bodyTextView.setText(a.getString(0));
            periodTextView.setText(a.getString(6));
            // False when the attribute is not set in XML.
            checked = a.getBoolean(3, false);

            String discount = a.getString(4);
            if (discount != null) {
                discountTextView.setVisibility(View.VISIBLE);
                discountTextView.setText(discount);
            }
        } finally {
            a.recycle();
        }

        // Applies the background for the initial state, so the XML "checked" attribute takes
        // visible effect at inflation.
        setChecked(checked);
    }

    /**
     * Does nothing. The view is not registered as its own listener here, so a tap does not toggle
     * checked.
     */
    @Override
    public final void onClick(View v) {
    }

    public void setText(String headText, String bodyText) {
        headTextView.setText(headText);
        bodyTextView.setText(bodyText);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            contentLayout.setBackgroundResource(R.drawable.widget_timer_list_item_selector_sel);
        } else {
            contentLayout.setBackgroundResource(R.drawable.widget_timer_list_item_selector);
        }
    }

    /**
     * A null text leaves the discount view as it is, so once it is shown this method cannot hide
     * it again.
     */
    public void setDiscountText(String text) {
        if (text != null) {
            discountTextView.setVisibility(View.VISIBLE);
            discountTextView.setText(text);
        }
    }
}
