/*
 * One fixed deduction row: a title label, an editable value and a unit label showing "%" for a
 * rate or "원" otherwise, each filled first from styled attributes. Tapping the title opens a
 * message dialog with popupMsg when one is set; setPopupMsg(null) turns that off and clears the
 * title's compound drawables.
 */
package com.bellatia.calc.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bellatia.calc.R;
import com.bellatia.calc.ui.control.MyEditText;
import com.bellatia.calc.ui.control.MyTextView;
import com.bellatia.libjee.ui.DialogUtils;

public class SalaryDeductionItemView extends RelativeLayout implements View.OnClickListener {

    public MyTextView titleTextView;
    public MyEditText valueEditText;
    public MyTextView unitTextView;
    public ViewGroup valueEditLayout;
    /**
     * Help text for the title tap; while null, taps on the title do nothing.
     */
    public String popupMsg;


    public SalaryDeductionItemView(Context context) {
        super(context);
        initView(context, null);
    }

    public SalaryDeductionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SalaryDeductionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Inflates the row, links the value field's focus to the edit layout's selected state, and
     * fills the title, value and unit from styled attributes.
     */
    public final void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_salary_deduction_edit_item, this);

        titleTextView = (MyTextView) findViewById(R.id.title_textview);
        valueEditText = (MyEditText) findViewById(R.id.value_edittext);
        valueEditText.setAlwaysCursorToEnd();
        valueEditText.setOnFocusChangeListener((v, hasFocus) -> valueEditLayout.setSelected(hasFocus));
        valueEditLayout = (ViewGroup) findViewById(R.id.value_edit_layout);
        unitTextView = (MyTextView) findViewById(R.id.value_unit_textview);

        titleTextView.setOnClickListener(this);

        // Attribute indexes: 0 is the rate flag, defaulting to true, 1 the title and 2 the value.
        // With no attributes the title and value are set to null and the unit shows "%".
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SalaryDeductionItemView, 0, 0);
        try {
            String title = ta.getString(1);
            titleTextView.setText(title);

            String value = ta.getString(2);
            valueEditText.setText(value);

            boolean isRate = ta.getBoolean(0, true);
            unitTextView.setText(isRate ? "%" : "원");
        } finally {
            ta.recycle();
        }

    }

    public void setValue(String text) {
        valueEditText.setText(text);
    }

    public void setOnTextChangedListener(TextWatcher listener) {
        // Adds a watcher rather than replacing one, so each call registers another.
        valueEditText.addTextChangedListener(listener);
    }


    public void setPopupMsg(String msg) {
        this.popupMsg = msg;

        if (msg == null) {
            // A null message also clears every compound drawable on the title; a non-null message
            // leaves them as they are.
            titleTextView.setCompoundDrawablesRelative(null, null, null, null);
        }
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();

        // Only the title label is registered with this listener.
        if (id == R.id.title_textview) {
            if (popupMsg != null) {
                String title = titleTextView.getText().toString();
                String msg = popupMsg;
                String okStr = getContext().getString(android.R.string.ok);
                // The dialog's title is the row's current title text and its button uses the
                // platform's OK string.
                DialogUtils.showMessageDialog(getContext(), title, msg, okStr, false);
            }
        }
    }
}
