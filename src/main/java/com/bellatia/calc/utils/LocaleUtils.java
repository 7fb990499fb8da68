/*
 * Holds one process-wide override locale and pushes it into Android resources. On API 17 and above
 * it is applied per context through applyLocaleOverride; below that it is applied through
 * applyLocaleLegacy, which rewrites the application's base resources. Both apply methods do
 * nothing until setOverrideLocale has stored a non-null locale, so that call must come first.
 */
package com.bellatia.calc.utils;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.ContextThemeWrapper;

import java.util.Locale;

public class LocaleUtils {
    /**
     * Null means no override; while it is null both apply methods return without changing
     * anything.
     */
    private static Locale overrideLocale = null;

    public static Locale getOverrideLocale() {
        return overrideLocale;
    }

    public static void applyLocaleOverride(ContextThemeWrapper contextWrapper) {
        if (overrideLocale != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Configuration configuration = new Configuration();
                configuration.setLocale(overrideLocale);
                // Android accepts an override configuration only before the wrapper's resources
                // are first requested, so this must run early in the wrapper's setup.
                contextWrapper.applyOverrideConfiguration(configuration);
            }
        }
    }

    public static void applyLocaleLegacy(Application application, Configuration supposedDefaultConfig) {
        if (overrideLocale != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Copies the given configuration so that only the copy has its locale replaced before
            // being pushed into the base resources.
            Configuration appConfig = new Configuration(supposedDefaultConfig);
            appConfig.locale = overrideLocale;
            Resources resources = application.getBaseContext().getResources();
            resources.updateConfiguration(appConfig, resources.getDisplayMetrics());
        }
    }

    public static void setOverrideLocale(Locale locale) {
        overrideLocale = locale;
        if (overrideLocale != null) {
            // Passing null leaves the JVM default locale as it was, so clearing the override does
            // not restore an earlier default.
            Locale.setDefault(overrideLocale);
        }
    }

    @TargetApi(24)
    public static Locale getSystemLocale() {
        // From Android N the system holds a ranked locale list; entry 0 is the top-priority
        // locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            return Resources.getSystem().getConfiguration().locale;
        }
    }
}
