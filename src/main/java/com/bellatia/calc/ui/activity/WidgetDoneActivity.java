/*
 * Closing screen of widget setup: it themes the background and status bar from saved colors, and
 * tapping done returns RESULT_OK to the caller, carrying the launching intent as the result data,
 * and then closes the screen.
 */
package com.bellatia.calc.ui.activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import app.ui.AndroidUtils;

import app.util.AppUtils;

import com.bellatia.calc.R;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.base.BaseActivity;

public class WidgetDoneActivity extends BaseActivity implements View.OnClickListener {

    public ImageView backgroundImage;

    public WidgetDoneActivity() {
        new Handler();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_widget_done);

        // Same layering as the other screens: a bright fill, multiplied by the main color when
        // useModernClipboard is set.
        backgroundImage = findViewById(R.id.calc_bg_imageview);
        int bgColorBright = AppPrefs.getBgColorBright(getApplicationContext());
        backgroundImage.setImageDrawable(new ColorDrawable(bgColorBright));

        int bgColor = AppPrefs.getBgColor(getApplicationContext());
        if (AndroidUtils.useModernClipboard) {
            getApplicationContext();
            backgroundImage.setColorFilter(bgColor, PorterDuff.Mode.MULTIPLY);
        }

        if (com.bellatia.libjee.utils.AndroidUtils.isLollipop) {
            getWindow().setStatusBarColor(AppUtils.scaleColorBrightness(bgColor, 0.1f));
        }

        // The done text is the only control here; onClick reacts to its id alone.
        findViewById(R.id.done_textview).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.done_textview) {
            // Passes the launching intent back as the result data, so whatever extras it carried
            // reach the caller together with RESULT_OK.
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }

}
