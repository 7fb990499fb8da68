/*
 * Compound row that shows a numeric range in left and right cells, a description, and a centre
 * cell whose text setData leaves as the layout defines it. setData splits a range string resource
 * and localises its decimal point. setHighlight switches all four text views between a yellow and
 * a white color.
 */
package com.bellatia.calc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bellatia.calc.R;
import com.bellatia.calc.app.NumberFormatter;


public class HealthTableRow extends LinearLayout {
    public TextView leftTextView;
    public TextView centerTextView;
    public TextView rightTextView;
    public TextView descTextView;

    public HealthTableRow(final Context context) {
        super(context);
        initViews();
    }

    public HealthTableRow(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HealthTableRow(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        final Context context = getContext();
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_health_table_row, this);

        leftTextView = this.findViewById(R.id.range_left_textview);
        centerTextView = this.findViewById(R.id.range_center_textview);
        rightTextView = this.findViewById(R.id.range_right_textview);
        descTextView = this.findViewById(R.id.desc_textview);
    }

    /**
     * Splits the resource on '~'. "18.5~25" gives left "18.5" and right "25". "30~" drops the
     * trailing empty part, leaving one element, so left is "30" and right is "". "~18.5" splits
     * into "" and "18.5", which takes the two-element branch with an empty left.
     */
    public void setData(final int resId, final int descResId) {
        final String rangeStr = getContext().getString(resId);
        final String[] rangeArr = rangeStr.split("~");
        String left = null;
        String right = null;
        if (rangeArr.length == 1) {
            if (rangeStr.charAt(0) == '~') {
                right = rangeArr[0];
                left = "";
            } else {
                left = rangeArr[0];
                right = "";
            }
        } else {
            left = rangeArr[0];
            right = rangeArr[1];
        }

        // When the locale's separator is not a dot, every dot in both halves is swapped; with a
        // comma separator, "18.5" shows as "18,5".
        final String separator = NumberFormatter.getDecimalSeparator();
        if (!separator.equals(".")) {
            left = left.replace(".", separator);
            right = right.replace(".", separator);
        }

        leftTextView.setText(left);
        rightTextView.setText(right);
        descTextView.setText(descResId);
    }

    /**
     * Applies one color to all four cells, the centre cell included.
     */
    public void setHighlight(final boolean highlight) {
        final int color = ContextCompat.getColor(getContext(), highlight ? R.color.highlight_yellow : R.color.white);
        leftTextView.setTextColor(color);
        centerTextView.setTextColor(color);
        rightTextView.setTextColor(color);
        descTextView.setTextColor(color);
    }
}
