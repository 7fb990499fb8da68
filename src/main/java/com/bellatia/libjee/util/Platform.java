/*
 * Static device helpers: version flags computed once when the class loads, pixel conversion built
 * on the current display metrics, and reflective reading of static int fields.
 */
package com.bellatia.libjee.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bellatia.libjee.utils.PApplication;

import java.lang.reflect.Field;

public class Platform {

    private static Boolean cachedCheck = null;
    private static Boolean cachedTest = null;
    private static Boolean cachedResult = null;
    private static Boolean cachedValue = null;
    private static Boolean cachedState = null;
    private static Integer cachedNumber = null;
    private static int cachedLevel = -1;

    public static float scale = 0;

    public static String cachedName = null;

    public static boolean atLeastApi23 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static boolean atLeastApi21 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static boolean atLeastApi19 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    public static boolean atLeastApi16 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    public static boolean atLeastApi14 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    public static boolean atLeastApi11 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    public static boolean isPreApi11 = !atLeastApi11;

    /**
     * Density scales against the 160 dpi baseline: at 320 dpi, 10 dp gives 10 × 2 = 20 px.
     */
    public static float dpToPx(float dp) {
        DisplayMetrics metrics = getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }

    /**
     * Reads only fields declared on clazz itself; the object passed to getInt is ignored for a
     * static field, and any failure is printed and yields -1, which callers cannot tell apart from
     * a real -1 value.
     */
    public static int getStaticIntField(String name, Class<?> clazz) {

        int result = -1;

        try {
            Field f = clazz.getDeclaredField(name);
            result = f.getInt(f);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Builds a fresh DisplayMetrics on every call from the default display of the window service
     * reached through PApplication's context.
     */
    public static DisplayMetrics getDisplayMetrics() {
        DisplayMetrics result = new DisplayMetrics();

        WindowManager wm = (WindowManager) PApplication.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(result);

        return result;
    }
}
