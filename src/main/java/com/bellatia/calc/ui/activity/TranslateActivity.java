/*
 * Invites users to volunteer as translators. onCreate colors the background and status bar from
 * saved preferences and picks a description text based on the locale name. Tapping the participate
 * text builds an email subject from the app name and three locale values, plus a body that names
 * the default language in English. It passes both to DialogUtils.sendEmail and then logs an event
 * through the Application instance.
 */
package com.bellatia.calc.ui.activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui.AndroidUtils;
import app.util.AppUtils;

import com.bellatia.calc.R;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.base.BaseActivity;
import com.bellatia.calc.utils.Application;
import com.bellatia.calc.utils.LocaleUtils;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.utils.BDSystem;


import java.util.Locale;

public class TranslateActivity extends BaseActivity implements View.OnClickListener {
    public ImageView backgroundImage;
    /**
     * Read once in onCreate and used later by onClick to build the mail subject.
     */
    public String appName;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_translate);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.join_translation_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        backgroundImage = findViewById(R.id.calc_bg_imageview);
        // The background layering matches the other themed screens: a bright fill, multiplied by
        // the main color when useModernClipboard is set.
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

        appName = getString(R.string.app_name);

        findViewById(R.id.participate_textview).setOnClickListener(this);

        TextView translationDescTextView = findViewById(R.id.translation_desc_textview);
        String locale = BDSystem.getLocaleName();
        // contains is a substring test, so any locale name with "en" anywhere in it gets the
        // English-specific message, and all other names get the general one.
        if (!locale.contains("en")) {
            translationDescTextView.setText(getString(R.string.join_translation_popup_msg));
        } else {
            translationDescTextView.setText(getString(R.string.join_translation_popup_msg_en));
        }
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
        if (id == R.id.participate_textview) {
            // Three views of the language go into the subject: the locale name, the system
            // locale's display language and the country code.
            String lang_code = BDSystem.getLocaleName();
            String system_lang = LocaleUtils.getSystemLocale().getDisplayLanguage();
            String current_lang = BDSystem.getCountryCode(getApplicationContext());

            // The subject takes the form "[Multi Calculator Translation][<app name>] <locale
            // name>, <system language>, <country code>".
            StringBuilder sb = new StringBuilder("[Multi Calculator Translation][");
            sb.append(appName);
            sb.append("] ");
            sb.append(lang_code);
            sb.append(", ");
            sb.append(system_lang);
            sb.append(", ");
            sb.append(current_lang);

            // getDisplayLanguage(Locale.ENGLISH) names the language in English whatever the UI
            // language, so a Korean default locale gives "Korean".
            String addressStr = "I want to participate in the volunteer translation program.\n"
                    + "I am familiar with English and "
                    + Locale.getDefault().getDisplayLanguage(Locale.ENGLISH) + ".\n";

            DialogUtils.sendEmail(this, null, null, sb.toString(), addressStr);

            ((Application) getApplication()).logItemEvent(1L, "setting", "button_volunteer_translation", "GOOGLEPLAY");
        }
    }

}
