/*
 * Static helpers for the clipboard, screen metrics, the soft keyboard, screen orientation and
 * size, a device id and reflective field reads. Most helpers reach system services and resources
 * through PApplication.instance, so that object must exist before they are called; getDeviceId and
 * isPortrait use the Context passed in instead. getDisplayMetrics is queried fresh on every call,
 * while density, deviceId and isLargeScreen are computed once, kept in static fields and not
 * refreshed afterwards.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bellatia.libjee.utils.PApplication;

import java.lang.reflect.Field;
import java.util.UUID;

public abstract class AndroidUtils {

  public static final boolean isAtLeastS = Build.VERSION.SDK_INT >= 31;
  public static final boolean isAtLeastO = Build.VERSION.SDK_INT >= 26;
  public static final boolean isAtLeastM = Build.VERSION.SDK_INT >= 23;

  public static final boolean isAboveMinSdk = true;
  public static final boolean isAboveLegacySdk = true;
  public static final boolean isAboveOldSdk = true;
  public static final boolean isAboveBaseSdk = true;

  public static final boolean useModernClipboard = true;

  public static float density;
  public static String deviceId;
  public static Boolean isLargeScreen;

  public static void copyToClipboard(String text) {
    if (useModernClipboard) {
      ClipboardManager cm = (ClipboardManager)
          ((PApplication) PApplication.instance).getSystemService(Context.CLIPBOARD_SERVICE);
      // The text is stored as a plain-text clip whose description label is "label".
      ClipData cd = ClipData.newPlainText("label", text);
      cm.setPrimaryClip(cd);
    } else {
      android.text.ClipboardManager cm = (android.text.ClipboardManager)
          ((PApplication) PApplication.instance).getSystemService(Context.CLIPBOARD_SERVICE);
      cm.setText(text);
    }
  }

  public static float dpToPx(float dp) {
    float result;
    DisplayMetrics d = getDisplayMetrics();
    // Uses densityDpi over the 160 dpi baseline rather than the cached density, e.g. densityDpi
    // 480 gives a factor of 3, so 10 dp becomes 30 px.
    result = (dp * (d.densityDpi / 160f));
    return result;
  }

  public static float getDensity() {
    // Zero marks "not read yet", so the metrics are read once and reused.
    if (density == 0) {
      density = getDisplayMetrics().density;
    }
    return density;
  }

  public static String getDeviceId(Context context) {
    // The Context is only consulted on the first call; later calls return the cached id.
    if (deviceId == null) {
      deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      if (deviceId == null) {
        // When ANDROID_ID is null, a random UUID is used; it lives only in this static field, so a
        // new process gets a new one.
        deviceId = UUID.randomUUID().toString();
      }
    }
    return deviceId;
  }

  public static DisplayMetrics getDisplayMetrics() {
    DisplayMetrics dm = new DisplayMetrics();
    WindowManager wm = (WindowManager)
        ((PApplication) PApplication.instance).getSystemService(Context.WINDOW_SERVICE);
    // Fills a fresh DisplayMetrics from the default display on each call, so width and height
    // follow rotation.
    wm.getDefaultDisplay().getMetrics(dm);
    return dm;
  }

  public static int getStaticIntField(Class classClass, String fieldName) {
    int id = -1;
    try {
      Field field = classClass.getDeclaredField(fieldName);
      // The object argument is ignored for static fields, so this reads a static int; any failure,
      // such as a missing field, is printed and -1 is returned.
      id = field.getInt(field);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return id;
  }

  public static float getScreenHeight() {
    return getDisplayMetrics().heightPixels;
  }

  public static float getScreenWidth() {
    return getDisplayMetrics().widthPixels;
  }

  public static void hideKeyboard(View v) {
    // A null view is ignored; otherwise the keyboard attached to the view's window token is
    // hidden.
    if (v == null) return;

    InputMethodManager imm = (InputMethodManager)
        ((PApplication) PApplication.instance).getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
  }

  public static boolean isLandscape() {
    return ((PApplication) PApplication.instance).getResources().getConfiguration().orientation
        == Configuration.ORIENTATION_LANDSCAPE;
  }

  // xlarge 화면이면 true
  public static boolean isLargeScreen() {
    if (isLargeScreen == null) {
      // The mask keeps only the size bucket (small 1, normal 2, large 3, xlarge 4), so only xlarge
      // passes; the result is cached and later configuration changes are not seen.
      isLargeScreen = (((PApplication) PApplication.instance)
          .getResources().getConfiguration().screenLayout
          & Configuration.SCREENLAYOUT_SIZE_MASK)
          >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }
    return isLargeScreen;
  }

  public static boolean isPortrait(Context context) {
    return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
  }

  public static void showKeyboard(EditText v) {
    if (v == null) return;

    InputMethodManager imm = (InputMethodManager)
        ((PApplication) PApplication.instance).getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
  }

}
