package com.bellatia.libjee.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * The library's check box, as the interest screen's layout declares it; it adds nothing to the
 * platform check box.
 */
public class JCheckBox extends AppCompatCheckBox {

    public JCheckBox(Context context) {
        super(context);
    }

    public JCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
