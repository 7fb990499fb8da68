/*
 * Runs a home-screen calculator widget. Each key is a broadcast carrying a key ordinal back to
 * this provider, and onReceive applies that key to a static expression editor, re-evaluates, and
 * pushes one rebuilt RemoteViews to every placed instance. onUpdate rebuilds every instance from
 * the formula saved in AppPrefs, and onAppWidgetOptionsChanged only re-applies text sizes and
 * tint. The two static editors are created lazily by onReceive and onUpdate, and calculate,
 * resizeDisplay and the key handling all depend on that having happened first. The formula, the
 * repeat operation and the "just calculated" flag persist through AppPrefs across broadcasts.
 */
package com.bellatia.calc.ui.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.bellatia.calc.engine.Calculator;

import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.utils.LocaleFormat;
import com.bellatia.calc.utils.LocaleUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bellatia.calc.R;
import com.bellatia.calc.engine.SyntaxException;
import com.bellatia.calc.db.CalcHistoryTable;
import com.bellatia.calc.ui.activity.WidgetCallActivity;
import com.bellatia.calc.ui.control.CalcEditText;
import com.bellatia.libjee.utils.PApplication;

import app.backup.Logger;

import java.math.BigDecimal;
import java.util.Arrays;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.EmptyStackException;
import java.util.Locale;

import app.ui.AndroidUtils;

import prefs.PrefUtil;
import app.calc.prefs.StringUtils;
import app.calc.keypad.CalcKey;

/**
 * 홈 스크린 상의 전체 계산기 위젯
 */
public class CalcFullAppWidget extends AppWidgetProvider {
    private static final String TAG = "CalcFullAppWidget";

    /**
     * Static, so it outlives a single provider object and is shared by every widget instance and
     * every broadcast while the process lives. onReceive and onUpdate create it on first use. Its
     * change listener writes the text back through AppPrefs.setLastFormula, which is where later
     * presses re-seed it from.
     */
    public static CalcEditText expressionEditText;
    /**
     * Holds the live preview result. calculate writes it only in preview mode, and CLEAR or a
     * fresh digit after a result empties it.
     */
    public static CalcEditText resultEditText;
    /**
     * An instance field rather than static, so onReceive and onUpdate create it on each provider
     * object before calculate dereferences it.
     */
    public Calculator evaluator = null;

    /**
     * Stores the formula as typed, but rewrites the result's locale decimal separator to '.', so
     * with ',' as separator a result of "3,5" is saved as "3.5". It uses the application singleton
     * rather than a caller's context.
     */
    public static void saveHistory(String expression, String result) {
        PApplication application = (PApplication) PApplication.instance;
        CalcHistoryTable historyRepo = CalcHistoryTable.getInstance(application);
        CalcHistoryTable.CalcHistoryRow row = new CalcHistoryTable.CalcHistoryRow();
        row.id = -1;
        row.formula = expression;
        row.result = result.replace(LocaleFormat.decimalSeparator, '.');
        row.memo = "";
        historyRepo.addRow(application, row);
    }

