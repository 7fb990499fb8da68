/*
 * An Application subclass that prepares shared process state at startup. onCreate sets Crashlytics
 * keys, applies the saved locale, migrates old preference keys, reads Remote Config defaults from
 * an XML resource and starts a fetch, storing feature flags in static fields that other code
 * reads. On a configuration change it recomputes number separators and asks the full calculator
 * widget to refresh. Static helpers open store pages, falling back from the store app to a web
 * URL.
 */
package com.bellatia.calc.utils;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.preference.PreferenceManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.bellatia.calc.R;
import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.MoreAppsActivity;
import com.bellatia.calc.ui.appwidget.CalcFullAppWidget;
import com.bellatia.libjee.utils.PApplication;

import com.bellatia.libjee.utils.BDSystem;

import app.ui.AndroidUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import app.backup.Logger;

import modes.AlignmentMapper;

import net.danlew.android.joda.JodaTimeAndroid;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import prefs.PrefUtil;

public class Application extends PApplication {

    public FirebaseRemoteConfig remoteConfig;

    /**
     * Starts at 1 and is overwritten in onCreate from the "appMode" Remote Config value.
     */
    public static int appMode = 1;

    public static boolean debugFlag = false;
    public static boolean premiumFlag = false;

    /**
     * Stays null until onCreate reads the "dev_logging" preference; after that it is never null.
     */
    public static Boolean devLogging = null;

    public static FirebaseAnalytics analytics;
    public static boolean useAdvNativeAd = true;
    public static boolean unusedFlag = false;
    public static boolean showAppleCountCalc;
    public static boolean useRewardCalc;
    // Set by the settings screen when a change needs the main screen rebuilt (font, language,
    // memory buttons), and after a restore.
    public static boolean adsLoaded;
    public static boolean dataRestored;
    public static LocaleFormat.StoreType store = LocaleFormat.StoreType.GOOGLEPLAY;
    // Watch screens: background tint (sent by the phone), screen shape and insets.
    public static int bgColor, sBgColor;
    public static boolean isSquare, sIsSquare, isRect, hasPadding, showExtraKeys;
    public static int chinHeight, bottomInset;
    public static long keyTapFeedback = 10;
    public static String syncPath = "/sync-formula";

