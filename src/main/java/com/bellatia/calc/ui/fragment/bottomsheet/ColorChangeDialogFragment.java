/*
 * Shows a bottom sheet that lets the user change the hue of a starting color and choose a darker
 * mode. setDefaultValues must run before the view is created, because onViewCreated reads the
 * starting color, hue and darker flag to set up the switch, the seek bar and the preview image.
 * Moving the seek bar builds a new color from the starting color's saturation and value with the
 * picked hue, passes it to the listener and tints the preview. Dismissing the sheet also tells the
 * listener.
 */
package com.bellatia.calc.ui.fragment.bottomsheet;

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

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.bellatia.calc.R;
import com.bellatia.calc.settings.AppSettings;
import com.bellatia.libjee.utils.ScreenUtils;

public class ColorChangeDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    private static final String TAG = "ColorChangeDialogFragment";

    /**
     * Source of saturation and value for every color made here; only its hue is replaced.
     */
    private int mInitColor;
    private int mHue;
    /**
     * Defaults to true when setDefaultValues is never called.
     */
    private boolean mIsDarker = true;
    private SeekBar mSeekbar;
    private ImageView mBgIv;

    private ColorChangeListener mColorChangeListener;

    private static int getHueFromColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Hue is a float from 0 to 360 and is cut down to an int, so 210.7 becomes 210 and fits
        // the seek bar steps.
        int hue = (int) hsv[0];
        return hue;
    }

    private static int getColorWithHue(int color, int hue) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[0] = hue;
        // Example: pure red (hue 0, saturation 1, value 1) with hue 120 gives pure green;
        // HSVToColor returns an opaque color, so any alpha in the input is lost.
        return Color.HSVToColor(hsv);
    }

    public static ColorChangeDialogFragment getInstance() {
        ColorChangeDialogFragment dialog = new ColorChangeDialogFragment();
        return dialog;
    }

    public void setDefaultValues(int initColor, boolean doDarker) {
        mInitColor = initColor;
        mHue = getHueFromColor(initColor);
        mIsDarker = doDarker;
        Integer.toHexString(mInitColor);
    }

    public void setOnColorChangeListener(ColorChangeListener colorChangeListener) {
        mColorChangeListener = colorChangeListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_color_change, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        Switch darkerSwitch = (Switch) view.findViewById(R.id.darker_switch);
        darkerSwitch.setChecked(mIsDarker);
        darkerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is stored in every case, but the listener call and the preview tint run
                // only when a listener is set.
                mIsDarker = isChecked;
                if (mColorChangeListener != null) {
                    // Rebuilds the color from the stored hue so the listener gets the current
                    // color together with the new darker flag.
                    int newColor = getColorWithHue(mInitColor, mHue);
                    mColorChangeListener.onColorChanged(newColor, mIsDarker);
                    mBgIv.setColorFilter(newColor, AppSettings.getColorFilterMode(getContext()));
                }
            }
        });

        mSeekbar = (SeekBar) view.findViewById(R.id.seekbar);
        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Ignores changes made in code, such as setProgress below, so opening the dialog
                // does not fire a color change.
                if (fromUser) {
                    mHue = progress;
                    int newColor = getColorWithHue(mInitColor, mHue);
                    if (mColorChangeListener != null) {
                        mColorChangeListener.onColorChanged(newColor, mIsDarker);
                    }
                    mBgIv.setColorFilter(newColor, AppSettings.getColorFilterMode(getContext()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // 360 steps map one to one to hue degrees, so the progress value is used directly as the
        // hue.
        mSeekbar.setMax(360);
        mSeekbar.setProgress(mHue);
        // Seven fully saturated stops 60 degrees apart, drawn left to right as the track, so each
        // bar position shows the hue it selects.
        int[] colors = new int[] {
                Color.HSVToColor(new float[]{0, 1, 1}),
                Color.HSVToColor(new float[]{60, 1, 1}),
                Color.HSVToColor(new float[]{120, 1, 1}),
                Color.HSVToColor(new float[]{180, 1, 1}),
                Color.HSVToColor(new float[]{240, 1, 1}),
                Color.HSVToColor(new float[]{300, 1, 1}),
                Color.HSVToColor(new float[]{360, 1, 1}),
        };
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gd.setCornerRadius(ScreenUtils.dpToPx(14.f));
        mSeekbar.setBackground(gd);

        view.findViewById(R.id.close_btn).setOnClickListener(this);

        // The preview starts with the unchanged starting color, before any hue change.
        mBgIv = (ImageView) view.findViewById(R.id.await_iv);
        mBgIv.setColorFilter(mInitColor, AppSettings.getColorFilterMode(getContext()));

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super runs first, so the sheet is already dismissed when the listener is told.
        super.onDismiss(dialog);
        if (mColorChangeListener != null) {
            mColorChangeListener.onDismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The close button is the only view that routes clicks here.
            case R.id.close_btn:
                dismiss();
                break;
        }
    }

    /**
     * The host gets each new color with the darker flag, and a final call when the sheet closes.
     */
    public interface ColorChangeListener {
        void onColorChanged(int color, boolean darker);
        void onDismiss();
    }
}
