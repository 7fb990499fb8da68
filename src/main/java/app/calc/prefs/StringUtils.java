package app.calc.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.bellatia.calc.app.NumberFormatter;

/**
 * Small string, StringBuilder and preference shortcuts that the screens call. Preferences are the
 * app's default preferences file; mode is the file mode.
 */
public final class StringUtils {

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder createBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder builderOf(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    public static String concat(String text, int value) {
        return text + value;
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String joinMessage(String first, String second) {
        return first + second;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static String concat(String first, String second, String third, String fourth, String fifth) {
        return first + second + third + fourth + fifth;
    }

    /** Appends the string resource resId and then suffix, e.g. "Distance" and ": ". */
    public static StringBuilder appendString(Context context, int resId, StringBuilder builder, String suffix) {
        return builder.append(context.getString(resId)).append(suffix);
    }

    public static StringBuilder appendLabel(Context context, int resId, StringBuilder builder, String suffix) {
        return appendString(context, resId, builder, suffix);
    }

    /** Drops the last count characters. */
    public static String dropLast(String text, int count, int unused) {
        return text.substring(0, text.length() - count);
    }

    public static void setClickListeners(View root, int firstId, View.OnClickListener first, int secondId, View.OnClickListener second) {
        root.findViewById(firstId).setOnClickListener(first);
        root.findViewById(secondId).setOnClickListener(second);
    }

    public static SharedPreferences.Editor getEditor(Context context, int mode) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", mode).edit();
    }

    public static String getPrefString(Context context, int mode, String key, String defValue) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", mode).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getEditor(context, Context.MODE_PRIVATE).putBoolean(key, value).apply();
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static StringBuilder concatBuilder(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) builder.append(part);
        return builder;
    }

    public static String appendWrapped(StringBuilder builder, String text, String suffix) {
        return builder.append(text).append(suffix).toString();
    }

    /** Appends value as NumberFormatter.formatNumber(value, currencyPosition, zeroPad) shows it. */
    public static String appendFormatted(double value, int currencyPosition, boolean zeroPad, StringBuilder builder, String suffix) {
        return builder.append(NumberFormatter.formatNumber(value, currencyPosition, zeroPad)).append(suffix).toString();
    }
}
