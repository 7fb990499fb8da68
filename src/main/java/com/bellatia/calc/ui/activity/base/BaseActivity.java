/*
 * Base for the app's activities: it applies the locale override from LocaleUtils before the
 * activity is attached, and it recycles the content view tree when the activity is destroyed.
 */
package com.bellatia.calc.ui.activity.base;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bellatia.calc.utils.LocaleUtils;
import com.bellatia.libjee.utils.PApplication;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {
    public static final int defaultValue = 0;

    public BaseActivity() {
        super();

        // The override is applied in the constructor because applyOverrideConfiguration must be
        // called before the base context is attached.
        if (LocaleUtils.getOverrideLocale() != null) {
            Locale.setDefault(LocaleUtils.getOverrideLocale());
            if (LocaleUtils.getOverrideLocale() != null) {
                Configuration config = new Configuration();
                config.setLocale(LocaleUtils.getOverrideLocale());
                applyOverrideConfiguration(config);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Recycles the content view tree before the base class tears the activity down.
        PApplication.recursiveRecycle(this.findViewById(android.R.id.content));
        super.onDestroy();
    }
}
