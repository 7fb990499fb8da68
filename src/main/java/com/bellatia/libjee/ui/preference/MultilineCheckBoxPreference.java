/*
 * A checkbox preference whose title can wrap across lines: after the standard binding fills the
 * row, onBindView finds the framework title view and turns off single-line mode.
 */
package com.bellatia.libjee.ui.preference;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class MultilineCheckBoxPreference extends CheckBoxPreference {
    public MultilineCheckBoxPreference(Context context) {
        super(context);
    }

    public MultilineCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultilineCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // The row layout may lack android.R.id.title, so the null check skips the change instead
        // of failing.
        TextView t = (TextView) view.findViewById(android.R.id.title);
        if (t != null) t.setSingleLine(false);
    }
}