    /**
     * Creates the instance lazily, and synchronized ensures concurrent first calls share one.
     * onCreate also assigns the field, so calls made after startup return that instance.
     */
    synchronized public static FirebaseAnalytics getAnalytics(Context context) {
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(context);
        }
        return analytics;
    }

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can load during startup.
        MultiDex.install(this);
    }

    // logs an analytics event with item details
    public final void logItemEvent(final long index, final String name, final String action, final String category) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, name);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, category);
        params.putLong(FirebaseAnalytics.Param.VALUE, index);
        getAnalytics(getApplicationContext()).logEvent(action, params);
    }

    // the same event with the category first and the value last
    public final void logEvent(final String category, final String action, final String label, final long value) {
        // The arguments are reordered so that category lands in ITEM_CATEGORY, label in ITEM_NAME
        // and value in VALUE, with action as the event name.
        logItemEvent(value, category, action, label);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        int orientation = newConfig.orientation;
        Objects.toString(newConfig.locale);

        // The locale may have changed, so the decimal and grouping separators are rebuilt before
        // the widgets redraw.
        LocaleFormat.updateSeparators();

        // An explicit broadcast to the widget provider, carrying the ids of every placed widget
        // and a "conf_changed" marker so it can tell this refresh from a routine one.
        Intent widgetIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE,
                (Uri)null, this, CalcFullAppWidget.class);
        int[] ids = AppWidgetManager.getInstance(this)
                .getAppWidgetIds(new ComponentName(this, CalcFullAppWidget.class));
        widgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        widgetIntent.putExtra("conf_changed", true);
        sendBroadcast(widgetIntent);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Both the current and the saved background color start from the stored preference.
        bgColor = sBgColor = AppPrefs.getBgColor(this);

        // crashlytics
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setUserId(AndroidUtils.getDeviceId(this));
        crashlytics.setCustomKey("country", Locale.getDefault().getCountry());
        crashlytics.setCustomKey("language", Locale.getDefault().getLanguage());
        // The currency, separators and premium state are attached to crash reports, so a crash can
        // be matched to number-format settings.
        crashlytics.setCustomKey("currency", BDSystem.getCurrency().getCurrencyCode());
        crashlytics.setCustomKey("decimal_sep", NumberFormatter.getDecimalSeparator());
        crashlytics.setCustomKey("Thousand_sep", NumberFormatter.getGroupingSeparator());
        crashlytics.setCustomKey("is_premium", String.valueOf(AppPrefs.isPremium(this)));

        Objects.toString(Locale.getDefault());
        analytics = FirebaseAnalytics.getInstance(this);
        Locale locale = AppPrefs.getLocale(getApplicationContext());
        // The override is stored even when null. The JVM default locale changes only for a
        // non-null choice, so null keeps the system locale.
        LocaleUtils.setOverrideLocale(locale);
        if (locale != null) {
            Locale.setDefault(locale);
        }

        if (getResources() != null) {
            getResources().getConfiguration();
        }

        // migrate preferences stored under old keys or formats
        Context appContext = getApplicationContext();
        if (appContext != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
            // This runs only while "setting_font" is absent, so it migrates once. A true legacy
            // "use system font" flag maps to "2"; otherwise the value is "0".
            if (!prefs.contains("setting_font")) {
                SharedPreferences.Editor editor = prefs.edit();
                if (PrefUtil.getBoolean(appContext, 0, "setting_use_system_font_onoff", false)) {
                    editor.putString("setting_font", "2");
                } else {
                    editor.putString("setting_font", "0");
                }
                editor.apply();
            }
        }
        if (appContext != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
            // Replaces the legacy boolean with an int under a new key. The boolean selects which
            // of the two fixed int values is stored, and the old key is removed in the same edit.
            if (prefs.contains("bg_color_darker")) {
                boolean darker = prefs.getBoolean("bg_color_darker", true);
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove("bg_color_darker");
                editor.putInt("bg_color_bright", darker ? -11184811 : -6710887);
                editor.apply();
            }
        }
        if (appContext != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
            // Moves the int sound choice to a string under a new key, because the new preference
            // stores text. Put and remove share one editor, so they are applied together.
            if (prefs.contains("setting_keypad_touch_sound_select")) {
                int sound = prefs.getInt("setting_keypad_touch_sound_select", 0);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("setting_keypad_touch_sound_select_new", String.valueOf(sound));
                editor.remove("setting_keypad_touch_sound_select");
                editor.apply();
            }
        }

        // load time zone data and listen for time zone changes
        JodaTimeAndroid.init(this);

        Context loggingContext = getApplicationContext();
        // Treated as false when there is no application context; otherwise the preference is used,
        // defaulting to false.
        devLogging = loggingContext == null ? false
                : PrefUtil.getBoolean(loggingContext, 0, "dev_logging", false);

        Context startContext = getApplicationContext();
        Logger.log("\n\n");
        // Writes a startup banner with the device model, OS release, locale name and app version,
        // tagged with the package name.
        Logger.logWithTag("[Application started] " + Build.MODEL + ", " + Build.VERSION.RELEASE + ", "
                + BDSystem.getLocaleName() + ", " + BDSystem.getVersionString(startContext),
                startContext.getPackageName());
        Logger.log("\n");

        // Recomputed here because Locale.setDefault may have changed the default locale since the
        // process started.
        LocaleFormat.updateSeparators();

        // remote config
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Fetches time out after 60 seconds. Within 3600 seconds of the last fetch,
        // fetchAndActivate reuses cached values instead of contacting the server.
        FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                .setFetchTimeoutInSeconds(60L)
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();
        remoteConfig.setConfigSettingsAsync(settings);

        // read the default values from the XML resource
        Context configContext = this;
        // Builds a string-to-string map from entry elements. For example, an entry holding key "a"
        // and value "b" gives defaults.put("a", "b"). A later duplicate key overwrites an earlier
        // one.
        HashMap<String, Object> defaults = new HashMap<>();
        try {
            Resources resources = configContext.getResources();
            if (resources == null) {
                Log.e("FirebaseRemoteConfig",
                        "Could not find the resources of the current context while trying to set defaults from an XML.");
            } else {
                XmlResourceParser parser = resources.getXml(R.xml.remote_config_defaults);
                try {
                int eventType = parser.getEventType();
                String tagName = null;
                String key = null;
                String value = null;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        // Text is assigned by the nearest open tag; every end tag clears tagName,
                        // so text outside key and value is not stored.
                        tagName = parser.getName();
                    } else if (eventType == XmlPullParser.END_TAG) {
                        if (parser.getName().equals("entry")) {
                            // An entry missing its key or value is skipped with a warning. Both
                            // are reset so a half-filled entry cannot leak into the next one.
                            if (key != null && value != null) {
                                defaults.put(key, value);
                            } else {
                                Log.w("FirebaseRemoteConfig",
                                        "An entry in the defaults XML has an invalid key and/or value tag.");
                            }
                            key = null;
                            value = null;
                        }
                        tagName = null;
                    } else if (eventType == XmlPullParser.TEXT && tagName != null) {
                        if (tagName.equals("key")) {
                            key = parser.getText();
                        } else if (tagName.equals("value")) {
                            value = parser.getText();
                        } else {
                            Log.w("FirebaseRemoteConfig",
                                    "Encountered an unexpected tag while parsing the defaults XML.");
                        }
                    }
                    eventType = parser.next();
                }
                } finally {
                    // Closes the parser even when parsing throws.
                    parser.close();
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // After a parse error, the entries read so far are still passed as defaults below.
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
        }

        remoteConfig.setDefaultsAsync(defaults);

        // These flags are read once here, from the active config and defaults. The fetch started
        // below does not reassign them in this process.
        useAdvNativeAd = remoteConfig.getBoolean("use_adv_native_ad_calc");
        useRewardCalc = remoteConfig.getBoolean("use_reward_calc");
        showAppleCountCalc = remoteConfig.getBoolean("show_apple_count_calc");
        // The remote long is narrowed to int and used as an index into the array returned by
        // AlignmentMapper.values(3).
        appMode = AlignmentMapper.values(3)[(int) remoteConfig.getLong("appMode")];

        // fetch and activate the remote values
        // Activation runs only after a successful fetch. The startup listener is called on success
        // and on failure.
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        // Only logs the outcome; no field is updated when the fetch completes.
                        Log.d("FirebaseRemoteConfig", "fetchAndActivate: " + task.isSuccessful());
                    }
                });
    }

    /**
     * Reads the value chosen in onCreate, so it reflects the default of 1 until onCreate has run.
     */
    public static boolean isAppMode3() {
        return appMode == 3;
    }

    public static void openAppStore(Context context, String package_calc) {
        String appPkg = null;
        String baseUri = null;
        // Maps a short app key to a package name. An unknown key returns without opening anything,
        // and a null key throws from equals.
        if (package_calc.equals("calc")) {
            appPkg = "com.example.calc";
        } else if (package_calc.equals("level")) {
            appPkg = "com.example.level";
        } else if (package_calc.equals("green")) {
            appPkg = "com.example.green";
        } else if (package_calc.equals("flash")) {
            appPkg = "com.example.flash";
        } else if (package_calc.equals("timer")) {
            appPkg = "com.example.timer";
        } else if (package_calc.equals("music")) {
            appPkg = "com.example.music";
        } else if (package_calc.equals("qrcode")) {
            appPkg = "com.sample.qrcode";
        } else if (package_calc.equals("voice")) {
            appPkg = "com.sample.voice";
        }

        if (appPkg == null) {
            return;
        }

        // The referrer is URL-encoded, so "%3D" stands for "=" and gives utm_source=calc.
        baseUri = "market://details?id=" + appPkg + "&referrer=utm_source%3Dcalc";

        // try market app first
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(baseUri));
        // Limits the intent to the Play Store app. If that app is missing, startActivity throws
        // and the browser URL with the same referrer is tried. If that also fails, only a stack
        // trace is printed.
        intent.setPackage("com.android.vending");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // market app not available, open with browser

            String baseUrl = "https://play.google.com/store/apps/details?id=" + appPkg;
            String utmStr = "referrer=utm_source%3Dcalc";
            String url = baseUrl + "&" + utmStr;

            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }
        }
    }

    public static void openDeveloperPage(Activity activity) {
        String urlString = "https://play.google.com/store/apps/dev?id=0000000000000000000";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
        try {
            // Both branches use request code 1004, so the caller's result handling cannot tell the
            // web page from the in-app fallback.
            activity.startActivityForResult(intent, 1004);
        } catch (ActivityNotFoundException e) {
            final Intent moreAppIntent = new Intent(activity, MoreAppsActivity.class);
            activity.startActivityForResult(moreAppIntent, 1004);
        }
    }

    public static void rateApp(Context context) {
        String packageName = "com.example.calc";

        String baseUri = "market://details?id=" + packageName + "&referrer=utm_source%3Drateus";
        // Unlike openAppStore, no package is set, so any app that handles the market scheme may
        // open it. The referrer source here is "rateus".
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(baseUri));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            String url = "https://play.google.com/store/apps/details?id="
                    + packageName + "&referrer=utm_source%3Drateus";
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }
        }
    }
}
