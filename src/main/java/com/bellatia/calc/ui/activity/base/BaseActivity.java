package com.bellatia.calc.ui.activity.base;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingUtils;
import com.bellatia.libjee.utils.PApplication;

import java.util.Locale;

/**
 * Applies the locale override in the constructor because applyOverrideConfiguration only works
 * before the base context is attached.
 */
public class BaseActivity extends AppCompatActivity {
    public static final int defaultValue = 0;

    public BaseActivity() {
        super();

        if (BillingUtils.appLocale != null) {
            Locale.setDefault(BillingUtils.appLocale);
            if (BillingUtils.appLocale != null) {
                Configuration config = new Configuration();
                config.setLocale(BillingUtils.appLocale);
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
        // The content view tree is recycled before super.onDestroy; subclasses release their own
        // views first.
        PApplication.recursiveRecycle(this.findViewById(android.R.id.content));
        super.onDestroy();
    }
}
