package app.calc.ui;

import android.graphics.drawable.GradientDrawable;

import com.bellatia.calc.fragment.sheet.ColorPickerDialog;

/**
 * Colour-sheet callback of DdayWidgetSettingFragment (kind 3): the picked colour becomes the d-day
 * text colour, shown on the swatch and in the preview.
 */
public final class ColorSelectListener implements ColorPickerDialog.ColorPickerListener {
    public final DdayWidgetSettingFragment fragment;
    public final int kind;

    public ColorSelectListener(DdayWidgetSettingFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onColorChanged(int color, boolean isDarker) {
        fragment.dday.textColor = color;
        ((GradientDrawable) fragment.textColorView.getBackground()).setColor(color);
        fragment.previewView.bindRow(fragment.dday);
    }

    @Override
    public void onDismiss() {
    }
}
