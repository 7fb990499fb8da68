/*
 * Applies a colour picked in a ColorPickerDialog to the widget settings screen: the value becomes
 * the stored background colour, repaints the preview swatch and triggers a widget update, while
 * cancelling changes nothing.
 */
package com.bellatia.calc.ui.activity;

import android.graphics.drawable.GradientDrawable;

import com.bellatia.libjee.ui.ColorPickerDialog;

class ColorPickListener implements ColorPickerDialog.OnColorPickedListener {
    final DdayWidgetSettingsStep2Activity activity;

    ColorPickListener(final DdayWidgetSettingsStep2Activity activity) {
        this.activity = activity;
    }

    public void onCancel(ColorPickerDialog dialog) {
    }

    public void onColorPicked(ColorPickerDialog dialog, int which) {
        activity.widgetSettings.bgColor = which;
        // The cast requires the preview view's background to be a GradientDrawable; any other
        // drawable throws ClassCastException here.
        GradientDrawable gd = (GradientDrawable) activity.bgColorView.getBackground();
        gd.setColor(activity.widgetSettings.bgColor);
        activity.updateWidget();
    }
}
