/*
 * Static helpers for Android apps: release flags, screen density and size, soft keyboard,
 * clipboard, connectivity and orientation checks. Most of them reach system services through
 * PApplication.getContext(), so that context must be ready before they run. Density, the Android
 * ID and the large-screen result are computed on first use and kept in static fields.
 */
package com.bellatia.libjee.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.RequiresPermission;

import java.lang.reflect.Field;

public class AndroidUtils {

    /**
     * Evaluated once at class load; each flag is true on the named release and on every later one.
     */
    public static boolean isOreo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    public static boolean isMarshmallow = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static boolean isLollipopMr1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    public static boolean isLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static boolean isJellyBeanMr1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;

    public static boolean defaultTrue = true;
    public static boolean useNewClipboard = true;

    private static Boolean largeScreenCache;
    /**
     * Zero means not yet computed; getDensity fills it on its first call.
     */
    public static float density = 0f;

    public static float getDensity() {
        if (density == 0.0f) {
            DisplayMetrics metrics = getDisplayMetrics();
            density = metrics.density;
        }
        return density;
    }

    public static float dpToPx(float dp) {
        // Recomputes from densityDpi on each call rather than using the cached density: at 320
        // dpi, 10 dp gives 10 * (320 / 160) = 20 px.
        float density = getDisplayMetrics().densityDpi;
        return dp * (density / DisplayMetrics.DENSITY_DEFAULT);
    }

    public static int getIntConstant(String name, Class<?> cls) {
        try {
            Field field = cls.getDeclaredField(name);
            // For a static field the object argument to getInt is ignored; any failure, such as a
            // missing or non-int field, prints the trace and yields -1.
            return field.getInt(field);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String androidId;

    public static String getAndroidId(Context ctx) {
        // Read once; later calls return the cached ID, whatever context they pass.
        if (androidId == null)
            androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;
    }

    public static void hideKeyboard(View v) {
        if (v == null) return;
        Context context = PApplication.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void copyToClipboard(String s) {
        // The flag picks the ClipData-based manager; otherwise the older text clipboard interface
        // receives the same string.
        if (useNewClipboard) {
            ClipboardManager clipboardManager = (ClipboardManager) PApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("label", s);
            clipboardManager.setPrimaryClip(clipData);
        } else {
            android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) PApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(s);
        }
    }

    public static int getStatusBarHeight(Context ctx) {
        int result = 0;
        // getIdentifier returns 0 when the platform dimen is absent, which leaves the height at 0.
        int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = ctx.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Builds fresh metrics from the default display on every call; the size helpers and dpToPx go
     * through it.
     */
    public static DisplayMetrics getDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) PApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static void showKeyboard(View v) {
        if (v == null) return;
        Context context = PApplication.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    public static float getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    public static float getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static boolean isNetworkConnected() {
        Context context = PApplication.getContext();
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conn.getActiveNetworkInfo();
        return (networkInfo != null);
    }

    public static boolean isLandscape() {
        return (PApplication.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    public static boolean isTablet() {
        // Computed once from the size bits of screenLayout; only xlarge or above counts, so large
        // screens return false, and later configuration changes do not refresh it.
        if (largeScreenCache == null) {
            largeScreenCache = (PApplication.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
        }
        return largeScreenCache;
    }

    public static boolean isPortrait() {
        // Every orientation but landscape, including undefined, counts as portrait.
        return (PApplication.getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE);
    }

}
