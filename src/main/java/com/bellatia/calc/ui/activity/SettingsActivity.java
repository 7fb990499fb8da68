/*
 * Hosts SettingsFragment in the content area under a toolbar and tints the background and status
 * bar from the stored colours. The menu logs an event and then either opens a two-button dialog
 * handled by SettingsColorListener or shares recommendation text. The static changeColor lets any
 * AdBaseActivity open the colour picker and store the chosen colours.
 */
package com.bellatia.calc.ui.activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.bellatia.calc.R;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.base.AdBaseActivity;
import com.bellatia.calc.utils.Application;
import com.bellatia.libjee.ui.DialogUtils;

import app.util.AppUtils;

import com.bellatia.calc.fragment.sheet.ColorPickerDialog;
import com.bellatia.calc.ui.fragment.SettingsFragment;

import app.calc.prefs.StringUtils;

import app.billing.SettingsColorListener;

import app.ui.AndroidUtils;

public class SettingsActivity extends AdBaseActivity {

    public ImageView backgroundImageView;

    public static final int DEFAULT_CODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.menu_setting);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());

        backgroundImageView = findViewById(R.id.calc_bg_imageview);

        // Called after backgroundImageView is found, since applyAdBackground uses it.
        applyAdBackground();

        SettingsFragment fragment = new SettingsFragment();
        // The fragment replaces whatever is in the content container, so the settings screen
        // itself comes from SettingsFragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();

        setupAds(true);
    }

    @Override
    public final void applyAdBackground() {
        // Unlike the other activities' versions, this one does not call super.applyAdBackground().
        // The multiply filter is applied only when AndroidUtils.useModernClipboard is true.
        int bgColorBright = AppPrefs.getBgColorBright(getApplicationContext());
        backgroundImageView.setImageDrawable(new ColorDrawable(bgColorBright));

        int bgColor = AppPrefs.getBgColor(getApplicationContext());
        if (AndroidUtils.useModernClipboard) {
            backgroundImageView.setColorFilter(bgColor, PorterDuff.Mode.MULTIPLY);
        }
        if (com.bellatia.libjee.utils.AndroidUtils.isLollipop) {
            // The status bar colour comes from AppUtils.scaleColorBrightness with 0.1f, and only
            // on Lollipop and later.
            getWindow().setStatusBarColor(AppUtils.scaleColorBrightness(bgColor, 0.1f));
        }
    }

    // settings_change_color and the menu header's Color button: the hue sheet saves each picked
    // colour through SettingsColorListener, with the bright colour that Application's migration
    // gives for the darker flag.
    public static void changeColor(AdBaseActivity activity) {
        final SettingsColorListener listener = new SettingsColorListener(activity);
        ColorPickerDialog dialog = new ColorPickerDialog();
        dialog.setDefaultValues(AppPrefs.getBgColor(activity.getApplicationContext()), AppPrefs.getBgColorBright(activity.getApplicationContext()) == -11184811);
        dialog.setListener(new ColorPickerDialog.ColorPickerListener() {
            @Override
            public void onColorChanged(int color, boolean isDarker) {
                // The darker flag is stored as one of two bright colour values, and the value
                // chosen for true is the one that setDefaultValues tests for. A colour saved as
                // darker therefore opens the picker as darker the next time.
                listener.saveColors(color, isDarker ? -11184811 : -6710887);
            }

            @Override
            public void onDismiss() {
            }
        });
        // Shown as a bottom sheet through the caller's fragment manager, under the tag
        // "colorChangeBottomSheet".
        dialog.show(activity.getSupportFragmentManager(), "colorChangeBottomSheet");
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_more_apps) {
            Application application = (Application) getApplication();
            // The more-apps choice is logged before the dialog opens; SettingsColorListener also
            // serves as this dialog's button callback.
            application.logItemEvent(0L, "settings", "open_more_apps_popup", null);
            String title = getString(R.string.developer_other_app_title);
            String message = getString(R.string.developer_other_app_message);
            String ok = getString(android.R.string.ok);
            String cancel = getString(android.R.string.cancel);
            DialogUtils.showTwoButtonDialog(this, title, message, ok, cancel, true, new SettingsColorListener(this));
        }
        else if (id == R.id.menu_share) {
            Application application = (Application) getApplication();
            application.logItemEvent(0L, "settings", "button_share_app", "GOOGLEPLAY");
            // The shared text is the recommendation string with a fixed store link appended.
            String text = StringUtils.concat(getString(R.string.recommend_content), " - http://link.example/app");

            DialogUtils.shareText(this, getString(R.string.menu_share_app), text);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

}
