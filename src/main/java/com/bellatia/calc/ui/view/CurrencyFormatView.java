/*
 * Compound view that inflates a layout holding two text fields and exposes them as an editable
 * prefix and postfix pair. Each constructor inflates the layout right after the superclass
 * constructor runs, so both fields are filled in before a caller can use setCurrencyFormat or the
 * getters.
 */
package com.bellatia.calc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bellatia.calc.R;

public class CurrencyFormatView extends LinearLayout {
    public EditText prefixEditText;
    public EditText postfixEditText;

    public CurrencyFormatView(final Context context) {
        super(context);
        initViews();
    }

    public CurrencyFormatView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CurrencyFormatView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflating with this view as root attaches the layout's children directly under this
     * LinearLayout, and the two lookups that follow depend on that.
     */
    public final void initViews() {
        final Context context = getContext();
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_currency_format, this);

        prefixEditText = this.findViewById(R.id.my_currency_prefix_edittext);
        postfixEditText = this.findViewById(R.id.my_currency_postfix_edittext);
    }

    public void setCurrencyFormat(final String prefix, final String postfix) {
        prefixEditText.setText(prefix);
        postfixEditText.setText(postfix);
    }

    /**
     * Reads the live field contents, so any edit the user made after setCurrencyFormat is what
     * gets returned.
     */
    public String getPrefix() {
        return prefixEditText.getText().toString();
    }

    public String getPostfix() {
        return postfixEditText.getText().toString();
    }
}
