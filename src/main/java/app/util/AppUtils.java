/*
 * Static helpers for formatting durations and date differences as localized plural text,
 * estimating salary deductions and building their share text, file and bitmap I/O, string and URL
 * helpers, preferences, signature checks, animations and per-locale unit lists. The class has no
 * fields, so methods share no state beyond the "share_date" preferences file, the application
 * context from PApplication and the system locale. Several methods chain: copyFileToPath checks
 * with isFile2 and then calls copyStreamToFile, loadBitmapWithOrientation reads EXIF orientation
 * and then calls decodeSampledBitmap and rotateBitmap, and verifySignature runs generatePublicKey
 * and then verify. buildSalaryShareText reads the map keys that calculateSalaryDeductions writes,
 * and serializeToString and deserializeFromString form a round trip through ISO-8859-1 strings.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.bellatia.calc.R;
import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.unit.AngleUnit;
import com.bellatia.calc.unit.AreaUnit;
import com.bellatia.calc.unit.DataUnit;
import com.bellatia.calc.unit.EnergyUnit;
import com.bellatia.calc.unit.ForceUnit;
import com.bellatia.calc.unit.FuelEconomyUnit;
import com.bellatia.calc.unit.LengthUnit;
import com.bellatia.calc.unit.MassUnit;
import com.bellatia.calc.unit.PowerUnit;
import com.bellatia.calc.unit.PressureUnit;
import com.bellatia.calc.unit.SpeedUnit;
import com.bellatia.calc.unit.TemperatureUnit;
import com.bellatia.calc.unit.TimeUnit2;
import com.bellatia.calc.unit.VolumeUnit;
import com.bellatia.calc.db.SalaryHistoryTable;
import com.bellatia.calc.ui.fragment.SalaryFragment;
import com.bellatia.calc.utils.LocaleUtils;
import com.bellatia.libjee.utils.BdHttp;
import com.bellatia.libjee.utils.DateTime;
import com.bellatia.libjee.utils.PApplication;

import org.joda.time.Days;
import org.joda.time.Period;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class AppUtils {

    /**
     * Splits a duration in seconds into seconds, minutes, hours and then days, stopping at the
     * unit named by unit: 's', 'm' or 'h' keep everything in that unit, 'D' keeps all days, 'W'
     * splits days into weeks, and any other char splits days into 365-day years. The non-zero
     * parts are joined with spaces, largest first, through plural resources. Example with 'D' and
     * 90061: 1 s, then 1501.02 min gives 1 min, 25.02 h gives 1 h and 1.04 d gives 1 day. Zero
     * yields "".
     */
    public static String formatDuration(Context context, double amount, char unit) {
        String str = "";

        boolean isNegative = false;

        if (amount < 0) {
            isNegative = true;
        }

        // The sign is removed here and restored as a '-' prefix at the end, so the % and / steps
        // below only see non-negative values.
        if (isNegative) {
            amount = amount * -1;
        }

        double s = amount;
        double rest = 0;
        double m = 0;
        double h = 0;
        double d = 0;
        double y = 0;
        double w = 0;

        // s
        if (unit == 's') {
            // second
        } else {
            // For any unit but 's', s keeps the remainder below 60 with its fraction, and rest
            // becomes the total in fractional minutes. With 's', rest stays 0 and every later
            // block is skipped, so 3725 prints as 3725 seconds.
            s = amount % 60;
            rest = amount / 60;
        }

        // m
        if (rest > 0) {
            // With unit 'm', all remaining whole minutes go into m and rest is zeroed, so no hours
            // or days are split off; e.g. 7265 s gives 5 s and 121 min.
            if (unit == 'm') {
                // minute
                m = (int) rest;
                rest = 0;
            } else {
                // Otherwise only the truncated minutes below 60 are kept, and rest carries on as
                // fractional hours.
                m = (int) (rest % 60);
                rest = rest / 60;
            }
        }

        // h
        if (rest > 0) {
            // Unit 'h' puts all whole hours in h and stops; otherwise hours wrap at 24 and rest
            // becomes fractional days.
            if (unit == 'h') {
                // hour
                h = (int) rest;
                rest = 0;
            } else {
                h = (int) (rest % 24);
                rest = rest / 24;
            }
        }

        // d
        if (rest > 0) {
            // w and y stay 0 unless their branch runs. With 'W', 10.5 days gives 1 week and 3
            // days. With an unlisted unit, 400 days gives 1 year and 35 days.
            if (unit == 'D') {
                // day
                d = (int) rest;
            } else if (unit == 'W') {
                w = (int) (rest / 7);
                d = (int) (rest % 7);
            } else  {
                y = (int) (rest / 365);
                d = (int) (rest % 365);
            }
        }

        Resources res = context.getResources();

        // Each part is prepended, so the text reads largest unit first. Quantity 1 picks the
        // singular form only when the value is exactly 1, otherwise 2 picks the other form, so 1.5
        // seconds takes the other form.
        if (s > 0) {
            str = res.getQuantityString(R.plurals.second_duration, s == 1 ? 1 : 2, NumberFormatter.formatPlain(s, 5));
        }
        if (m > 0) {
            if (str.length() > 0) {
                str = " " + str;
            }
            str = res.getQuantityString(R.plurals.minute_duration, m == 1 ? 1 : 2, NumberFormatter.formatPlain(m, 5)) + str;
        }
        if (h > 0) {
            if (str.length() > 0) {
                str = " " + str;
            }
            str = res.getQuantityString(R.plurals.hour_duration, h == 1 ? 1 : 2, NumberFormatter.formatPlain(h, 5)) + str;
        }
        if (d > 0) {
            if (str.length() > 0) {
                str = " " + str;
            }
            str = res.getQuantityString(R.plurals.day_duration, d == 1 ? 1 : 2, NumberFormatter.formatPlain(d, 5)) + str;
        }
        if (w > 0) {
            if (str.length() > 0) {
                str = " " + str;
            }
            str = res.getQuantityString(R.plurals.week_duration, w == 1 ? 1 : 2, NumberFormatter.formatPlain(w, 5)) + str;
        }
        if (y > 0) {
            if (str.length() > 0) {
                str = " " + str;
            }
            str = res.getQuantityString(R.plurals.year_duration, y == 1 ? 1 : 2, NumberFormatter.formatPlain(y, 5)) + str;
        }

        if (isNegative) {
            str = "-" + str;
        }

        return str;
    }

    /**
     * Converts System.nanoTime to whole milliseconds. That clock is monotonic with an arbitrary
     * origin, so the result only means something as a difference between two calls, not as a time
     * of day.
     */
    public static double nowMillis() {
        return TimeUnit.MILLISECONDS.convert(System.nanoTime(), TimeUnit.NANOSECONDS);
    }

    /**
     * Evaluates one of two log10 formulas chosen by isMale. The male branch uses
     * log10(visibleAxilla - inchToCmConstant). The female branch adds chestSize inside the first
     * log and uses other coefficients and offset. A log argument of zero gives -Infinity and a
     * negative one gives NaN, which then carries into the result.
     */
    public static double calculateLogMetod(boolean isMale, double longToLong, double visibleAxilla, double inchToCmConstant, double chestSize) {
        if (isMale)
            return Math.log10(visibleAxilla - inchToCmConstant) * 86.01 - Math.log10(longToLong) * 70.041 + 30.3;
        else
            return Math.log10(visibleAxilla + chestSize - inchToCmConstant) * 163.205 - Math.log10(longToLong) * 97.684 - 104.912;
    }

    /**
     * Computes (transitionContract - value) / maxMoButton + financeYear; e.g. value 2, financeYear
     * 10, transitionContract 6 and maxMoButton 2 give 12. A zero maxMoButton yields an infinite or
     * NaN float rather than an exception.
     */
    public static float mapValue(float value, float financeYear, float transitionContract, float maxMoButton) {
        return (transitionContract - value) / maxMoButton + financeYear;
    }

    /**
     * Computes financeYear - (transitionContract - value) * maxMoButton; with the same numbers 2,
     * 10, 6 and 2 it gives 2.
     */
    public static float unmapValue(float value, float financeYear, float transitionContract, float maxMoButton) {
        return financeYear - (transitionContract - value) * maxMoButton;
    }

    /**
     * Computes transitionContract - (financeYear - value) / productCode; e.g. value 4, financeYear
     * 10, transitionContract 6 and productCode 3 give 4.
     */
    public static float mapValueFromEnd(float value, float financeYear, float transitionContract, float productCode) {
        return transitionContract - (financeYear - value) / productCode;
    }

    /**
     * Returns the product of the three last parameters plus value; e.g. value 1 with 2, 3 and 4
     * gives 25.
     */
    public static float mapValueBackwards(float value, float financeYear, float transitionContract, float productCode) {
        return transitionContract * financeYear * productCode + value;
    }

    /**
     * View elevation Z exists only from Lollipop on, so older versions report 0.
     */
    public static float getViewZ(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return view.getZ();
        else
            return 0;
    }

    /**
     * Converts to HSV and scales only the value (brightness) component, keeping hue and
     * saturation; a factor of 0.5 halves it. HSVToColor without an alpha argument returns a fully
     * opaque color, so the input alpha is not carried over.
     */
    public static int scaleColorBrightness(int color, float contractStartDate) {
        float[] startDate = new float[3];
        Color.colorToHSV(color, startDate);
        startDate[2] *= contractStartDate;
        return Color.HSVToColor(startDate);
    }

    /**
     * Computes (value + opposite - 1) % opposite, which steps an index back by one with
     * wraparound: with opposite 5, value 0 gives 4 and value 3 gives 2. opposite 0 throws
     * ArithmeticException, and a value below 1 - opposite gives a negative result because Java's %
     * keeps the sign.
     */
    public static int wrapIndex(int value, int opposite) {
        return (value + opposite - 1) % opposite;
    }

    /**
     * Looks a resource name up in the context's own package through Resources.getIdentifier. It
     * returns -1 when context is null or the lookup throws. getIdentifier itself returns 0 when no
     * such resource exists, so callers must treat both 0 and -1 as not found.
     */
    public static int getResourceId(Context context, String resName, String defType) {
        int strID;
        try {
            String sdkScheme;
            sdkScheme = "";
            if (TextUtils.isEmpty(sdkScheme) && context != null) {
                sdkScheme = context.getPackageName();
            }
            if (!TextUtils.isEmpty(sdkScheme)) {
                strID = context != null ? context.getResources().getIdentifier(resName, defType, sdkScheme) : -1;
            } else {
                strID = -1;
            }
        } catch (Exception e) {
            strID = -1;
        }
        return strID;
    }

    /**
     * Multiplies by the display density and truncates toward zero; e.g. 10 dp at density 2.625 is
     * 26.25, returned as 26.
     */
    public static int dpToPx(Resources res, float dp) {
        return (int) (dp * res.getDisplayMetrics().density);
    }

    /**
     * An empty array returns false, so only a non-empty array of zeros counts; a null array
     * throws.
     */
    public static boolean allZero(int[] arr) {
        if (arr.length < 1) {
            return false;
        }

        for (int num : arr) {
            if (num != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns "3g" for any mobile connection whatever its generation, "wifi" for Wi-Fi and the
     * system's type name for other types. It returns an empty string when no active network is
     * connected.
     */
    public static String getNetworkTypeName(Context context) {
        StringBuilder sb = new StringBuilder();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo n = cm.getActiveNetworkInfo();
        if (n != null && n.isConnected()) {
            String typeName = n.getTypeName();
            int type = n.getType();
            if (type == ConnectivityManager.TYPE_MOBILE) {
                sb.append("3g");
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                sb.append("wifi");
            } else {
                sb.append(typeName);
            }
        }

        return sb.toString();
    }

    /**
     * Prefers the app-specific external pictures directory and falls back to internal files when
     * external storage is unavailable; e.g. rowId 7 yields <dir>/dday_7.jpg. The file is neither
     * created nor checked here.
     */
    public static String getDdayImagePath(int rowId) {
        File externalDir = PApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (externalDir == null) {
            externalDir = PApplication.getAppContext().getFilesDir();
            if (externalDir == null)
                return null;
        }
        return externalDir.getAbsolutePath() + "/dday_" + rowId + ".jpg";
    }

    /**
     * Picks the directory the same way as getDdayImagePath and returns the directory itself. It
     * returns null only when both locations are unavailable.
     */
    public static String getPictureDirPath() {
        File externalDir = PApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (externalDir == null) {
            externalDir = PApplication.getAppContext().getFilesDir();
            if (externalDir == null)
                return null;
        }
        return externalDir.getAbsolutePath();
    }

    /**
     * Form-encodes content, so spaces become '+', with ISO-8859-1 when charset is null. An unknown
     * charset name comes out as the unchecked IllegalArgumentException instead of the checked
     * exception.
     */
    public static String urlEncode(final String content, String charset) {
        try {
            return URLEncoder.encode(content, charset != null ? charset : "ISO-8859-1");
        } catch (UnsupportedEncodingException problem) {
            throw new IllegalArgumentException(problem);
        }
    }

    /**
     * Joins the headers in list order as name=value pairs separated by '&', both sides encoded
     * with ISO-8859-1. A null value gives "name=". e.g. a=1 and b with value "x y" yield
     * a=1&b=x+y, and an empty list yields "".
     */
    public static String buildQueryString(List<? extends BdHttp.Header2> headers) {
        final StringBuilder result = new StringBuilder();
        for (BdHttp.Header2 header : headers) {
            final String name = AppUtils.urlEncode(header.getName(), "ISO-8859-1");
            final String value = header.getValue();
            final String val = (value != null) ? AppUtils.urlEncode(value, "ISO-8859-1") : "";
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(name);
            result.append("=");
            result.append(val);
        }
        return result.toString();
    }

    /**
     * Returns the last length characters, the whole string once length reaches its size, or "" for
     * a negative length; e.g. ("abcdef", 2) gives "ef". A null source throws.
     */
    public static String rightSubstring(String source, int length) {
        if (length < 0) {
            return "";
        }

        if (length >= source.length()) {
            return source;
        } else {
            return source.substring(source.length() - length, source.length());
        }
    }

    /**
     * Counterpart of rightSubstring that takes from the start: ("abcdef", 2) gives "ab".
     */
    public static String leftSubstring(String source, int length) {
        if (length < 0) {
            return "";
        }

        if (length >= source.length()) {
            return source;
        } else {
            return source.substring(0, length);
        }
    }

    // File

    public static long copyStreamToFile(InputStream in, String filePath) {
        // Copies the stream into filePath, creating or truncating the file, and returns the number
        // of bytes written. It returns -1 when an argument is null or an IOException occurs. Only
        // the output stream is closed here, so the caller still owns in, and bytes written before
        // a failure stay in the file.
        long fileSize = -1;
        if (in == null || filePath == null)
            return fileSize;

        OutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            // Set to 0 only after the file has opened, so an empty stream returns 0 while a file
            // that cannot be opened returns -1.
            fileSize = 0;

            byte[] buf = new byte[4096];
            int len;
            // The loop ends on the first read that returns 0 or -1.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
                fileSize += len;
            }
        } catch (IOException e) {
            e.printStackTrace();
            fileSize = -1;
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
            }
        }
        return fileSize;
    }

    /**
     * Returns -1 without touching anything unless fromPath is an existing regular file and toPath
     * is non-null. Otherwise it returns the byte count from copyStreamToFile, or -1. This method
     * opens and closes the input stream, because copyStreamToFile leaves it open.
     */
    public static long copyFileToPath(String fromPath, String toPath) {
        long fileSize = -1;
        if (toPath == null || !AppUtils.isFile2(fromPath))
            return fileSize;

        InputStream in = null;
        try {
            in = new FileInputStream(fromPath);
            fileSize = AppUtils.copyStreamToFile(in, toPath);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
            }
        }
        return fileSize;
    }

    /**
     * Clamps the requested range to the string: ("hello", 1, 10) gives "ello". A start outside [0,
     * length) or a non-positive length gives "". A null source throws.
     */
    public static String substringSafe(String sourceString, int start, int length) {
        if (start < 0 || start >= sourceString.length()) {
            return "";
        }

        // Shortens length so the end index never passes the string's end.
        if (start + length >= sourceString.length()) {
            length = sourceString.length() - start;
        }

        if (length <= 0) {
            return "";
        }

        return sourceString.substring(start, start + length);
    }

    /**
     * Deletes only regular files. Null, missing paths and directories all return false without
     * deleting; otherwise the result of File.delete is returned.
     */
    public static boolean deleteFileIfExists(String path) {
        if (path == null) {
            return false;
        }

        if (!isFile2(path)) {
            return false;
        }

        File file = new File(path);
        return file.delete();
    }

    /**
     * Returns the last path segment as File.getName gives it, e.g. "/a/b.jpg" gives "b.jpg". Null
     * or empty input returns null.
     */
    public static String getFileName(String path) {
        String ret = null;
        if (TextUtils.isEmpty(path))
            return ret;

        File file = new File(path);
        ret = file.getName();
        return ret;
    }

    /**
     * Joins with one '/' at the seam: ("a", "b") and ("a/", "/b") both give "a/b", and ("a/", "/")
     * gives "a/". A null parent returns null, and a null path returns parent unchanged.
     */
    public static String joinPath(String parent, String path) {
        String result = null;
        if (parent == null) {
            return result;
        } else {
            result = parent;
        }

        if (path == null) {
            return result;
        }

        if (parent.endsWith("/")) {
            if (path.startsWith("/")) {
                // Drops the path's leading slash because parent already ends with one; a path of
                // just "/" adds nothing.
                result = parent + (1 >= path.length() ? "" : path.substring(1));
            } else {
                result = parent + path;
            }
        } else {
            if (path.startsWith("/")) {
                result = parent + path;
            } else {
                result = parent + "/" + path;
            }
        }

        return result;
    }

    /**
     * Accepts null: false for null, for missing paths and for directories.
     */
    public static boolean isFile2(String path) {
        if (path == null) {
            return false;
        }

        return new File(path).isFile();
    }

    /**
     * Accepts null and returns false for it; otherwise gives File.isDirectory.
     */
    public static boolean isDirectory2(String path) {
        if (path == null) {
            return false;
        }

        boolean result = new File(path).isDirectory();
        return result;
    }

    // network

    // string

    public static boolean startsWithLetter(final String text) {
        // Only ASCII a-z and A-Z count, so text starting with a digit, a space or an accented
        // letter such as 'é' returns false. Null or empty text also returns false.
        if (text == null || text.length() == 0) {
            return false;
        }

        char ch = text.charAt(0);
        if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
            return true;
        }

        return false;
    }

    /**
     * Splits by a regular expression, not a literal, so characters such as '.' or '|' must be
     * escaped. String.split drops trailing empty pieces, so ("a,b,,", ",", 2) sees only two pieces
     * and returns "". An index past the end returns "", and a negative index throws.
     */
    public static String splitAndGet(String str, String regex, int index) {
        String[] arr = str.split(regex);
        if (index >= arr.length) {
            return "";
        }

        return arr[index];
    }

    /**
     * Reads a whole file as text. It returns null when path is not a regular file and wraps an
     * IOException in a RuntimeException.
     */
    public static String readFileToString(String path) {
        String ret = null;
        if (!AppUtils.isFile2(path))
            return ret;

        BufferedReader br = null;
        try {
            StringBuilder sb = new StringBuilder();
            // InputStreamReader here decodes with the platform default charset.
            br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(path))));
            File file = new File(path);
            // The buffer is sized from the file's length in bytes and only limits each chunk,
            // since the loop appends however many chars each read returns. A zero-length file
            // gives a zero-size buffer, read returns 0 and the result is "".
            char buf[] = new char[(int) file.length()];
            int n;
            while ((n = br.read(buf)) > 0) {
                sb.append(buf, 0, n);
            }

            ret = sb.toString();
        } catch (IOException e) {
            throw new RuntimeException("IO problem in toString", e);
        } finally {
            try {
                if (br != null)
                    br.close();
            } catch (IOException e) {
            }
        }

        return ret;
    }

    /**
     * Copies each element through optString, so numbers and booleans become their text form. A
     * null array returns null, and an empty array returns an empty list.
     */
    public static ArrayList<String> jsonArrayToList(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        int len = jsonArray.length();
        ArrayList<String> list = new ArrayList<String>(len);
        for(int i = 0; i < len; i++) {
            list.add(jsonArray.optString(i));
        }

        return list;
    }

    /**
     * Joins the elements with ';' and replaces each null or empty element with str3: {"a", null,
     * "c"} with str3 "-" gives "a;-;c". str is only checked for null: a null strings array or a
     * null str returns "".
     */
    public static String joinWithSeparator(String[] strings, String str, String str3) {
        String result = "";

        if (strings == null || str == null) {
            return result;
        }

        int i = 0;
        for (String string : strings) {
            if (i > 0) {
                result = String.format("%s;", result);
            }

            if (string == null || string.length() == 0) {
                string = str3;
            }

            result = String.format("%s%s", result, string);
            i++;
        }

        return result;
    }

    /**
     * Returns 0 for null, empty, non-numeric or out-of-range text, so a result of 0 cannot tell
     * "0" from a parse failure.
     */
    public static int parseIntSafe(String value) {
        int result = 0;
        try {
            result = Integer.parseInt(value);
        } catch (Exception e) {
        }

        return result;
    }

    // Bitmap

    public static Bitmap decodeBitmapFile(final String filePath) {

        Bitmap bm = null;
        // A missing file returns null without decoding, and a null filePath throws from the File
        // constructor.
        if (!new File(filePath).exists()) {
            return bm;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        try {
            // This bounds-only pass fills opts.outWidth and outHeight, but those values are not
            // read afterwards; the second decodeFile does the real decode.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, opts);
            opts.inJustDecodeBounds = false;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inDither = true;

            bm = BitmapFactory.decodeFile(filePath, opts);
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
            // On OutOfMemoryError a collection is requested and the decode is retried once with
            // RGB_565, which uses 2 bytes per pixel instead of 4. A second failure leaves the
            // result null.
            System.gc();
            try {
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                bm = BitmapFactory.decodeFile(filePath, opts);
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            } catch (OutOfMemoryError oome) {
                oome.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bm;
    }

    /**
     * Rotates by degree around the bitmap's centre; a degree of 0 or less returns original
     * unchanged. When a new bitmap is created the original is recycled, so callers must not draw
     * or reuse original afterwards. Errors, including OutOfMemoryError, reach the caller.
     */
    public static Bitmap rotateBitmap(Bitmap original, int degree) {
        if (original == null) {
            return null;
        }

        Bitmap bitmap = original;
        if (degree > 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree, (float) original.getWidth() / 2, (float) original.getHeight() / 2);

            try {
                // createBitmap with the matrix sizes the result to the rotated bounds, so a 90 or
                // 270 degree turn swaps width and height; filter true smooths the resampling.
                Bitmap rotatedBitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
                if (original != rotatedBitmap) {
                    original.recycle();
                }

                bitmap = rotatedBitmap;

            } catch (OutOfMemoryError e) {
                throw e;
            } catch (Exception e) {
                throw e;
            }
        }

        return bitmap;
    }

    /**
     * Loads an image upright: reads the EXIF orientation, decodes with decodeSampledBitmap and
     * then turns the bitmap with rotateBitmap. Returns null for a null path or when decoding
     * yields nothing.
     */
    public static Bitmap loadBitmapWithOrientation(final String filePath) {
        if (filePath == null) {
            return null;
        }

        //get the image rotation angle
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations are mapped. Flipped or transposed orientations, a
            // missing tag and an unreadable file all leave degree at 0.
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
        }

        //load the bitmap
        Bitmap bitmap = null;
        Bitmap rotatedBitmap = null;
        int inSampleSize = 1;
        // Makes up to five attempts. Each OutOfMemoryError recycles the decoded bitmap and doubles
        // the sample size through 1, 2, 4, 8 and 16, so the image is decoded smaller before the
        // next rotation. A null decode ends the method at once with null.
        for (int i = 0; i < 5; i++) {
            try {
                // With inSampleSize 1, decodeSampledBitmap picks its own sample size from the
                // image height.
                bitmap = decodeSampledBitmap(filePath, inSampleSize);
                if (bitmap == null) {
                    return null;
                }
                rotatedBitmap = rotateBitmap(bitmap, degree);
                if (rotatedBitmap != null) {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                if (!bitmap.isRecycled())
                    bitmap.recycle();
                inSampleSize *= 2;
            }
        }

        return rotatedBitmap;
    }

    public static Bitmap decodeBitmap(String path) {
        return decodeSampledBitmap(path, 1);
    }

    /**
     * Decodes pathName with a sample size; values above 1 are used as given, otherwise one is
     * derived from the image height. Returns null for a null or non-file path, or when all five
     * decode attempts produce nothing.
     */
    public static Bitmap decodeSampledBitmap(String pathName, int inSampleSize) {

        if (pathName == null || !isFile2(pathName))
            return null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // inJustDecodeBounds makes decodeFile return null and fill only outWidth and outHeight, so
        // bitmap starts as null.
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);

        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        if (inSampleSize > 1) {
            options.inSampleSize = inSampleSize;
        } else {
            if (options.outHeight > 2048) {
                // Heights above 2048 pixels get ceil(height / 2048); e.g. 5000 px gives ceil(2.44)
                // = 3, and 4096 px gives 2.
                options.inSampleSize = (int) Math.ceil(options.outHeight / 2048.0f);
            } else {
                options.inSampleSize = 1;
            }
        }

        // retry up to 5 times, doubling the sample size on out of memory
        for (int i = 0; i < 5; i++) {
            try {
                // An OutOfMemoryError doubles inSampleSize before the next attempt. A null result
                // without an error retries with the same options, and other exceptions and errors
                // are only printed.
                bitmap = BitmapFactory.decodeFile(pathName, options);
                if (bitmap != null) {
                    return bitmap;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error t) {
                if (t instanceof OutOfMemoryError) {
                    options.inSampleSize *= 2;
                } else {
                    t.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * Reads only the header for the pixel size and returns it as a Rect at the origin, without
     * decoding pixels. Returns null for a null or non-file path.
     */
    public static Rect getImageBounds(String path) {
        if ((path == null) || (!isFile2(path))) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new Rect(0, 0, options.outWidth, options.outHeight);
    }

    /**
     * Compresses to JPEG in memory at quality (0 to 100) first, then creates or overwrites
     * filePath with those bytes. Returns false if any step throws or a close fails.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, java.lang.String filePath, int quality) {
        if (bitmap == null) {
            return false;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);

        boolean result = true;
        FileOutputStream out = null;

        try {
            File file = new File(filePath);
            file.createNewFile();
            out = new FileOutputStream(file);

            out.write(bos.toByteArray());
            out.close();
            bos.close();

        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            try {
                // Closing a second time after the close in the try has no effect on these streams,
                // and it still closes the file when the write throws.
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                 result = false;
            }

            try {
                bos.close();
            } catch (IOException e) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Java-serializes o and keeps the bytes in a String through ISO-8859-1, which maps each byte
     * value 0 to 255 to exactly one char, so deserializeFromString can recover the same bytes.
     * Returns "" on IOException, which includes an object that is not Serializable.
     */
    public static String serializeToString(Object o) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream stream = null;
        try {
            stream = new ObjectOutputStream(baos);
            stream.writeObject(o);
            byte[] bytes = baos.toByteArray();
            stream.flush();
            stream.close();

            return new String(bytes, "ISO-8859-1");
        } catch (IOException e) {
        }

        return "";
    }

    /**
     * Reverses serializeToString: gets the bytes back through ISO-8859-1 and reads one object. Any
     * failure, including a null or empty string or a missing class, returns null, so a failure
     * cannot be told apart from a stored null.
     */
    public static Object deserializeFromString(String string) {
        try {
            byte[] bytes1 = string.getBytes("ISO-8859-1");
            ByteArrayInputStream bis = new ByteArrayInputStream(bytes1);
            ObjectInputStream ois = new ObjectInputStream(bis);
            Object o = ois.readObject();
            ois.close();
            bis.close();
            return o;
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Returns obj unchanged so the check can be used inline; null throws NullPointerException
     * carrying message.
     */
    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }

    /**
     * Prepends a ValueAnimator that changes nothing but lasts as long as the longest child's start
     * delay plus duration, then plays all together; e.g. children of 100 + 200 and 0 + 250 give
     * 300. The list is changed in place, so it must be modifiable, and each call on the same list
     * adds another such animator.
     */
    public static void playAnimatorsTogether(AnimatorSet animSet, List<Animator> animators) {
        int animCount = animators.size();
        long longestDuration = 0;
        for (int a = 0; a < animCount; a++) {
            Animator anim = animators.get(a);
            long duration = anim.getStartDelay() + anim.getDuration();
            longestDuration = Math.max(longestDuration, duration);
        }
        ValueAnimator keepTimeAnimator = ValueAnimator.ofInt(0, 0);
        keepTimeAnimator.setDuration(longestDuration);
        animators.add(0, keepTimeAnimator);
        animSet.playTogether(animators);
    }

    /**
     * Builds a 200 ms pop around the view's centre. It scales from fromScale up to fromScale *
     * toScale over 100 ms while slowing down, then from 100 ms back down over 100 ms while
     * speeding up; e.g. 1 and 1.2 go 1, 1.2, 1. AnimationSet(false) lets each half keep its own
     * interpolator.
     */
    public static AnimationSet createScaleAnimation(float fromScale, float toScale) {
        AnimationSet rimSet = new AnimationSet(false);

        ScaleAnimation s1 = new ScaleAnimation(
                fromScale,
                fromScale * toScale,
                fromScale,
                fromScale * toScale,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
        );
        s1.setDuration(100);
        s1.setInterpolator(new DecelerateInterpolator());
        rimSet.addAnimation(s1);

        ScaleAnimation deflate = new ScaleAnimation(
                fromScale * toScale,
                fromScale,
                fromScale * toScale,
                fromScale,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
        );
        deflate.setDuration(100);
        deflate.setStartOffset(100);
        deflate.setInterpolator(new AccelerateInterpolator());
        rimSet.addAnimation(deflate);

        return rimSet;
    }

    /**
     * Returns null when tint or tintMode is null. Otherwise it takes the tint color for the
     * drawable's current state, transparent when the list has no match, and wraps it in a filter
     * with the given mode.
     */
    @Nullable
    public static PorterDuffColorFilter createTintFilter(
            Drawable drawable, @Nullable ColorStateList tint, @Nullable PorterDuff.Mode tintMode) {
        if (tint == null || tintMode == null) {
            return null;
        }
        int color = tint.getColorForState(drawable.getState(), Color.TRANSPARENT);
        return new PorterDuffColorFilter(color, tintMode);
    }

    /**
     * Maps the integer codes 3, 5, 9, 14, 15 and 16 to SRC_OVER, SRC_IN, SRC_ATOP, MULTIPLY,
     * SCREEN and ADD. Any other value returns defaultMode as passed, null included.
     */
    public static PorterDuff.Mode toPorterDuffMode(int value, PorterDuff.Mode defaultMode) {
        PorterDuff.Mode mode;
        switch (value) {
            case 3:
                mode = PorterDuff.Mode.SRC_OVER;
                break;
            case 5:
                mode = PorterDuff.Mode.SRC_IN;
                break;
            case 9:
                mode = PorterDuff.Mode.SRC_ATOP;
                break;
            case 14:
                mode = PorterDuff.Mode.MULTIPLY;
                break;
            case 15:
                mode = PorterDuff.Mode.SCREEN;
                break;
            case 16:
                mode = PorterDuff.Mode.ADD;
                break;
            default:
                mode = defaultMode;
                break;
        }
        return mode;
    }

    /**
     * Opens url with an ACTION_VIEW intent. A null url throws a plain Exception, and startActivity
     * throws ActivityNotFoundException when nothing can handle the intent.
     */
    public static void openUrl(Context context, String url) throws Exception {
        if (url == null)
            throw new Exception("url is null");

        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
        context.startActivity(intent);
    }

    // preferences

    public static void savePreference(Context context, String key, Object value) {
        // The type comes from the runtime class name, read before the context check, so value must
        // be non-null. Only String, Integer, Boolean, Float and Long are stored; any other type
        // writes nothing, though the empty edit is still applied.
        String type = value.getClass().getSimpleName();
        if (context == null)
            return;

        // The application context is used, so the same file is reached whatever context is passed;
        // the name and private mode match getPreference.
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences("share_date",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if ("String".equals(type)) {
            editor.putString(key, (String) value);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) value);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) value);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) value);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) value);
        }

        // apply updates the in-memory values at once and writes to disk in the background, without
        // returning a result.
        editor.apply();
    }

    /**
     * The runtime type of val picks the getter, so a stored value must be read with a default of
     * the same type; otherwise SharedPreferences throws ClassCastException. A null context, a null
     * default or an unsupported type returns val without reading.
     */
    public static Object getPreference(Context context, String key, Object val) {
        if (context == null)
            return val;

        String type;
        if (val != null)
            type = val.getClass().getSimpleName();
        else
            type = "";

        Object result = null;

        SharedPreferences settings = context.getSharedPreferences("share_date", Context.MODE_PRIVATE);
        if ("String".equals(type)) {
            result = settings.getString(key, (String) val);
        } else if ("Integer".equals(type)) {
            result = settings.getInt(key, (Integer) val);
        } else if ("Boolean".equals(type)) {
            result = settings.getBoolean(key, (Boolean) val);
        } else if ("Float".equals(type)) {
            result = settings.getFloat(key, (Float) val);
        } else if ("Long".equals(type)) {
            result = settings.getLong(key, (Long) val);
        } else {
            result = val;
        }

        return result;
    }

    // security

    public static boolean verifySignature(String signingKey, String signedData, String signature) {
        // Any empty argument logs and returns false at once. Otherwise the key is built and
        // checked by verify, but a malformed key is not reported as false: it leaves as
        // IllegalArgumentException from generatePublicKey.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signingKey) || TextUtils.isEmpty(signature)) {
            Log.e("IABUtil/Security", "Purchase verification failed: missing data.");
            return false;
        }

        PublicKey key = generatePublicKey(signingKey);
        return verify(key, signature, signedData);
    }

    /**
     * Decodes the Base64 text into X.509 SubjectPublicKeyInfo bytes and builds an RSA public key.
     * Bad Base64 throws IllegalArgumentException from Base64.decode. An unusable key spec is
     * logged and rethrown as IllegalArgumentException, and a missing RSA algorithm becomes
     * RuntimeException.
     */
    private static PublicKey generatePublicKey(String encodedPublicKey) {
        try {
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            Log.e("IABUtil/Security", "Invalid key specification.");
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Decodes the Base64 signature and checks it as SHA1withRSA over signedData's bytes; each
     * failure, decoding included, is logged and returns false. getBytes without a charset uses the
     * platform default, so the signed bytes must have been produced with the same encoding.
     */
    private static boolean verify(PublicKey publicKey, String signature, String signedData) {
        byte[] signatureBytes;
        try {
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.e("IABUtil/Security", "Base64 decoding failed.");
            return false;
        }
        try {
            Signature signatureAlgorithm = Signature.getInstance("SHA1withRSA");
            signatureAlgorithm.initVerify(publicKey);
            signatureAlgorithm.update(signedData.getBytes());
            if (!signatureAlgorithm.verify(signatureBytes)) {
                Log.e("IABUtil/Security", "Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            Log.e("IABUtil/Security", "NoSuchAlgorithmException.");
            return false;
        } catch (InvalidKeyException e) {
            Log.e("IABUtil/Security", "Invalid key specification.");
            return false;
        } catch (SignatureException e) {
            Log.e("IABUtil/Security", "Signature exception.");
            return false;
        }
    }

    // util

    public static boolean isViewVisible(View view) {
        // Checks only the view itself: from KitKat on it must be attached to a window, and it must
        // be VISIBLE with alpha not exactly 0. A hidden parent, zero size or being scrolled off
        // screen is not detected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !view.isAttachedToWindow())
            return false;
        if (view.getVisibility() != View.VISIBLE)
            return false;
        if (view.getAlpha() == 0f)
            return false;

        return true;
    }

    /**
     * Logs under a fixed tag and uses the tag argument as the message; a null exception logs
     * nothing.
     */
    public static void logError(String tag, Exception e) {
        if (e != null)
            Log.e("OMIDLIB", tag, e);
    }

    /**
     * Adds a duration in seconds to calendar, which is changed in place and returned. The split
     * matches formatDuration's default path: seconds below 60, minutes below 60, hours below 24,
     * then 365-day years and leftover days, each added as its own field with the sign restored.
     * e.g. 31,622,400 s (366 days) adds 1 day and then 1 year.
     */
    public static Calendar addDurationToCalendar(Calendar calendar, double duration) {
        boolean isNegative = false;
        if (duration < 0) {
            isNegative = true;
        }
        if (isNegative) {
            duration = duration * -1;
        }

        double s = 0;
        double rest = 0;
        double m = 0;
        double h = 0;
        double d = 0;
        double y = 0;

        // s
        s = duration % 60;
        rest = duration / 60;

        // m
        if (rest > 0) {
            m = (int) (rest % 60);
            rest = rest / 60;
        }

        // h
        if (rest > 0) {
            h = (int) (rest % 24);
            rest = rest / 24;
        }

        // d
        if (rest > 0) {
            y = (int) (rest / 365);
            d = (int) (rest % 365);
        }

        Calendar cal = calendar;
        // Fractional seconds are truncated by the int cast. Smaller units go first, so each later
        // field is added to a calendar already moved by the ones before.
        if (s > 0) {
            s = isNegative ? s * -1 : s;
            cal.add(Calendar.SECOND, (int) s);
        }
        if (m > 0) {
            m = isNegative ? m * -1 : m;
            cal.add(Calendar.MINUTE, (int) m);
        }
        if (h > 0) {
            h = isNegative ? h * -1 : h;
            cal.add(Calendar.HOUR_OF_DAY, (int) h);
        }
        if (d > 0) {
            d = isNegative ? d * -1 : d;
            // Calendar.add with DAY_OF_YEAR carries into the month and year as needed, and YEAR
            // moves the date by whole calendar years rather than 365 days.
            cal.add(Calendar.DAY_OF_YEAR, (int) d);
        }
        if (y > 0) {
            y = isNegative ? y * -1 : y;
            cal.add(Calendar.YEAR, (int) y);
        }

        return cal;
    }

    /**
     * Describes how far the calendar day of targetDateTime lies from today, in a format chosen by
     * dDayType 0 to 6; other values give "". Both dates are rebuilt at midnight in Joda's default
     * zone from year, month and day only, so times of day are ignored and only whole days count.
     */
    public static String getDateDifferenceText(Context context, int dDayType, DateTime targetDateTime) {
        String str = "";

        Resources res = context.getResources();
        DateTime now = new DateTime();

        org.joda.time.DateTime today = new org.joda.time.DateTime(now.getYear(), now.getMonth(), now.getDay(), 0, 0, 0, 0);
        org.joda.time.DateTime targetDate = new org.joda.time.DateTime(targetDateTime.getYear(), targetDateTime.getMonth(), targetDateTime.getDay(), 0, 0, 0, 0);

        Period duration;

        // Positive when the target lies ahead: three days ahead gives 3, and yesterday gives -1.
        int days = Days.daysBetween(today, targetDate).getDays();

        switch (dDayType) {
            case 0:
                // Counter style: "D-DAY" on the day itself, "D–3" with an en dash three days
                // ahead, and "D+2" two days after.
                if (days == 0) {
                    str = "D" + "-DAY";
                } else {
                    str = "D" + String.format(Locale.getDefault(), "%s%d", days >= 0 ? "–" : "+", Math.abs(days));
                }

                break;
            case 1:
                // Future dates say how many days remain through dday_remaining. Today and past
                // dates count inclusively, so today is day 1 and nine days ago is day 10.
                if (days > 0) {
                    str = res.getString(R.string.dday_remaining, res.getQuantityString(R.plurals.day_duration, Math.abs(days) == 1 ? 1 : 2, Math.abs(days)));
                } else {
                    str = res.getQuantityString(R.plurals.day_duration, (Math.abs(days) + 1) == 1 ? 1 : 2, (Math.abs(days) + 1));
                }

                break;
            case 2:
                // Splits into weeks and days: 10 days ahead gives 1 week 3 days inside
                // dday_remaining, and 14 days gives just 2 weeks. Past dates count inclusively
                // without the wrapper, so 6 days ago becomes 7 and reads 1 week.
                if (days > 0) {
                    int weeks = Math.abs(days / 7);
                    days = Math.abs(days % 7);

                    if (weeks > 0) {
                        str += res.getQuantityString(R.plurals.week_duration, (weeks == 1 ? 1 : 2), weeks);
                    }
                    if (days > 0) {
                        if (str.length() > 0) {
                            str += " ";
                        }
                        str += res.getQuantityString(R.plurals.day_duration, (days == 1 ? 1 : 2), days);
                    }

                    str = res.getString(R.string.dday_remaining, str);
                } else {
                    days = Math.abs(days) + 1;
                    int weeks = days / 7;
                    days = days % 7;

                    if (weeks > 0) {
                        str += res.getQuantityString(R.plurals.week_duration, (weeks == 1 ? 1 : 2), weeks);
                    }
                    if (days > 0) {
                        if (str.length() > 0) {
                            str += " ";
                        }
                        str += res.getQuantityString(R.plurals.day_duration, (days == 1 ? 1 : 2), days);
                    }
                }

                break;
            case 3:
                // A Joda Period makes months follow real calendar lengths; years are folded into
                // months and weeks into days. The earlier date is passed first in both branches,
                // so the fields are non-negative. On the day itself the period is zero and the
                // text stays "", unlike type 1, which shows 1 day.
                if (days > 0) {
                    duration = new Period(today, targetDate);
                    int months = duration.getYears() * 12 + duration.getMonths();
                    days = duration.getWeeks() * 7 + duration.getDays();

                    if (months > 0) {
                        str += res.getQuantityString(R.plurals.month_duration, (months == 1 ? 1 : 2), months);
                    }
                    if (days > 0) {
                        if (str.length() > 0) {
                            str += " ";
                        }
                        str += res.getQuantityString(R.plurals.day_duration, (days == 1 ? 1 : 2), days);
                    }

                    str = res.getString(R.string.dday_remaining, str);
                } else {
                    duration = new Period(targetDate, today);
                    int months = duration.getYears() * 12 + duration.getMonths();
                    days = duration.getWeeks() * 7 + duration.getDays();

                    if (months > 0) {
                        str += res.getQuantityString(R.plurals.month_duration, (months == 1 ? 1 : 2), months);
                    }
                    if (days > 0) {
                        if (str.length() > 0) {
                            str += " ";
                        }
                        str += res.getQuantityString(R.plurals.day_duration, (days == 1 ? 1 : 2), days);
                    }
                }

                break;
            case 4:
                // Like type 3, but years stay separate, so a target 1 year, 2 months and 5 days
                // ahead reads as those three parts.
                if (days > 0) {
                    duration = new Period(today, targetDate);
                    int years = duration.getYears();
                    int months = duration.getMonths();
                    days = duration.getWeeks() * 7 + duration.getDays();

                    if (years > 0) {
                        str += res.getQuantityString(R.plurals.year_duration, (years == 1 ? 1 : 2), years);
                    }
                    if (months > 0) {
                        if (str.length() > 0) {
                            str += " ";
                        }
                        str += res.getQuantityString(R.plurals.month_duration, (months == 1 ? 1 : 2), months);
                    }
                    if (days > 0) {
                        if (str.length() > 0) {
                            str += " ";
                        }
                        str += res.getQuantityString(R.plurals.day_duration, (days == 1 ? 1 : 2), days);
                    }

                    str = res.getString(R.string.dday_remaining, str);
                } else {
                    duration = new Period(targetDate, today);
                    int years = duration.getYears();
                    int months = duration.getMonths();
                    days = duration.getWeeks() * 7 + duration.getDays();

                    if (years > 0) {
                        str += res.getQuantityString(R.plurals.year_duration, (years == 1 ? 1 : 2), years);
                    }
                    if (months > 0) {
                        if (str.length() > 0) {
                            str += " ";
                        }
                        str += res.getQuantityString(R.plurals.month_duration, (months == 1 ? 1 : 2), months);
                    }
                    if (days > 0) {
                        if (str.length() > 0) {
                            str += " ";
                        }
                        str += res.getQuantityString(R.plurals.day_duration, (days == 1 ? 1 : 2), days);
                    }
                }

                break;
            case 5:
                // Monthly recurrence: this month's date for the target's day of month, clamped to
                // the month's length, so day 31 becomes the 30th in a 30-day month.
                int monthDay = Math.min(targetDateTime.getDay(), new org.joda.time.DateTime(now.getYear(), now.getMonth(), 1, 0, 0, 0, 0).dayOfMonth().getMaximumValue());
                targetDate = new org.joda.time.DateTime(now.getYear(), now.getMonth(), monthDay, 0, 0, 0, 0);
                days = Days.daysBetween(today, targetDate).getDays();

                // If that date has passed, one month is added through the chronology, which clamps
                // the day again, and days is recomputed. The count is therefore never negative,
                // and the text uses the same D-DAY format as type 0.
                if (days < 0) {
                    targetDate = new org.joda.time.DateTime(now.getYear(), now.getMonth(), monthDay, 0, 0, 0, 0)
                            .withMillis(new org.joda.time.DateTime(now.getYear(), now.getMonth(), monthDay, 0, 0, 0, 0).getChronology().months().add(new org.joda.time.DateTime(now.getYear(), now.getMonth(), monthDay, 0, 0, 0, 0).getMillis(), 1));
                    days = Days.daysBetween(today, targetDate).getDays();
                }

                if (days == 0) {
                    str = "D" + "-DAY";
                } else {
                    str = "D" + String.format(Locale.getDefault(), "%s%d", days >= 0 ? "–" : "+", Math.abs(days));
                }

                break;
            case 6:
                // Yearly recurrence: the target's month and day in the current year, with the day
                // clamped to that month, so Feb 29 becomes Feb 28 in a non-leap year. If that date
                // has passed, one year is added and days is recomputed.
                int yearDay = Math.min(targetDateTime.getDay(), new org.joda.time.DateTime(now.getYear(), targetDateTime.getMonth(), 1, 0, 0, 0, 0).dayOfMonth().getMaximumValue());
                targetDate = new org.joda.time.DateTime(now.getYear(), targetDateTime.getMonth(), yearDay, 0, 0, 0, 0);
                days = Days.daysBetween(today, targetDate).getDays();

                if (days < 0) {
                    targetDate = new org.joda.time.DateTime(now.getYear(), targetDateTime.getMonth(), yearDay, 0, 0, 0, 0)
                            .withMillis(new org.joda.time.DateTime(now.getYear(), targetDateTime.getMonth(), yearDay, 0, 0, 0, 0).getChronology().years().add(new org.joda.time.DateTime(now.getYear(), targetDateTime.getMonth(), yearDay, 0, 0, 0, 0).getMillis(), 1));
                    days = Days.daysBetween(today, targetDate).getDays();
                }

                if (days == 0) {
                    str = "D" + "-DAY";
                } else {
                    str = "D" + String.format(Locale.getDefault(), "%s%d", days >= 0 ? "–" : "+", Math.abs(days));
                }

                break;
            default:
                break;
        }

        return str;
    }

    /**
     * Builds plain share text. It lists the salary type label, taken from a string array by the
     * row's salaryType ordinal, then the dependent and child counts and the non-taxable amount,
     * then one line per value in resultMap, and ends with a fixed trailing line. resultMap must
     * hold every key that calculateSalaryDeductions writes, or doubleValue throws
     * NullPointerException.
     */
    public static String buildSalaryShareText(Context context, SalaryHistoryTable.SalaryHistoryRow row, HashMap<String, Double> resultMap) {
        String typeStr = context.getResources().getStringArray(2130903054)[row.salaryType.ordinal()] + ": "
                + NumberFormatter.formatNumber(row.salaryAmount);
        // The counts are stored as text and go through parseDoubleSafe before being formatted with
        // 0 decimals.
        String dependentStr = context.getString(2131821121) + ": "
                + NumberFormatter.formatNumber(NumberFormatter.parseDoubleSafe(row.dependentFamilyNo), 0) + "\uba85";
        String childStr = context.getString(2131821146) + ": "
                + NumberFormatter.formatNumber(NumberFormatter.parseDoubleSafe(row.under20ChildrenNo), 0) + "\uba85";
        String nonTaxableStr = context.getString(2131821140) + ": " + NumberFormatter.formatNumber(row.nonTaxableAmount);

        String resultStr = context.getString(2131821144) + ": " + NumberFormatter.formatNumber(resultMap.get("incomeY").doubleValue()) + "\n"
                + context.getString(2131821145) + ": " + NumberFormatter.formatNumber(resultMap.get("incomeM").doubleValue()) + "\n"
                + context.getString(2131821138) + ": " + NumberFormatter.formatNumber(resultMap.get("nationalPensionM").doubleValue()) + "\n"
                + context.getString(2131821131) + ": " + NumberFormatter.formatNumber(resultMap.get("healthInsuranceM").doubleValue()) + "\n"
                + context.getString(2131821136) + ": " + NumberFormatter.formatNumber(resultMap.get("longCareInsuranceM").doubleValue()) + "\n"
                + context.getString(2131821125) + ": " + NumberFormatter.formatNumber(resultMap.get("employmentInsuranceM").doubleValue()) + "\n"
                + context.getString(2131821123) + ": " + NumberFormatter.formatNumber(resultMap.get("settledTaxAmountM").doubleValue()) + "\n"
                + context.getString(2131821134) + ": " + NumberFormatter.formatNumber(resultMap.get("localIncomeTaxM").doubleValue()) + "\n"
                + context.getString(2131821119) + ": " + NumberFormatter.formatNumber(resultMap.get("deductionSum").doubleValue()) + "\n"
                + context.getString(2131821127) + ": " + NumberFormatter.formatNumber(resultMap.get("netIncomeY").doubleValue()) + "\n"
                + context.getString(2131821129) + ": " + NumberFormatter.formatNumber(resultMap.get("netIncomeM").doubleValue()) + "\n";

        return typeStr + "\n" + dependentStr + "\n" + childStr + "\n" + nonTaxableStr + "\n\n"
                + resultStr + "\n" + "http://share-link.example/salary";
    }

    /**
     * Reads the layout direction from the configuration; before Jelly Bean MR1 there is no such
     * value and false is returned.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isRtlLayout(Resources resources) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            return resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;

        return false;
    }

    /**
     * Uses the view's resolved direction through ViewCompat, which covers older versions as well.
     */
    public static boolean isRtl(View view) {
        return ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Estimates monthly payroll deductions and net pay from an annual or monthly salary. Four
     * insurance amounts come from the monthly taxable pay. Income tax is computed per year from a
     * band-snapped monthly figure and divided by 12, and pay above 10,000,000 a month is taxed
     * separately. The returned map's keys are the ones buildSalaryShareText reads.
     */
    public static HashMap<String, Double> calculateSalaryDeductions(SalaryFragment.SalaryType salaryType, double salary, int dependentFamilyNo, int childFamilyNo, double nonTaxableAmount) {
        double salaryInMonth = 0;
        double salaryInYear = 0;
        double nonTaxableAmountInMonth = 0;
        // A dependent count below one is treated as one, so the basic deduction always counts at
        // least one person.
        int familyNo = dependentFamilyNo <= 0 ? 1 : dependentFamilyNo;

        if (salaryType == SalaryFragment.SalaryType.SALARY_ANNUAL) { // 연봉
            salaryInYear = salary;
            // Annual salary is divided by 12 and rounded, so 12 times incomeM can differ slightly
            // from incomeY; e.g. 50,000,000 gives about 4,166,667 a month.
            salaryInMonth = NumberFormatter.roundHalfUp(salaryInYear / 12, 0);

            nonTaxableAmountInMonth = NumberFormatter.roundHalfUp(nonTaxableAmount / 12, 0);
        } else { // 월급
            salaryInMonth = salary;
            salaryInYear = salaryInMonth * 12;

            nonTaxableAmountInMonth = nonTaxableAmount;
        }

        // 비과세액을 뺀 월 과세 급여
        double taxableSalaryM = salaryInMonth - nonTaxableAmountInMonth;

        // 국민연금
        double nationalPension = 0.045 * taxableSalaryM;
        // 4.5% of taxable pay, clamped: 200,000 gives 9,000, raised to 13,500, and 5,000,000 gives
        // 225,000, lowered to 210,600. Only values inside the range go through roundFloor.
        nationalPension = nationalPension > 210600 ? 210600
                : nationalPension < 13500 ? 13500
                : NumberFormatter.roundFloor(nationalPension, -1);

        // 건강보험
        double healthInsurance = 3.335 * taxableSalaryM / 100;
        // e.g. 3,000,000 of taxable pay gives 3.335% = 100,050 before roundFloor.
        healthInsurance = NumberFormatter.roundFloor(healthInsurance, -1);

        // 장기요양보험료
        double longCareInsurance = 10.25 * healthInsurance / 100;
        // Long-term care is a percentage of the already rounded health insurance, not of salary,
        // so it must stay after that step; 100,050 gives about 10,255 before rounding.
        longCareInsurance = NumberFormatter.roundFloor(longCareInsurance, -1);

        // 고용보험료
        double employmentInsurance = 0.8 * taxableSalaryM / 100;
        // e.g. 3,000,000 of taxable pay gives 0.8% = 24,000.
        employmentInsurance = NumberFormatter.roundFloor(employmentInsurance, -1);

        // 월 과세 급여를 구간의 중간값으로 맞춘다
        double tableSalaryM = taxableSalaryM;
        // Snaps to the middle of a band: 5,000 wide up to 1,500,000, 10,000 wide up to 3,000,000
        // and 20,000 wide below 10,000,000. e.g. 1,234,567 becomes 1,232,500 and 3,000,000 becomes
        // 3,005,000. Amounts of 10,000,000 or more stay as they are, and the int cast truncates
        // toward zero.
        if (tableSalaryM <= 1500000) {
            tableSalaryM = (int) (tableSalaryM / 5000.0) * 5000 + 2500;
        } else if (tableSalaryM <= 3000000) {
            tableSalaryM = (int) (tableSalaryM / 10000.0) * 10000 + 5000;
        } else if (tableSalaryM < 10000000) {
            tableSalaryM = (int) (tableSalaryM / 20000.0) * 20000 + 10000;
        }

        // 월 1천만원 초과분은 따로 계산
        double overSalaryM, overSalaryY;
        overSalaryY = tableSalaryM * 12;
        // Above 10,000,000 a month the annual steps use a fixed 120,000,000 year, and the monthly
        // excess is taxed later through overIncomeTaxM. At exactly 10,000,000, overSalaryM stays
        // 0.
        if (tableSalaryM > 10000000) {
            overSalaryM = tableSalaryM - 10000000;
            overSalaryY = 120000000;
        } else {
            overSalaryM = 0;
        }

        // 근로소득공제
        double salaryDeductionY; // 연봉기준 근로소득 공제
        // Each band's base equals the deduction at the previous band's top, so the curve is
        // continuous: 5,000,000 gives 3,500,000 and 15,000,000 gives 7,500,000. e.g. 36,060,000
        // (3,005,000 × 12) gives 7,500,000 + 21,060,000 × 0.15 = 10,659,000.
        if (overSalaryY <= 5000000) {
            salaryDeductionY = overSalaryY * 0.7;
        } else if (overSalaryY <= 15000000) {
            salaryDeductionY = 3500000 + (overSalaryY - 5000000) * 0.4;
        } else if (overSalaryY <= 45000000) {
            salaryDeductionY = 7500000 + (overSalaryY - 15000000) * 0.15;
        } else if (overSalaryY <= 100000000) {
            salaryDeductionY = 12000000 + (overSalaryY - 45000000) * 0.05;
        } else {
            salaryDeductionY = 14750000 + (overSalaryY - 100000000) * 0.02;
        }

        // e.g. 36,060,000 - 10,659,000 = 25,401,000.
        double deductionForNationalPensionInsuranceY = overSalaryY - salaryDeductionY; // 근로소득금액 = 총급여 - 근로소득공제

        // 기본공제
        double basicDeductionY = (familyNo + childFamilyNo) * 1500000;

        // 4.5% 공제 (하한 156,000, 상한 2,424,600)
        double deductionForCardY = 4.5 * overSalaryY / 100;
        // e.g. 36,060,000 gives 1,622,700, inside both bounds, while 3,000,000 gives 135,000 and
        // is raised to 156,000.
        deductionForCardY = deductionForCardY < 156000 ? 156000 : deductionForCardY;
        deductionForCardY = deductionForCardY > 2424600 ? 2424600 : deductionForCardY;

        // 특별공제
        double specialDeductionY = 0;
        // The amount depends on the annual band and on whether familyNo is 1, 2, or 3 and more; in
        // the 30,000,000 to 45,000,000 band, 5% of the part above 30,000,000 is subtracted. e.g.
        // 36,060,000 for one person: 1,442,400 + 3,100,000 - 303,000 = 4,239,400.
        if (overSalaryY <= 30000000) {
            if (familyNo == 1) {
                specialDeductionY = overSalaryY * 0.04 + 3100000;
            } else if (familyNo == 2) {
                specialDeductionY = overSalaryY * 0.04 + 3600000;
            } else {
                specialDeductionY = overSalaryY * 0.07 + 5000000;
            }
        } else if (overSalaryY <= 45000000) {
            if (familyNo == 1) {
                specialDeductionY = overSalaryY * 0.04 + 3100000 - (overSalaryY - 30000000) * 0.05;
            } else if (familyNo == 2) {
                specialDeductionY = overSalaryY * 0.04 + 3600000 - (overSalaryY - 30000000) * 0.05;
            } else {
                specialDeductionY = overSalaryY * 0.07 + 5000000 - (overSalaryY - 30000000) * 0.05;
            }
        } else if (overSalaryY <= 70000000) {
            if (familyNo == 1) {
                specialDeductionY = overSalaryY * 0.015 + 3100000;
            } else if (familyNo == 2) {
                specialDeductionY = overSalaryY * 0.02 + 3600000;
            } else {
                specialDeductionY = overSalaryY * 0.05 + 5000000;
            }
        } else if (overSalaryY <= 120000000) {
            if (familyNo == 1) {
                specialDeductionY = overSalaryY * 0.005 + 3100000;
            } else if (familyNo == 2) {
                specialDeductionY = overSalaryY * 0.01 + 3600000;
            } else {
                specialDeductionY = overSalaryY * 0.03 + 5000000;
            }
        } else {
            specialDeductionY = 0;
        }
        // Three or more people get an extra 4% of the part above 40,000,000 on top of the band
        // amount.
        if (familyNo >= 3 && overSalaryY > 40000000) {
            specialDeductionY += (overSalaryY - 40000000) * 0.04;
        }

        double incomeForTaxationY; // 과세표준
        // Can go negative when deductions exceed income; the tax then comes out negative too and
        // the monthly tax is clamped to 0 later. e.g. 25,401,000 - 1,500,000 - 1,622,700 -
        // 4,239,400 = 18,038,900.
        incomeForTaxationY = deductionForNationalPensionInsuranceY
                - basicDeductionY
                - deductionForCardY
                - specialDeductionY;

        // 산출세액(누진세율)
        double incomeTaxY = 0;
        // Each bracket's base equals the tax at the previous bracket's top, e.g. 12,000,000 × 6% =
        // 720,000 and 720,000 + 34,000,000 × 15% = 5,820,000. So 18,038,900 gives 720,000 +
        // 6,038,900 × 0.15 = 1,625,835 before roundFloor.
        if (incomeForTaxationY <= 12000000) {
            incomeTaxY = 0.06 * incomeForTaxationY;
        } else if (incomeForTaxationY <= 46000000) {
            incomeTaxY = 720000 + 0.15 * (incomeForTaxationY - 12000000);
        } else if (incomeForTaxationY <= 88000000) {
            incomeTaxY = 5820000 + 0.24 * (incomeForTaxationY - 46000000);
        } else if (incomeForTaxationY <= 150000000) {
            incomeTaxY = 15900000 + 0.35 * (incomeForTaxationY - 88000000);
        } else if (incomeForTaxationY <= 300000000) {
            incomeTaxY = 37600000 + 0.38 * (incomeForTaxationY - 150000000);
        } else if (incomeForTaxationY <= 500000000) {
            incomeTaxY = 94600000 + 0.4 * (incomeForTaxationY - 300000000);
        } else {
            incomeTaxY = 174600000 + 0.42 * (incomeForTaxationY - 500000000);
        }
        incomeTaxY = NumberFormatter.roundFloor(incomeTaxY, -1);

        // 세액공제
        double employmentTaxCreditY = 0;
        // 55% of the tax up to 500,000, which is 275,000 at the boundary, and 30% of the rest
        // above it, then capped by the annual figure: 660,000 up to 55,000,000, 630,000 up to
        // 70,000,000, otherwise 500,000. A tax of about 1,625,830 gives a credit of about 612,749,
        // under the 660,000 cap.
        if (incomeTaxY <= 500000) {
            employmentTaxCreditY = 0.55 * incomeTaxY;
        } else {
            employmentTaxCreditY = 275000 + 0.3 * (incomeTaxY - 500000);
        }

        if (overSalaryY <= 55000000) {
            employmentTaxCreditY = employmentTaxCreditY > 660000 ? 660000 : employmentTaxCreditY;
        } else if (overSalaryY <= 70000000) {
            employmentTaxCreditY = employmentTaxCreditY > 630000 ? 630000 : employmentTaxCreditY;
        } else {
            employmentTaxCreditY = employmentTaxCreditY > 500000 ? 500000 : employmentTaxCreditY;
        }
        employmentTaxCreditY = NumberFormatter.roundFloor(employmentTaxCreditY, -1);

        // 결정세액(얼마를 원천징수하는가)
        double incomeTaxChargedY, incomeTaxChargedM;
        incomeTaxChargedY = incomeTaxY - employmentTaxCreditY;
        // The annual charge is spread evenly over 12 months before any excess tax is added.
        incomeTaxChargedM = NumberFormatter.roundFloor(incomeTaxChargedY / 12, -1);

        // 초과분 떼기
        double overIncomeTaxM = 0;
        if (overSalaryM > 0) {
            // The bracket is chosen by the full monthly amount, but only the part above 10,000,000
            // is taxed, at 98% of the rate. The bases are continuous, e.g. 4,000,000 × 0.98 × 0.35
            // = 1,372,000 at 14,000,000, and 12,000,000 a month adds 2,000,000 × 0.98 × 0.35 =
            // 686,000.
            double overSalaryMTemp = overSalaryM + 10000000;
            if (overSalaryMTemp <= 14000000) {
                overIncomeTaxM = overSalaryM * 0.98 * 0.35;
            } else if (overSalaryMTemp <= 28000000) {
                overIncomeTaxM = 1372000 + (overSalaryMTemp - 14000000) * 0.98 * 0.38;
            } else if (overSalaryMTemp <= 45000000) {
                overIncomeTaxM = 6585600 + (overSalaryMTemp - 28000000) * 0.98 * 0.40;
            } else {
                overIncomeTaxM = 13249600 + (overSalaryMTemp - 45000000) * 0.98 * 0.42;
            }

            incomeTaxChargedM += overIncomeTaxM;
            incomeTaxChargedM = NumberFormatter.roundFloor(incomeTaxChargedM, -1);
            // A negative monthly tax, which comes from a negative taxable base, is clamped to 0 on
            // both paths.
            incomeTaxChargedM = incomeTaxChargedM <= 0 ? 0 : incomeTaxChargedM;
        } else {
            incomeTaxChargedM = incomeTaxChargedM <= 0 ? 0 : incomeTaxChargedM;
        }

        // 지방소득세: 소득세액의 10%
        double localIncomeTaxM = 0.1 * incomeTaxChargedM;
        // Taken from the clamped monthly tax, so it is 0 whenever that tax is 0.
        localIncomeTaxM = NumberFormatter.roundFloor(localIncomeTaxM, -1);

        // 공제액 합계
        double deductionSum;
        // All six parts are monthly amounts.
        deductionSum = nationalPension
                + healthInsurance
                + longCareInsurance
                + employmentInsurance
                + incomeTaxChargedM
                + localIncomeTaxM;

        // 연봉에서 모든 공제를 하고 남은 실수령액
        double netIncomeY = salaryInYear - deductionSum * 12;
        // The annual net subtracts twelve months of deductions from the annual salary. The monthly
        // net is that divided by 12 and rounded, so it also absorbs rounding from the
        // annual-to-monthly split.
        double netIncomeM = NumberFormatter.roundHalfUp(netIncomeY / 12, 0);

        // save
        HashMap<String, Double> resultMap = new HashMap<>();
        // buildSalaryShareText reads these key names, so a rename here must be made there as well.
        resultMap.put("incomeM", salaryInMonth);
        resultMap.put("incomeY", salaryInYear);
        resultMap.put("nationalPensionM", nationalPension);
        resultMap.put("healthInsuranceM", healthInsurance);
        resultMap.put("longCareInsuranceM", longCareInsurance);
        resultMap.put("employmentInsuranceM", employmentInsurance);
        resultMap.put("settledTaxAmountM", incomeTaxChargedM);
        resultMap.put("localIncomeTaxM", localIncomeTaxM);
        resultMap.put("deductionSum", deductionSum);
        resultMap.put("netIncomeM", netIncomeM);
        resultMap.put("netIncomeY", netIncomeY);

        return resultMap;
    }

    /**
     * Splits metres into whole feet and leftover inches at 39.370079 inches per metre; e.g. 1.8 m
     * is 70.87 in, giving 5 ft and about 10.87 in. Negative input truncates toward zero, so both
     * parts come out zero or negative.
     */
    public static double[] convertMeterToFeetAndInch(double meter) {
        double inches = meter * 39.370079;
        int feet = (int) (inches / 12);
        double feetInInches = feet * 12;
        return new double[]{feet, inches - feetInInches};
    }

    // units

    public static AngleUnit[] getAngleUnits() {
        // Each unit-list method builds a new array on every call, so a caller can change the
        // returned array without affecting later calls.
        return new AngleUnit[]{AngleUnit.DEG, AngleUnit.MIN, AngleUnit.SEC, AngleUnit.DMS, AngleUnit.CIRCLE,
                AngleUnit.PERCENT, AngleUnit.RAD, AngleUnit.GRAD, AngleUnit.QUAD, AngleUnit.MILS6400,
                AngleUnit.MILS6000};
    }

    public static AreaUnit[] getAreaUnits() {
        // Area units follow the system locale. Korean, matched exactly, adds PYJA, PY, DAN and
        // JEONG; Japanese adds PY and DAN; Thai adds TARANG and RAI; Chinese in Taiwan adds PY;
        // Hungarian adds NOL; Turkish and French insert DM2; English in Australia adds ROOD and
        // PERCH2. The other languages are tested with contains, and the first matching branch
        // wins.
        String lang = LocaleUtils.getSystemLocale().getLanguage().toLowerCase();
        String country = LocaleUtils.getSystemLocale().getCountry().toLowerCase();
        if (lang.equals("ko")) {
            return new AreaUnit[]{AreaUnit.MM2, AreaUnit.CM2, AreaUnit.M2, AreaUnit.A, AreaUnit.HA, AreaUnit.KM2,
                    AreaUnit.IN2, AreaUnit.FT2, AreaUnit.YD2, AreaUnit.AC, AreaUnit.PYJA, AreaUnit.PY, AreaUnit.DAN,
                    AreaUnit.JEONG};
        } else if (lang.contains("ja")) {
            return new AreaUnit[]{AreaUnit.MM2, AreaUnit.CM2, AreaUnit.M2, AreaUnit.A, AreaUnit.HA, AreaUnit.KM2,
                    AreaUnit.IN2, AreaUnit.FT2, AreaUnit.YD2, AreaUnit.AC, AreaUnit.PY, AreaUnit.DAN};
        } else if (lang.contains("th")) {
            return new AreaUnit[]{AreaUnit.MM2, AreaUnit.CM2, AreaUnit.M2, AreaUnit.A, AreaUnit.HA, AreaUnit.KM2,
                    AreaUnit.IN2, AreaUnit.FT2, AreaUnit.YD2, AreaUnit.AC, AreaUnit.TARANG, AreaUnit.RAI};
        } else if (lang.contains("zh") && country.contains("tw")) {
            return new AreaUnit[]{AreaUnit.MM2, AreaUnit.CM2, AreaUnit.M2, AreaUnit.A, AreaUnit.HA, AreaUnit.KM2,
                    AreaUnit.IN2, AreaUnit.FT2, AreaUnit.YD2, AreaUnit.AC, AreaUnit.PY};
        } else if (lang.contains("hu")) {
            return new AreaUnit[]{AreaUnit.MM2, AreaUnit.CM2, AreaUnit.M2, AreaUnit.A, AreaUnit.HA, AreaUnit.KM2,
                    AreaUnit.IN2, AreaUnit.FT2, AreaUnit.YD2, AreaUnit.AC, AreaUnit.NOL};
        } else if (lang.contains("tr")) {
            return new AreaUnit[]{AreaUnit.MM2, AreaUnit.CM2, AreaUnit.DM2, AreaUnit.M2, AreaUnit.A, AreaUnit.HA,
                    AreaUnit.KM2, AreaUnit.IN2, AreaUnit.FT2, AreaUnit.YD2, AreaUnit.AC};
        } else if (lang.contains("fr")) {
            return new AreaUnit[]{AreaUnit.MM2, AreaUnit.CM2, AreaUnit.DM2, AreaUnit.M2, AreaUnit.A, AreaUnit.HA,
                    AreaUnit.KM2, AreaUnit.IN2, AreaUnit.FT2, AreaUnit.YD2, AreaUnit.AC};
        } else if (lang.contains("en") && country.contains("au")) {
            return new AreaUnit[]{AreaUnit.MM2, AreaUnit.CM2, AreaUnit.M2, AreaUnit.A, AreaUnit.HA, AreaUnit.KM2,
                    AreaUnit.IN2, AreaUnit.FT2, AreaUnit.YD2, AreaUnit.AC, AreaUnit.ROOD, AreaUnit.PERCH2};
        } else {
            return new AreaUnit[]{AreaUnit.MM2, AreaUnit.CM2, AreaUnit.M2, AreaUnit.A, AreaUnit.HA, AreaUnit.KM2,
                    AreaUnit.IN2, AreaUnit.FT2, AreaUnit.YD2, AreaUnit.AC};
        }
    }

    public static DataUnit[] getDataUnits() {
        return new DataUnit[]{DataUnit.BIT, DataUnit.B, DataUnit.KB, DataUnit.MB, DataUnit.GB, DataUnit.TB,
                DataUnit.PB, DataUnit.EB, DataUnit.KBPS, DataUnit.MBPS, DataUnit.GBPS, DataUnit.TBPS, DataUnit.PACKET};
    }

    public static ForceUnit[] getForceUnits() {
        return new ForceUnit[]{ForceUnit.N, ForceUnit.KN, ForceUnit.DYN, ForceUnit.GF, ForceUnit.KGF, ForceUnit.LBF,
                ForceUnit.PDL};
    }

    public static FuelEconomyUnit[] getFuelEconomyUnits() {
        return new FuelEconomyUnit[]{FuelEconomyUnit.KML, FuelEconomyUnit.KMGAL_UK, FuelEconomyUnit.KMGAL_US,
                FuelEconomyUnit.MIGAL_UK, FuelEconomyUnit.MIGAL_US, FuelEconomyUnit.L100KM,
                FuelEconomyUnit.GAL100MI_UK, FuelEconomyUnit.GAL100MI_US};
    }

    /**
     * The UnitUtils codes (ordinal + 1) of a unit list such as getLengthUnits(), in list order, as
     * the unit converter's pages index them.
     */
    public static int[] getUnitCodes(Enum<?>[] units) {
        int[] codes = new int[units.length];
        // e.g. units with ordinals 0, 3 and 1 yield 1, 4, 2; an empty array yields an empty array.
        for (int i = 0; i < units.length; i++) {
            codes[i] = units[i].ordinal() + 1;
        }
        return codes;
    }

    public static LengthUnit[] getLengthUnits() {
        // Korean gets JA, GAN, JEONG and LI without DM, and Japanese gets JA and GAN without DM.
        // French adds LIEUE, Swedish in Sweden adds MIL, and Spanish or Catalan adds LEGUA.
        String lang = LocaleUtils.getSystemLocale().getLanguage().toLowerCase();
        String country = LocaleUtils.getSystemLocale().getCountry().toLowerCase();
        if (lang.equals("ko")) {
            return new LengthUnit[]{LengthUnit.MM, LengthUnit.CM, LengthUnit.M, LengthUnit.HM, LengthUnit.KM,
                    LengthUnit.IN, LengthUnit.FT, LengthUnit.YD, LengthUnit.MILE, LengthUnit.NMILE, LengthUnit.JA,
                    LengthUnit.GAN, LengthUnit.JEONG, LengthUnit.LI};
        } else if (lang.contains("ja")) {
            return new LengthUnit[]{LengthUnit.MM, LengthUnit.CM, LengthUnit.M, LengthUnit.HM, LengthUnit.KM,
                    LengthUnit.IN, LengthUnit.FT, LengthUnit.YD, LengthUnit.MILE, LengthUnit.NMILE, LengthUnit.JA,
                    LengthUnit.GAN};
        } else if (lang.contains("fr")) {
            return new LengthUnit[]{LengthUnit.MM, LengthUnit.CM, LengthUnit.DM, LengthUnit.M, LengthUnit.HM,
                    LengthUnit.KM, LengthUnit.IN, LengthUnit.FT, LengthUnit.YD, LengthUnit.MILE, LengthUnit.NMILE,
                    LengthUnit.LIEUE};
        } else if (lang.contains("sv") && country.contains("se")) {
            return new LengthUnit[]{LengthUnit.MM, LengthUnit.CM, LengthUnit.DM, LengthUnit.M, LengthUnit.HM,
                    LengthUnit.KM, LengthUnit.IN, LengthUnit.FT, LengthUnit.YD, LengthUnit.MILE, LengthUnit.NMILE,
                    LengthUnit.MIL};
        } else if (!lang.contains("es") && !lang.contains("ca")) {
            // Reached by any language not matched above that is neither Spanish nor Catalan; those
            // two fall through to the last branch.
            return new LengthUnit[]{LengthUnit.MM, LengthUnit.CM, LengthUnit.DM, LengthUnit.M, LengthUnit.HM,
                    LengthUnit.KM, LengthUnit.IN, LengthUnit.FT, LengthUnit.YD, LengthUnit.MILE, LengthUnit.NMILE};
        } else {
            return new LengthUnit[]{LengthUnit.MM, LengthUnit.CM, LengthUnit.DM, LengthUnit.M, LengthUnit.HM,
                    LengthUnit.KM, LengthUnit.IN, LengthUnit.FT, LengthUnit.YD, LengthUnit.MILE, LengthUnit.NMILE,
                    LengthUnit.LEGUA};
        }
    }

    public static PowerUnit[] getPowerUnits() {
        return new PowerUnit[]{PowerUnit.MILW, PowerUnit.W, PowerUnit.KW, PowerUnit.MW, PowerUnit.GW, PowerUnit.DBM,
                PowerUnit.DBW, PowerUnit.HPI, PowerUnit.HPM, PowerUnit.HPE, PowerUnit.HPS, PowerUnit.BTUH,
                PowerUnit.KCALS, PowerUnit.KCALH};
    }

    public static PressureUnit[] getPressureUnits() {
        return new PressureUnit[]{PressureUnit.ATM, PressureUnit.PA, PressureUnit.HPA, PressureUnit.KPA,
                PressureUnit.MPA, PressureUnit.DYNECM2, PressureUnit.MB, PressureUnit.BAR, PressureUnit.KGFCM2,
                PressureUnit.PSI, PressureUnit.TORR, PressureUnit.MMHG, PressureUnit.INHG, PressureUnit.MMH2O,
                PressureUnit.INH2O};
    }

    public static SpeedUnit[] getSpeedUnits() {
        return new SpeedUnit[]{SpeedUnit.MS, SpeedUnit.MM, SpeedUnit.MH, SpeedUnit.KMS, SpeedUnit.KMM, SpeedUnit.KMH,
                SpeedUnit.INS, SpeedUnit.INM, SpeedUnit.INH, SpeedUnit.FTS, SpeedUnit.FTM, SpeedUnit.FTH,
                SpeedUnit.MIS, SpeedUnit.MIM, SpeedUnit.MIH, SpeedUnit.KN, SpeedUnit.MACH};
    }

    public static TemperatureUnit[] getTemperatureUnits() {
        return new TemperatureUnit[]{TemperatureUnit.C, TemperatureUnit.F, TemperatureUnit.K, TemperatureUnit.R};
    }

    public static TimeUnit2[] getTimeUnits() {
        return new TimeUnit2[]{TimeUnit2.SEC, TimeUnit2.MIN, TimeUnit2.HOUR, TimeUnit2.DAY, TimeUnit2.WEEK,
                TimeUnit2.MONTH, TimeUnit2.YEAR, TimeUnit2.DECADE, TimeUnit2.CENT, TimeUnit2.MILL, TimeUnit2.MS,
                TimeUnit2.US, TimeUnit2.NS, TimeUnit2.PS, TimeUnit2.FS};
    }

    public static VolumeUnit[] getVolumeUnits() {
        String lang = LocaleUtils.getSystemLocale().getLanguage().toLowerCase();
        String country = LocaleUtils.getSystemLocale().getCountry().toLowerCase();
        // Korean and Japanese share one list with HOP, DOE, MAL and CUP_KR and no BUSEL. Among the
        // rest, Russian adds DM3, Brazilian Portuguese adds HL and the others get the base list
        // ending in BUSEL; the country is consulted only for Portuguese.
        if (!lang.equals("ko") && !lang.contains("ja")) {
            if (lang.contains("ru")) {
                return new VolumeUnit[]{VolumeUnit.ML, VolumeUnit.DL, VolumeUnit.L, VolumeUnit.CM3, VolumeUnit.DM3,
                        VolumeUnit.M3, VolumeUnit.IN3, VolumeUnit.FT3, VolumeUnit.YD3, VolumeUnit.GAL_UK,
                        VolumeUnit.GAL_US, VolumeUnit.QT_UK, VolumeUnit.QT_US, VolumeUnit.PT_UK, VolumeUnit.PT_US,
                        VolumeUnit.FL_OZ_UK, VolumeUnit.FL_OZ_US, VolumeUnit.BBL, VolumeUnit.CUP, VolumeUnit.CUP_UK,
                        VolumeUnit.CUP_US, VolumeUnit.TBLS, VolumeUnit.TEAS, VolumeUnit.BUSEL};
            } else if (lang.contains("pt") && country.contains("br")) {
                return new VolumeUnit[]{VolumeUnit.ML, VolumeUnit.DL, VolumeUnit.L, VolumeUnit.HL, VolumeUnit.CM3,
                        VolumeUnit.M3, VolumeUnit.IN3, VolumeUnit.FT3, VolumeUnit.YD3, VolumeUnit.GAL_UK,
                        VolumeUnit.GAL_US, VolumeUnit.QT_UK, VolumeUnit.QT_US, VolumeUnit.PT_UK, VolumeUnit.PT_US,
                        VolumeUnit.FL_OZ_UK, VolumeUnit.FL_OZ_US, VolumeUnit.BBL, VolumeUnit.CUP, VolumeUnit.CUP_UK,
                        VolumeUnit.CUP_US, VolumeUnit.TBLS, VolumeUnit.TEAS, VolumeUnit.BUSEL};
            } else {
                return new VolumeUnit[]{VolumeUnit.ML, VolumeUnit.DL, VolumeUnit.L, VolumeUnit.CM3, VolumeUnit.M3,
                        VolumeUnit.IN3, VolumeUnit.FT3, VolumeUnit.YD3, VolumeUnit.GAL_UK, VolumeUnit.GAL_US,
                        VolumeUnit.QT_UK, VolumeUnit.QT_US, VolumeUnit.PT_UK, VolumeUnit.PT_US, VolumeUnit.FL_OZ_UK,
                        VolumeUnit.FL_OZ_US, VolumeUnit.BBL, VolumeUnit.CUP, VolumeUnit.CUP_UK, VolumeUnit.CUP_US,
                        VolumeUnit.TBLS, VolumeUnit.TEAS, VolumeUnit.BUSEL};
            }
        } else {
            return new VolumeUnit[]{VolumeUnit.ML, VolumeUnit.DL, VolumeUnit.L, VolumeUnit.CM3, VolumeUnit.M3,
                    VolumeUnit.IN3, VolumeUnit.FT3, VolumeUnit.YD3, VolumeUnit.GAL_UK, VolumeUnit.GAL_US,
                    VolumeUnit.QT_UK, VolumeUnit.QT_US, VolumeUnit.PT_UK, VolumeUnit.PT_US, VolumeUnit.FL_OZ_UK,
                    VolumeUnit.FL_OZ_US, VolumeUnit.BBL, VolumeUnit.HOP, VolumeUnit.DOE, VolumeUnit.MAL,
                    VolumeUnit.CUP, VolumeUnit.CUP_KR, VolumeUnit.CUP_UK, VolumeUnit.CUP_US, VolumeUnit.TBLS,
                    VolumeUnit.TEAS};
        }
    }

    public static MassUnit[] getMassUnits() {
        String lang = LocaleUtils.getSystemLocale().getLanguage().toLowerCase();
        String country = LocaleUtils.getSystemLocale().getCountry().toLowerCase();
        // Korean adds DON, NYANG, GEUN and GWAN before OZ_T; every other locale gets the list
        // without those four.
        if (lang.equals("ko")) {
            return new MassUnit[]{MassUnit.MG, MassUnit.G, MassUnit.KG, MassUnit.T, MassUnit.T_UK, MassUnit.T_US,
                    MassUnit.STONE_UK, MassUnit.GR, MassUnit.OZ, MassUnit.LB, MassUnit.CARAT, MassUnit.DON,
                    MassUnit.NYANG, MassUnit.GEUN, MassUnit.GWAN, MassUnit.OZ_T};
        } else if (lang.contains("en")
                && (country.contains("gb") || country.contains("ie") || country.contains("au") || country.contains("ca"))) {
            return new MassUnit[]{MassUnit.MG, MassUnit.G, MassUnit.KG, MassUnit.T, MassUnit.T_UK, MassUnit.T_US,
                    MassUnit.STONE_UK, MassUnit.GR, MassUnit.OZ, MassUnit.LB, MassUnit.CARAT, MassUnit.OZ_T};
        } else {
            return new MassUnit[]{MassUnit.MG, MassUnit.G, MassUnit.KG, MassUnit.T, MassUnit.T_UK, MassUnit.T_US,
                    MassUnit.STONE_UK, MassUnit.GR, MassUnit.OZ, MassUnit.LB, MassUnit.CARAT, MassUnit.OZ_T};
        }
    }

    public static EnergyUnit[] getEnergyUnits() {
        return new EnergyUnit[]{EnergyUnit.J, EnergyUnit.KJ, EnergyUnit.MJ, EnergyUnit.GJ, EnergyUnit.CAL,
                EnergyUnit.KCAL, EnergyUnit.WS, EnergyUnit.WH, EnergyUnit.KWH, EnergyUnit.MWH, EnergyUnit.GWH,
                EnergyUnit.GFM, EnergyUnit.KGFM, EnergyUnit.FTLB, EnergyUnit.FTPDL, EnergyUnit.BTU, EnergyUnit.ERG,
                EnergyUnit.EV, EnergyUnit.KEV, EnergyUnit.MEV, EnergyUnit.GEV};
    }

}
