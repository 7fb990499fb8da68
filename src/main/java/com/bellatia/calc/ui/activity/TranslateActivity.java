package com.bellatia.calc.ui.activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui.AndroidUtils;

import com.android.billingclient.api.x_2;
import com.bellatia.calc.R;
import com.bellatia.calc.ui.activity.base.BaseActivity;
import com.bellatia.calc.utils.Application;
import com.moloco.sdk.internal.publisher.m0_2;

import io.ktor.utils.io.b0_2;

import java.util.Locale;

/**
 * Screen asking users to join volunteer translation. It sets up its background inline, like the
 * other plain screens.
 */
public class TranslateActivity extends BaseActivity implements View.OnClickListener {
    public ImageView backgroundImage;
    public String appName;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_translate);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.join_translation_title);
        m(toolbar);
        k().o0(true);
        k().p0();
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        backgroundImage = findViewById(R.id.calc_bg_imageview);
        int bgColorBright = x_2.t0(getApplicationContext());
        backgroundImage.setImageDrawable(new ColorDrawable(bgColorBright));

        int bgColor = x_2.u0(getApplicationContext());
        if (AndroidUtils.useModernClipboard) {
            getApplicationContext();
            backgroundImage.setColorFilter(bgColor, PorterDuff.Mode.MULTIPLY);
        }

        if (AndroidUtils.canTintStatusBar) {
            getWindow().setStatusBarColor(m0_2.N(0.1f, bgColor));
        }

        // Cached for the header string built in onClick.
        appName = getString(R.string.app_name);

        findViewById(R.id.participate_textview).setOnClickListener(this);

        TextView translationDescTextView = findViewById(R.id.translation_desc_textview);
        String locale = b0_2.V();
        // Any returned code containing "en" anywhere gets the English-specific text; all others
        // get the general message.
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
            String lang_code = b0_2.V();
            String system_lang = x_2.q1().getDisplayLanguage();
            String current_lang = b0_2.j0(getApplicationContext());

            // For example, this builds "[Multi Calculator Translation][<app name>] <code>, <system
            // language>, <current language>".
            StringBuilder sb = new StringBuilder("[Multi Calculator Translation][");
            sb.append(appName);
            sb.append("] ");
            sb.append(lang_code);
            sb.append(", ");
            sb.append(system_lang);
            sb.append(", ");
            sb.append(current_lang);

            // Names the default locale's language in English, e.g. "Korean" rather than its native
            // name.
            String addressStr = "I want to participate in the volunteer translation program.\n"
                    + "I am familiar with English and "
                    + Locale.getDefault().getDisplayLanguage(Locale.ENGLISH) + ".\n";

            // The header string and message text are passed here, with null for the other two
            // arguments.
            m0_2.m0(this, null, sb.toString(), addressStr, null);

            ((Application) getApplication()).logItemEvent(1L, "setting", "button_volunteer_translation", "GOOGLEPLAY");
        }
    }

}
