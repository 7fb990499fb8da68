package prefs;

import android.content.Context;

/**
 * Boolean shortcuts over the app's default preferences file, the one the settings screen and
 * AppPrefs use. mode is the file mode passed to getSharedPreferences (callers pass 0, private).
 */
public final class PrefUtil {

    public static boolean getBoolean(Context context, int mode, String key, boolean defValue) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", mode).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, int mode, String key, boolean value) {
        context.getSharedPreferences(context.getPackageName() + "_preferences", mode).edit().putBoolean(key, value).apply();
    }
}
