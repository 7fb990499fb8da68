/*
 * Bottom sheet that lets the user pick a hue for a base colour with a seek bar and toggle a
 * "darker" flag, reporting each change to a listener. setDefaultValues must be called before the
 * view is created, because onViewCreated reads color, hue and darker to set up the switch, the
 * seek bar and the preview. Each change keeps the saturation and value of the base colour and
 * swaps in the selected hue, so color itself is never changed. The listener is also told when the
 * sheet is dismissed.
 */
package com.bellatia.calc.fragment.sheet;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.bellatia.calc.R;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.libjee.utils.AndroidUtils;

public class ColorPickerDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Base colour whose saturation and value are reused for every hue change.
     */
    private int color;
    /**
     * Selected hue in degrees, 0 to 360, matching the seek bar's range.
     */
    private int hue;
    private SeekBar seekBar;
    private boolean darker = true;
    private ImageView preview;

    private ColorPickerListener listener;

    public void setDefaultValues(int color, boolean isConvertToDarkColor) {
        this.color = color;

        float[] hsv = new float[3];
        Color.colorToHSV(this.color, hsv);
        // The hue is truncated to a whole degree, so 210.7 becomes 210.
        hue = (int) hsv[0];
        darker = isConvertToDarkColor;
        // debug message is built but not used
        new StringBuilder("setDefaultValues, color: ").append(Integer.toHexString(color)).append(", hue: ").append(hue).append(", isDarker: ").append(isConvertToDarkColor).toString();
    }

    public void setListener(ColorPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.close_button:
                dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_color_picker, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Notified after super has handled the dismissal; with no listener set, nothing is
        // reported.
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Switch darkerSwitch = view.findViewById(R.id.darker_switch);
        darkerSwitch.setChecked(darker);
        darkerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Re-sends the colour for the current hue together with the new flag; the preview
                // is recoloured only when a listener is set.
                darker = isChecked;
                if (listener != null) {
                    float[] hsv = new float[3];
                    Color.colorToHSV(color, hsv);
                    hsv[0] = hue;
                    int resultColor = Color.HSVToColor(hsv);
                    listener.onColorChanged(resultColor, darker);
                    preview.setColorFilter(resultColor, AppPrefs.getBgPorterDuffMode(getContext()));
                }
            }
        });

        seekBar = view.findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skips programmatic changes such as setProgress(hue) below, which fires before
                // preview is assigned and would otherwise reach a null preview.
                if (fromUser) {
                    hue = progress;
                    float[] hsv = new float[3];
                    Color.colorToHSV(color, hsv);
                    hsv[0] = hue;
                    // For example, a base of pure red (0, 1, 1) with progress 120 gives (120, 1,
                    // 1), pure green.
                    int resultColor = Color.HSVToColor(hsv);
                    if (listener != null) {
                        listener.onColorChanged(resultColor, darker);
                    }
                    preview.setColorFilter(resultColor, AppPrefs.getBgPorterDuffMode(getContext()));
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        seekBar.setMax(360);
        seekBar.setProgress(hue);

        // Seven stops 60 degrees apart, from red back to red at 360, so each point of the bar's
        // background shows the hue that its progress selects.
        int[] colors = {Color.HSVToColor(new float[]{0.0f, 1.0f, 1.0f}),
                Color.HSVToColor(new float[]{60.0f, 1.0f, 1.0f}),
                Color.HSVToColor(new float[]{120.0f, 1.0f, 1.0f}),
                Color.HSVToColor(new float[]{180.0f, 1.0f, 1.0f}),
                Color.HSVToColor(new float[]{240.0f, 1.0f, 1.0f}),
                Color.HSVToColor(new float[]{300.0f, 1.0f, 1.0f}),
                Color.HSVToColor(new float[]{360.0f, 1.0f, 1.0f})};
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gd.setCornerRadius(AndroidUtils.dpToPx(14.f));
        seekBar.setBackground(gd);

        View closeButton = view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);

        preview = view.findViewById(R.id.preview);
        preview.setColorFilter(color, AppPrefs.getBgPorterDuffMode(getContext()));

        super.onViewCreated(view, savedInstanceState);
    }

    public interface ColorPickerListener {
        void onColorChanged(int color, boolean isDarker);
        void onDismiss();
    }
}