    /**
     * Sets keypad text sizes from the widget's reported size and writes them with a partial
     * update. The width is split over 4 columns and three quarters of the height over 6 rows.
     */
    public static void resizeKeypad(Context context, RemoteViews remoteViews, int appWidgetId) {
        // Below the minimum SDK nothing is sized, and the layout keeps its default text sizes.
        if (!AndroidUtils.isAboveMinSdk) {
            return;
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        Bundle options = null;
        // A failure to read the options is printed and treated like missing options, so the method
        // returns without touching remoteViews.
        try {
            options = appWidgetManager.getAppWidgetOptions(appWidgetId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (options == null) {
            return;
        }

        // Portrait pairs the minimum width with the maximum height, and landscape pairs the
        // maximum width with the minimum height.
        float width = options.getInt(AndroidUtils.isPortrait(context)
                ? AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH : AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        float height = options.getInt(AndroidUtils.isPortrait(context)
                ? AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT : AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT) * 0.75f / 6;

        float cellWidth = width / 4;
        float cellHeight = height;
        // Options lacking the size keys yield 0, and the guard stops zero or degenerate text sizes
        // from being applied.
        if (cellWidth == 0 || cellHeight == 0) {
            return;
        }

        // The smaller cell side sets the scale. For example, portrait 320 by 480 gives a cellWidth
        // of 80 and a cellHeight of 480*0.75/6=60, so the ratio is 60 and textSize is 30, with
        // numbers at 36, operators at 39 and the bracket key at 24.
        float ratio = Math.min(cellWidth, cellHeight);
        float textSize = 0.5f * ratio;
        float numberTextSize = textSize * 1.2f;
        float operatorTextSize = textSize * 1.3f;
        float bracketTextSize = textSize * 0.8f;

        // clear, ac.
        remoteViews.setTextViewTextSize(R.id.calc_clear_button, TypedValue.COMPLEX_UNIT_DIP, textSize);
        // percent
        remoteViews.setTextViewTextSize(R.id.calc_percent_button, TypedValue.COMPLEX_UNIT_DIP, textSize);
        // 1
        remoteViews.setTextViewTextSize(R.id.calc_num_1_button, TypedValue.COMPLEX_UNIT_DIP, numberTextSize);
        // 2
        remoteViews.setTextViewTextSize(R.id.calc_num_2_button, TypedValue.COMPLEX_UNIT_DIP, numberTextSize);
        // 3
        remoteViews.setTextViewTextSize(R.id.calc_num_3_button, TypedValue.COMPLEX_UNIT_DIP, numberTextSize);
        // 4
        remoteViews.setTextViewTextSize(R.id.calc_num_4_button, TypedValue.COMPLEX_UNIT_DIP, numberTextSize);
        // 5
        remoteViews.setTextViewTextSize(R.id.calc_num_5_button, TypedValue.COMPLEX_UNIT_DIP, numberTextSize);
        // 6
        remoteViews.setTextViewTextSize(R.id.calc_num_6_button, TypedValue.COMPLEX_UNIT_DIP, numberTextSize);
        // 7
        remoteViews.setTextViewTextSize(R.id.calc_num_7_button, TypedValue.COMPLEX_UNIT_DIP, numberTextSize);
        // 8
        remoteViews.setTextViewTextSize(R.id.calc_num_8_button, TypedValue.COMPLEX_UNIT_DIP, numberTextSize);
        // 9
        remoteViews.setTextViewTextSize(R.id.calc_num_9_button, TypedValue.COMPLEX_UNIT_DIP, numberTextSize);
        // 0
        remoteViews.setTextViewTextSize(R.id.calc_num_0_button, TypedValue.COMPLEX_UNIT_DIP, numberTextSize);
        // 00
        remoteViews.setTextViewTextSize(R.id.calc_num_00_button, TypedValue.COMPLEX_UNIT_DIP, numberTextSize);
        // dot
        remoteViews.setTextViewTextSize(R.id.calc_dot_button, TypedValue.COMPLEX_UNIT_DIP, numberTextSize);

        // plus
        remoteViews.setTextViewTextSize(R.id.calc_plus_button, TypedValue.COMPLEX_UNIT_DIP, operatorTextSize);
        // minus
        remoteViews.setTextViewTextSize(R.id.calc_minus_button, TypedValue.COMPLEX_UNIT_DIP, operatorTextSize);
        // multiply
        remoteViews.setTextViewTextSize(R.id.calc_multiply_button, TypedValue.COMPLEX_UNIT_DIP, operatorTextSize);
        // divide
        remoteViews.setTextViewTextSize(R.id.calc_divide_button, TypedValue.COMPLEX_UNIT_DIP, operatorTextSize);
        // result
        remoteViews.setTextViewTextSize(R.id.calc_result_button, TypedValue.COMPLEX_UNIT_DIP, operatorTextSize);

        // parentheses
        remoteViews.setTextViewTextSize(R.id.calc_bracket_button, TypedValue.COMPLEX_UNIT_DIP, bracketTextSize);

        // Labels the dot key with the current locale's decimal separator, so it reads ',' where
        // that is the separator.
        remoteViews.setTextViewText(R.id.calc_dot_button, String.valueOf(LocaleFormat.decimalSeparator));

        // These four keys are images rather than text, so they are rescaled bitmaps whose height
        // in dp matches the operator text size.
        setScaledImage(context, remoteViews, R.id.calc_dividex_button, R.drawable.calc_txt_dividex, operatorTextSize);
        setScaledImage(context, remoteViews, R.id.calc_power_button, R.drawable.calc_txt_power, operatorTextSize);
        setScaledImage(context, remoteViews, R.id.calc_plus_minus_button, R.drawable.calc_txt_plusminus, operatorTextSize);
        setScaledImage(context, remoteViews, R.id.calc_del_button, R.drawable.calc_icon_del, operatorTextSize);

        // The partial update merges only the sizes set here. Callers in onReceive and onUpdate
        // follow it with a full updateAppWidget of the same views.
        try {
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, remoteViews);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the expression and result text from the same cell arithmetic as resizeKeypad. It reads
     * the static expressionEditText, so that editor must already exist when this runs.
     */
    public static void resizeDisplay(Context context, RemoteViews remoteViews, int appWidgetId) {
        if (!AndroidUtils.isAboveMinSdk) {
            return;
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        Bundle options = null;
        try {
            options = appWidgetManager.getAppWidgetOptions(appWidgetId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (options == null) {
            return;
        }

        float width = options.getInt(AndroidUtils.isPortrait(context)
                ? AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH : AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        float height = options.getInt(AndroidUtils.isPortrait(context)
                ? AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT : AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT) * 0.75f / 6;

        float cellWidth = width / 4;
        float cellHeight = height;
        if (cellWidth == 0 || cellHeight == 0) {
            return;
        }

        float ratio = Math.min(cellWidth, cellHeight);
        float textSize = 0.5f * ratio;
        // The expression base is 1.3*1.2 = 1.56 times textSize, larger than the result line, which
        // uses textSize itself.
        float resultTextSize = textSize * 1.3f;
        float expressionTextSize = resultTextSize * 1.2f;

        // resize expression text
        int expressionLen = expressionEditText.getText().length();
        // The expression shrinks by 0.8 at most twice, to 0.64 of its base, when size times length
        // exceeds 1.7 widths. Example: width 320 gives a limit of 544, and textSize 30 gives 46.8.
        // With 12 characters, 561.6 exceeds the limit, so the size becomes 37.44, and 449.3 fits.
        float maxTextWidth = width * 1.7f;
        if (expressionTextSize * expressionLen > maxTextWidth) {
            expressionTextSize *= 0.8f;
            if (expressionTextSize * expressionLen > maxTextWidth) {
                expressionTextSize *= 0.8f;
            }
        }
        remoteViews.setTextViewTextSize(R.id.calc_expression_textview, TypedValue.COMPLEX_UNIT_DIP, expressionTextSize);

        // resize result text
        remoteViews.setTextViewTextSize(R.id.calc_result_textview, TypedValue.COMPLEX_UNIT_DIP, textSize);

        try {
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, remoteViews);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tints the background image only when AndroidUtils.useModernClipboard is set. The partial
     * update at the end runs in every case, even when nothing was changed.
     */
    public static void applyBackgroundTint(final Context context, final RemoteViews remoteViews, int appWidgetId) {
        final int bgColor = AppPrefs.getBgColor(context);
        int color;

        if (AndroidUtils.useModernClipboard) {
            // On API 26 and above, each RGB channel is the product of the background and bright
            // colours as 0..1 floats, times 256 and capped at 255. For example, 0.5 and 1.0 give
            // 128, and 1.0 and 1.0 give 256, capped to 255. Color.rgb makes the result opaque.
            if (AndroidUtils.isAtLeastO) {
                final int tintColor = AppPrefs.getBgColorBright(context);
                // Color.valueOf and its float channel accessors need API 26, so older versions
                // fall back to plain white.
                if (Build.VERSION.SDK_INT < 26) {
                    color = 0xffffffff;
                } else {
                    Color sourceColor = Color.valueOf(bgColor);
                    Color permitColor = Color.valueOf(tintColor);
                    color = Color.rgb(Math.min(255, (int) Math.floor(sourceColor.red() * permitColor.red() * 256)),
                            Math.min(255, (int) Math.floor(sourceColor.green() * permitColor.green() * 256)),
                            Math.min(255, (int) Math.floor(sourceColor.blue() * permitColor.blue() * 256)));
                }
            } else {
                // Unpacks the background as A, R, G, B and lowers each colour channel by 16, not
                // below 0, while keeping alpha. For example, 0xFF804010 becomes R 0x70, G 0x30, B
                // 0x00.
                int[] argb = new int[]{
                        (bgColor >> 24) & 0xff,
                        (bgColor >> 16) & 0xff,
                        (bgColor >> 8) & 0xff,
                        bgColor & 0xff
                };
                argb[1] = Math.max(0, argb[1] - 16);
                argb[2] = Math.max(0, argb[2] - 16);
                argb[3] = Math.max(0, argb[3] - 16);
                color = Color.argb(argb[0], argb[1], argb[2], argb[3]);
            }

            remoteViews.setInt(R.id.calc_bg_imageview, "setColorFilter", color);
        }

        try {
            AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(appWidgetId, remoteViews);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes an expression evaluable by dropping one trailing + - * / and closing every unmatched
     * '('. For example, "2*(3+(4-" becomes "2*(3+(4" with a balance of 2, giving "2*(3+(4))". Only
     * one trailing operator is handled. A surplus of ')' makes the balance negative, so nothing is
     * appended.
     */
    public static String balanceExpression(String oldExpr) {
        if (oldExpr.endsWith("+") || oldExpr.endsWith("-")
                || oldExpr.endsWith("*") || oldExpr.endsWith("/")) {
            oldExpr = StringUtils.dropLast(oldExpr, 1, 0);
        }

        String newExpr = oldExpr;
        int balance = 0;
        for (int i = 0; i < newExpr.length(); i++) {
            char mark = newExpr.charAt(i);
            if (mark == '(') {
                balance++;
            } else if (mark == ')') {
                balance--;
            }
        }
        for (int i = 0; i < balance; i++) {
            newExpr = StringUtils.concat(newExpr, ")");
        }
        return newExpr;
    }

    /**
     * Rewrites display syntax into the evaluator's function names. "E+" becomes "E", so an
     * exponent such as 1E+20 produced by calculate reads back as 1E20. The ⁻¹ inverse forms become
     * asin, acos and atan before the degree rewrite runs. Because the degree rewrite also matches
     * inside those names, "sin⁻¹(1)" in Deg mode ends as "asind(1)".
     */
    public static String convertTrigFunctions(Context context, String exp) {
        String trigExp = exp.replace("E+", "E")
                .replace(String.format("sin%s", "\u207b\u00b9"), "asin")
                .replace(String.format("cos%s", "\u207b\u00b9"), "acos")
                .replace(String.format("tan%s", "\u207b\u00b9"), "atan");
        // A missing context, or a "deg_rad_switch" preference that is absent or equal to "Deg",
        // selects degree functions. Any other stored value leaves radians.
        if (context == null
                || PreferenceManager.getDefaultSharedPreferences(context)
                        .getString("deg_rad_switch", "Deg").equals("Deg")) {
            trigExp = trigExp.replace("sin", "sind")
                    .replace("cos", "cosd")
                    .replace("tan", "tand");
        }

        return trigExp.replace("\u221a", "sqrt");
    }

    /**
     * Scans backwards for a trailing operator and number for "=" to repeat. "2+3*45" returns
     * "*45". It returns null when the expression ends in a non-digit ("5+"), is only a number
     * ("45"), is empty, or when the number follows an exponent sign ("1E+15"), or something
     * outside + - * / ^ such as ')' or '%'.
     */
    public static String getLastOpAndNum(String exp) {
        String lastWord = "";
        int argIndex = exp.length() - 1;

        for (int i = argIndex; i >= 0; i--) {
            char mark = exp.charAt(i);

            if ((mark >= '0' && mark <= '9') || mark == LocaleFormat.decimalSeparator) {
                lastWord = mark + lastWord;
            } else {
                if (i == argIndex) {
                    // case: +5+, *5 ...
                    return null;
                } else if (mark == '+' || mark == '-' || mark == '*' || mark == '/' || mark == '^') {
                    if ((mark == '+' || mark == '-') && i - 1 >= 0 && exp.charAt(i - 1) == 'E') {
                        // 1E+15 와 같은 형식
                        return null;
                    } else {
                        return mark + lastWord;
                    }
                }
                // ignore case: +)
                break;
            }
        }

        return null;
    }

    /**
     * Rasterises a drawable to heightDp times the screen density, keeping its aspect ratio. For
     * example, 39dp at density 2 gives 78px, and a 40x20 intrinsic image becomes 156x78. The
     * drawable must be a BitmapDrawable for the cast to succeed. If scaling throws, the unscaled
     * bitmap is used, and sizes are truncated to whole pixels.
     */
    public static void setScaledImage(Context context, RemoteViews remoteViews, int resId, int drawableId, float heightDp) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);

        float density = AndroidUtils.getDensity();
        float height = heightDp * density;
        float width = height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        try {
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        remoteViews.setImageViewBitmap(resId, bitmap);
    }

    /**
     * Skips null or empty messages, so callers can pass lookups without checking them.
     */
    public static void showToast(Context context, String str) {
        if (str == null || str.length() == 0) {
            return;
        }

        Toast.makeText(context, str, Toast.LENGTH_LONG).show();
    }

    /**
     * Evaluates the current expression in two modes. Preview mode (isResultClick false) only
     * writes the formatted answer to the result line. Result mode ("=") repeats the last operation
     * when the expression has no trailing one, replaces the expression with the answer, sets the
     * just-calculated flag, saves history, and reports errors as toasts.
     */
    public final void calculate(RemoteViews remoteViews, Context context, boolean isResultClick) {
        final String balancedExp = balanceExpression(expressionEditText.getExpression());
        Logger.debug("calc, expr: " + balancedExp, TAG);
        String exp = balancedExp;
        double ans = 0;
        String ansStr = "";

        // In preview mode, a bare number such as "123.4", or an empty expression, is not
        // evaluated, so ansStr stays "" and the preview line is cleared below.
        if (isResultClick || !exp.matches(String.format("^[0-9E.%c]*$", LocaleFormat.decimalSeparator))) {
            Logger.debug("calc, exp[display]: " + exp, TAG);

            // Repeated "=" works through the stored operation. When "2+3" is evaluated, "+3" is
            // saved. Pressing "=" again on the answer "5" finds no trailing operation, so the
            // stored "+3" is appended, evaluating "5+3".
            if (isResultClick) {
                // last number operation
                String lastOpAndNum = getLastOpAndNum(exp);
                if (lastOpAndNum != null) {
                    // save operation and number to shared preference.
                    AppPrefs.setLastOpAndNum(context, lastOpAndNum);
                } else {
                    // With no context, nothing is appended. Otherwise the "last_op_and_num"
                    // preference is read with "" as its default.
                    lastOpAndNum = context == null ? "" : StringUtils.getPrefString(context, Context.MODE_PRIVATE, "last_op_and_num", "");
                    if (lastOpAndNum != null) {
                        exp += lastOpAndNum;
                    }
                }
                Logger.debug("calc, lastOpAndNum: " + lastOpAndNum, TAG);
            }

            try {
                String trigExp = convertTrigFunctions(context, exp);

                Logger.debug("calc, exp[calc]: " + trigExp, TAG);
                ans = evaluator.evaluate(trigExp);

                Logger.debug("calc, res[double]: " + ans, TAG);
                // NaN and infinite answers clear the result line and return early, so the preview
                // block at the end is skipped. Toasts appear only in result mode.
                if (Double.isNaN(ans)) {
                    if (isResultClick) {
                        String errorMsg = context.getString(R.string.error_invalid_op);
                        errorMsg = String.format("%s (NaN)", errorMsg);
                        showToast(context, errorMsg);
                    }
                    remoteViews.setTextViewText(R.id.calc_result_textview, "");
                    return;
                } else if (Double.isInfinite(ans)) {
                    // catch infinity error
                    if (isResultClick) {
                        String errorMsg = context.getString(R.string.error_invalid_op);
                        String infinityMsg = (ans == Double.POSITIVE_INFINITY) ? context.getString(R.string.error_positive_infinity)
                                : context.getString(R.string.error_negative_infinity);
                        errorMsg = String.format("%s (%s)", errorMsg, infinityMsg);
                        showToast(context, errorMsg);
                    }
                    remoteViews.setTextViewText(R.id.calc_result_textview, "");
                    return;
                }

                // Arabic and Persian take English symbols, giving ASCII digits, with the
                // separators replaced by LocaleFormat's. Other languages use the override locale's
                // symbols as they are.
                boolean isFarsi = false;
                String language = Locale.getDefault().getLanguage();
                if (language.equals("ar") || language.equals("fa")) {
                    isFarsi = true;
                }

                DecimalFormatSymbols symbols = new DecimalFormatSymbols(isFarsi ? Locale.ENGLISH : LocaleUtils.getOverrideLocale());
                if (isFarsi) {
                    symbols.setDecimalSeparator(LocaleFormat.decimalSeparator);
                    symbols.setGroupingSeparator(LocaleFormat.groupingSeparator);
                }
                // The pattern prints up to 15 fraction digits without grouping or trailing zeros,
                // so 2.5 becomes "2.5" and 3.0 becomes "3". Extra digits follow DecimalFormat's
                // default half-even rounding.
                final DecimalFormat format = new DecimalFormat("0.###############", symbols);

                ansStr = format.format(ans);
                Logger.debug("calc, ansStr: " + ansStr, TAG);

                Logger.debug("calc, LocaleFormat.decimalSeparator: " + LocaleFormat.decimalSeparator, TAG);

                // check decimal point
                for (int i = 0; i < ansStr.length(); i++) {
                    if (ansStr.charAt(i) == LocaleFormat.decimalSeparator) {
                        Logger.debug("separator found!!: " + i, TAG);
                    }
                }

                // Finds the decimal mark by trying the locale separator, then '.', then ','. Since
                // the pattern always prints an integer digit, a found mark is never at index 0,
                // and decPos > 0 means a fraction exists.
                int decPos = ansStr.indexOf(LocaleFormat.decimalSeparator);
                Logger.debug("calc, decPos: " + decPos, TAG);
                if (decPos == -1) {
                    decPos = ansStr.indexOf('.');
                    Logger.debug("calc, [.] decPos: " + decPos, TAG);
                    if (decPos == -1) {
                        decPos = ansStr.indexOf(',');
                        Logger.debug("calc, [,] decPos: " + decPos, TAG);
                    }
                }

                // limit number of decimals
                if (decPos > 0) {
                    // When there are more fraction digits than the user's limit, the value is
                    // re-formatted after NumberFormatter.roundHalfUp. For example, 0.123456 with a
                    // limit of 3 has 6 digits and is reformatted.
                    int numOfDec = ansStr.length() - decPos - 1;
                    Logger.debug("calc, numOfDec: " + numOfDec, TAG);
                    int limitNumOfDec = AppPrefs.getCalcNumOfDecimals(context);
                    Logger.debug("calc, limitNumOfDec: " + limitNumOfDec, TAG);
                    if (numOfDec > limitNumOfDec) {
                        ansStr = format.format(NumberFormatter.roundHalfUp(ans, limitNumOfDec));
                    }
                }

                // Strings of 15 or more characters switch to BigDecimal text. For example, 1e20
                // formats to 21 digits, and BigDecimal.valueOf gives "1.0E+20". That "E+" form is
                // why convertTrigFunctions and getLastOpAndNum treat "E+" specially.
                if (ansStr.length() >= 15) {
                    ansStr = BigDecimal.valueOf(ans).toString();
                    ansStr = ansStr.replace('.', LocaleFormat.decimalSeparator);
                    Logger.debug("calc, ansStr(BigDecimal valueOf): " + ansStr, TAG);
                }

                // The answer becomes the new expression, and the just-calculated flag makes
                // onReceive start over on the next digit. History is skipped when nothing changed,
                // for example "=" on "7" with nothing stored to repeat.
                if (isResultClick) {
                    // set result text view blank
                    remoteViews.setTextViewText(R.id.calc_result_textview, "");

                    // display result text
                    expressionEditText.setText(ansStr);
                    remoteViews.setTextViewText(R.id.calc_expression_textview, expressionEditText.getText());
                    AppPrefs.setJustCalced(context, true);

                    // save history
                    if (!exp.equals(ansStr)) {
                        saveHistory(exp, ansStr);
                    }
                }
            } catch (EmptyStackException | SyntaxException e) {
                Logger.error("calc, " + e, TAG);
                if (isResultClick) {
                    Toast.makeText(context, R.string.error_wrong_format, Toast.LENGTH_LONG).show();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } catch (NumberFormatException e) {
                Logger.error("calc, " + e, TAG);

                if (isResultClick) {
                    String[] strArr = e.getMessage().split(":");
                    if (strArr.length == 2) {
                        if (strArr[1].contains("NaN")) {
                            String errorMsg = context.getString(R.string.error_invalid_op);
                            errorMsg = String.format("%s (NaN)", errorMsg);
                            showToast(context, errorMsg);
                        } else if (strArr[1].contains("Infinity")) {
                            String errorMsg = context.getString(R.string.error_invalid_op);
                            String infinityMsg = context.getString(R.string.error_positive_infinity);
                            errorMsg = String.format("%s (%s)", errorMsg, infinityMsg);
                            showToast(context, errorMsg);
                        }
                    }
                }
            } catch (ArithmeticException e) {
                Logger.error("calc, " + e, TAG);
                if (isResultClick) {
                    String desc = e.getMessage();
                    if (desc.contains("NaN")) {
                        String errorMsg = context.getString(R.string.error_invalid_op);
                        errorMsg = String.format("%s (NaN)", errorMsg);
                        showToast(context, errorMsg);
                    } else if (desc.contains("+Infinity")) {
                        String errorMsg = context.getString(R.string.error_invalid_op);
                        String infinityMsg = context.getString(R.string.error_positive_infinity);
                        errorMsg = String.format("%s (%s)", errorMsg, infinityMsg);
                        showToast(context, errorMsg);
                    } else if (desc.contains("-Infinity")) {
                        String errorMsg = context.getString(R.string.error_invalid_op);
                        String infinityMsg = context.getString(R.string.error_negative_infinity);
                        errorMsg = String.format("%s (%s)", errorMsg, infinityMsg);
                        showToast(context, errorMsg);
                    } else if (desc.contains("zero")) {
                        // divide by zero
                        Toast.makeText(context, R.string.error_invalid_op, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, R.string.error_unknown, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (RuntimeException e) {
                Logger.error("calc, " + e, TAG);
                if (isResultClick) {
                    String desc = e.getMessage();
                    if (desc.contains("operator") || desc.contains("function")) {
                        Toast.makeText(context, R.string.error_wrong_format, Toast.LENGTH_LONG).show();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                e.printStackTrace();
            }
        }

        // Preview mode always rewrites the result line, with "" when evaluation was skipped or
        // threw. Result mode leaves it as cleared above.
        if (!isResultClick) {
            resultEditText.setText(ansStr);

            remoteViews.setTextViewText(R.id.calc_result_textview, resultEditText.getText());
        }

        BigDecimal.valueOf(ans);
    }

    /**
     * Each key's broadcast targets this provider class, with the key ordinal as both the extra and
     * the request code. Intents that differ only in extras would otherwise resolve to one shared
     * PendingIntent. onReceive maps the ordinal back through CalcKey.values(), so the enum order
     * must match when the intent is sent and when it is received.
     */
    public final PendingIntent createKeyIntent(Context context, CalcKey key) {
        Intent intent = new Intent(context, getClass());
        intent.setAction("keypad_click");
        intent.putExtra("widget_key_value", key.ordinal());

        return PendingIntent.getBroadcast(context, key.ordinal(), intent,
                AndroidUtils.isAtLeastS ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** Sets the actions that every full update of a placed widget must carry: the keys and the text area. */
    public final void setClickIntents(Context context, RemoteViews remoteViews, int appWidgetId) {
        remoteViews.setOnClickPendingIntent(R.id.calc_num_1_button, createKeyIntent(context, CalcKey.NUM1));
        remoteViews.setOnClickPendingIntent(R.id.calc_num_2_button, createKeyIntent(context, CalcKey.NUM2));
        remoteViews.setOnClickPendingIntent(R.id.calc_num_3_button, createKeyIntent(context, CalcKey.NUM3));
        remoteViews.setOnClickPendingIntent(R.id.calc_num_4_button, createKeyIntent(context, CalcKey.NUM4));
        remoteViews.setOnClickPendingIntent(R.id.calc_num_5_button, createKeyIntent(context, CalcKey.NUM5));
        remoteViews.setOnClickPendingIntent(R.id.calc_num_6_button, createKeyIntent(context, CalcKey.NUM6));
        remoteViews.setOnClickPendingIntent(R.id.calc_num_7_button, createKeyIntent(context, CalcKey.NUM7));
        remoteViews.setOnClickPendingIntent(R.id.calc_num_8_button, createKeyIntent(context, CalcKey.NUM8));
        remoteViews.setOnClickPendingIntent(R.id.calc_num_9_button, createKeyIntent(context, CalcKey.NUM9));
        remoteViews.setOnClickPendingIntent(R.id.calc_num_0_button, createKeyIntent(context, CalcKey.NUM0));
        remoteViews.setOnClickPendingIntent(R.id.calc_num_00_button, createKeyIntent(context, CalcKey.NUM00));
        remoteViews.setOnClickPendingIntent(R.id.calc_dot_button, createKeyIntent(context, CalcKey.DOT));
        remoteViews.setOnClickPendingIntent(R.id.calc_result_button, createKeyIntent(context, CalcKey.RESULT));

        remoteViews.setOnClickPendingIntent(R.id.calc_plus_button, createKeyIntent(context, CalcKey.PLUS));
        remoteViews.setOnClickPendingIntent(R.id.calc_minus_button, createKeyIntent(context, CalcKey.MINUS));
        remoteViews.setOnClickPendingIntent(R.id.calc_multiply_button, createKeyIntent(context, CalcKey.MULTIPLY));
        remoteViews.setOnClickPendingIntent(R.id.calc_divide_button, createKeyIntent(context, CalcKey.DIVIDE));
        remoteViews.setOnClickPendingIntent(R.id.calc_plus_minus_button, createKeyIntent(context, CalcKey.PLUSMINUS));
        remoteViews.setOnClickPendingIntent(R.id.calc_percent_button, createKeyIntent(context, CalcKey.PERCENT));
        remoteViews.setOnClickPendingIntent(R.id.calc_clear_button, createKeyIntent(context, CalcKey.CLEAR));
        remoteViews.setOnClickPendingIntent(R.id.calc_del_button, createKeyIntent(context, CalcKey.DEL));

        remoteViews.setOnClickPendingIntent(R.id.calc_dividex_button, createKeyIntent(context, CalcKey.DIVIDEX));
        remoteViews.setOnClickPendingIntent(R.id.calc_power_button, createKeyIntent(context, CalcKey.POWER));
        remoteViews.setOnClickPendingIntent(R.id.calc_bracket_button, createKeyIntent(context, CalcKey.BRACKET));

        // Hides the progress bar, which disappears once the first full update carrying these
        // intents is applied.
        remoteViews.setViewVisibility(R.id.progressbar, View.GONE);

        // Taps on the text area open WidgetCallActivity. Using appWidgetId as the request code
        // gives each placed widget its own PendingIntent.
        Intent callIntent = new Intent(context, WidgetCallActivity.class);
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        callIntent.putExtra("run_from_widget", "CALCULATOR");
        PendingIntent callIntentPending = PendingIntent.getActivity(context, appWidgetId, callIntent,
                AndroidUtils.isAtLeastS ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.text_area_layout, callIntentPending);
    }

    /**
     * Re-applies only sizes and tint, each helper making its own partial update, so text and click
     * intents already on the widget are kept. resizeDisplay reads the static expression editor,
     * which must already exist at this point.
     */
    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        Logger.debug("onAppWidgetOptionsChanged, appWidgetId: " + appWidgetId, TAG);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_appwidget_calc_full);
        resizeDisplay(context, remoteViews, appWidgetId);
        resizeKeypad(context, remoteViews, appWidgetId);
        applyBackgroundTint(context, remoteViews, appWidgetId);

        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        Logger.debug("onDeleted", TAG);
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public final void onDisabled(Context context) {
        Logger.debug("onDisabled", TAG);
        super.onDisabled(context);
    }

    /**
     * The lifecycle hooks only log. Nothing is created or released here, and the static editors
     * keep their state across them.
     */
    @Override
    public final void onEnabled(Context context) {
        Logger.debug("onEnabled", TAG);
        super.onEnabled(context);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Lazy creation mirrors onUpdate, and every broadcast passes through here before
        // super.onReceive dispatches it.
        if (expressionEditText == null) {
            expressionEditText = new CalcEditText(context);
            expressionEditText.setOnNumberChangedListener(newValue -> {
                AppPrefs.setLastFormula(context, expressionEditText.getText().toString());
            });
        }
        if (resultEditText == null) {
            resultEditText = new CalcEditText(context);
        }
        if (evaluator == null) {
            evaluator = new Calculator();
        }

        Logger.debug("onReceive, action: " + intent.getAction(), TAG);
        // A "conf_changed" extra refreshes LocaleFormat's separators when either editor has a text
        // watcher, so later keys and formatting use the new locale.
        boolean isConfigChanged = intent.getBooleanExtra("conf_changed", false);
        if (isConfigChanged) {
            Logger.debug("onReceive, configuration changed", TAG);
            if (expressionEditText.textWatcher != null) {
                LocaleFormat.updateSeparators();
            }
            if (resultEditText.textWatcher != null) {
                LocaleFormat.updateSeparators();
            }
        }
        if ("keypad_click".equals(intent.getAction())) {
            int keyValue = intent.getIntExtra("widget_key_value", 0);
            // The ordinal indexes CalcKey.values(). A missing extra defaults to 0, the first
            // constant, and an out-of-range value throws.
            CalcKey calcKey = CalcKey.values()[keyValue];
            Logger.debug("onReceive, key: " + calcKey, TAG);

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_appwidget_calc_full);

            boolean isJustCalced = PrefUtil.getBoolean(context, Context.MODE_PRIVATE, "is_just_calced", false);
            // After "=", the flag is cleared on any key. Number-like keys (a toString containing
            // "NUM", DOT, PI, E or RAND) start a fresh expression and forget the repeat operation,
            // while operators continue from the answer held in the static editor. For example,
            // after 2+3=5, pressing '+' gives "5+" and pressing 7 gives "7".
            if (isJustCalced) {
                AppPrefs.setJustCalced(context, false);
                if (calcKey.toString().contains("NUM")
                        || calcKey == CalcKey.DOT
                        || calcKey == CalcKey.PI
                        || calcKey == CalcKey.E
                        || calcKey == CalcKey.RAND) {
                    expressionEditText.getText().clear();
                    resultEditText.getText().clear();
                    AppPrefs.setLastOpAndNum(context, null);
                }
            } else {
                // Without a fresh result, the editor is re-seeded from the last formula on every press, with
                // '.' mapped to DECIMAL_SEPARATOR, rather than relying on the static editor's
                // contents.
                final String lastExpr = AppPrefs.getLastFormula(context).replace('.', LocaleFormat.decimalSeparator);
                expressionEditText.setText(lastExpr);
            }

            // Each key edits the static editor. NUM00 inserts two zeros, PLUSMINUS calls
            // toggleParentheses, PERCENT goes in as the "%" operator, and CLEAR also forgets the
            // repeat operation. RESULT evaluates in result mode.
            switch (calcKey) {
                case NUM0:
                    expressionEditText.insertDigit(0);
                    break;
                case NUM1:
                    expressionEditText.insertDigit(1);
                    break;
                case NUM2:
                    expressionEditText.insertDigit(2);
                    break;
                case NUM3:
                    expressionEditText.insertDigit(3);
                    break;
                case NUM4:
                    expressionEditText.insertDigit(4);
                    break;
                case NUM5:
                    expressionEditText.insertDigit(5);
                    break;
                case NUM6:
                    expressionEditText.insertDigit(6);
                    break;
                case NUM7:
                    expressionEditText.insertDigit(7);
                    break;
                case NUM8:
                    expressionEditText.insertDigit(8);
                    break;
                case NUM9:
                    expressionEditText.insertDigit(9);
                    break;
                case NUM00:
                    expressionEditText.insertDigit(0);
                    expressionEditText.insertDigit(0);
                    break;
                case DOT:
                    expressionEditText.insertDecimalPoint();
                    break;
                case PLUS:
                    expressionEditText.insertOperator("+");
                    break;
                case MINUS:
                    expressionEditText.insertOperator("-");
                    break;
                case MULTIPLY:
                    expressionEditText.insertOperator("*");
                    break;
                case DIVIDE:
                    expressionEditText.insertOperator("/");
                    break;
                case PLUSMINUS:
                    expressionEditText.toggleParentheses();
                    break;
                case PERCENT:
                    expressionEditText.insertOperator("%");
                    break;
                case CLEAR:
                    expressionEditText.getText().clear();
                    resultEditText.getText().clear();
                    AppPrefs.setLastOpAndNum(context, null);
                    break;
                case DIVIDEX:
                    expressionEditText.insertReciprocal();
                    break;
                case POWER:
                    expressionEditText.insertOperator("^");
                    break;
                case BRACKET:
                    expressionEditText.insertOpenParen();
                    break;
                case DEL:
                    expressionEditText.deleteBackward();
                    break;
                case RESULT: {
                    calculate(remoteViews, context, true);
                    break;
                }

                default:
                    break;
            }

            // Any edit discards the stored repeat operation, so the next "=" uses the expression's
            // own trailing operation, and the preview is then recomputed.
            if (calcKey != CalcKey.RESULT) {
                remoteViews.setTextViewText(R.id.calc_expression_textview, expressionEditText.getText());
                Logger.debug("inputKey, after: " + expressionEditText.getText(), TAG);

                AppPrefs.setLastOpAndNum(context, null);

                calculate(remoteViews, context, false);
            }

            // One RemoteViews carries the same expression to every placed instance, while sizes
            // come from each instance's own options. A failure on one id is printed and the loop
            // continues with the rest.
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            ComponentName widgetComponentName = new ComponentName(context, CalcFullAppWidget.class);
            int[] appWidgetIds = null;
            try {
                appWidgetIds = widgetManager.getAppWidgetIds(widgetComponentName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (appWidgetIds == null) {
                return;
            }
            for (int appWidgetId : appWidgetIds) {
                try {
                    setClickIntents(context, remoteViews, appWidgetId);
                    resizeDisplay(context, remoteViews, appWidgetId);
                    resizeKeypad(context, remoteViews, appWidgetId);
                    applyBackgroundTint(context, remoteViews, appWidgetId);
                    widgetManager.updateAppWidget(appWidgetId, remoteViews);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // AppWidgetProvider's onReceive dispatches the standard widget actions to onUpdate and the
        // other callbacks. "keypad_click" is not one of them, so the key handling above is the
        // whole of its processing.
        super.onReceive(context, intent);
    }

    /**
     * Rebuilds every given instance from the saved formula, with '.' mapped to the locale
     * separator, so "1.5+2" becomes "1,5+2" where ',' is used. Each instance gets fresh views,
     * click intents, a preview, sizes, tint and a full update.
     */
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Logger.debug("onUpdate, begin param appWidgetIds: " + Arrays.toString(appWidgetIds), TAG);
        if (expressionEditText == null) {
            expressionEditText = new CalcEditText(context);
            expressionEditText.setOnNumberChangedListener(newValue -> {
                AppPrefs.setLastFormula(context, expressionEditText.getText().toString());
            });
        }
        if (resultEditText == null) {
            resultEditText = new CalcEditText(context);
        }
        if (evaluator == null) {
            evaluator = new Calculator();
        }

        Logger.debug("onUpdate, getLastExpr: " + AppPrefs.getLastFormula(context), TAG);
        Logger.debug("onUpdate, getLastExpr replace: " + AppPrefs.getLastFormula(context).replace('.', LocaleFormat.decimalSeparator), TAG);

        final String lastExpr = AppPrefs.getLastFormula(context).replace('.', LocaleFormat.decimalSeparator);
        expressionEditText.setText(lastExpr);

        Logger.debug("onUpdate, mExpressionEt: " + expressionEditText.getText(), TAG);

        // An id array of exactly [0] is taken as a request to refresh all instances, and the real
        // ids are looked up. If that lookup throws, the [0] array is kept and used as is.
        if (appWidgetIds.length == 1 && appWidgetIds[0] == 0) {
            ComponentName widget = new ComponentName(context, CalcFullAppWidget.class);
            try {
                appWidgetIds = appWidgetManager.getAppWidgetIds(widget);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.debug("onUpdate, getAppWidgetIds appWidgetIds: " + Arrays.toString(appWidgetIds), TAG);
        }

        final int n = appWidgetIds.length;
        for (int i = 0; i < n; i++) {
            int appWidgetId = appWidgetIds[i];
            Logger.debug("onUpdate, appWidgetId: " + appWidgetId, TAG);

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_appwidget_calc_full);

            setClickIntents(context, remoteViews, appWidgetId);

            Logger.debug("onUpdate, calc_expression_textview to : " + expressionEditText.getText(), TAG);
            remoteViews.setTextViewText(R.id.calc_expression_textview, expressionEditText.getText());
            // Preview mode fills the result line from the seeded expression without saving history
            // or changing the just-calculated flag.
            calculate(remoteViews, context, false);

            resizeDisplay(context, remoteViews, appWidgetId);
            resizeKeypad(context, remoteViews, appWidgetId);
            applyBackgroundTint(context, remoteViews, appWidgetId);

            try {
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger.debug("onUpdate, end", TAG);

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

}
