/*
 * Credits screen: it colors the background and status bar from saved preferences, and each of its
 * two credit rows opens a fixed website through an ACTION_VIEW intent handled by whichever app the
 * system picks.
 */
package com.bellatia.calc.ui.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import app.ui.AndroidUtils;
import app.util.AppUtils;

import com.bellatia.calc.R;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.base.BaseActivity;

public class WhoHelpUsActivity extends BaseActivity implements View.OnClickListener {
    public ImageView backgroundImage;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_who_help_us);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.menu_who_help_us);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // A bright fill, multiplied by the main color when useModernClipboard is set; on Lollipop
        // the status bar uses a brightness-scaled version of the main color.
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

        // Both rows share this activity's onClick, which tells them apart by view id.
        findViewById(R.id.currency_info_layout).setOnClickListener(this);
        findViewById(R.id.nation_flag_layout).setOnClickListener(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each row id maps to one site; clicks from any other view are ignored.
        switch (id) {
            case R.id.currency_info_layout:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://openexchangerates.org")));
                break;
            case R.id.nation_flag_layout:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.icondrawer.com")));
                break;
            default:
                break;
        }
    }

}
