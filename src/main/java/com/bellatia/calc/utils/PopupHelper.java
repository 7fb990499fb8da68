/*
 * Maps calculator types to menu icons and titles, and shows the app's one-off dialogs: promotion
 * of other apps, sharing, rating and a volunteer translation request. Each dialog reports its end
 * through an optional DismissListener, so callers can show popups one after another. The listener
 * is called from whichever button or cancel callback closes the dialog, and the promotion method
 * also calls it directly when it opens no dialog. Whether a popup should appear again is stored
 * through AppPrefs inside those callbacks.
 */
package com.bellatia.calc.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.bellatia.calc.R;
import com.bellatia.calc.model.CalcType;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.utils.BDSystem;

import java.util.Locale;

public class PopupHelper {

    /**
     * Callback a caller passes to learn when a popup has closed, or was never opened; every method
     * here accepts null and then skips the call.
     */
    public interface DismissListener {
        void onDismiss();
    }

    // Icon resource for each calculator type, by its position in CalcType
    public static int getIconRes(CalcType type) {
        // The mapping follows enum order, so inserting or reordering CalcType constants shifts
        // which icon each type gets.
        switch (type.ordinal()) {
        case 1:  return R.drawable.ic_menu_exchange;
        case 2:  return R.drawable.ic_menu_discount;
        case 3:  return R.drawable.ic_menu_interest;
        case 4:  return R.drawable.ic_menu_loan;
        case 5:  return R.drawable.ic_menu_unitprice;
        case 6:  return R.drawable.ic_menu_dday;
        case 7:  return R.drawable.ic_menu_time;
        case 8:  return R.drawable.ic_menu_unit;
        case 9:  return R.drawable.ic_menu_salary;
        case 10: return R.drawable.ic_menu_tip;
        case 11: return R.drawable.ic_menu_shopping;
        case 12: return R.drawable.ic_menu_size;
        case 13: return R.drawable.ic_menu_health;
        case 14: return R.drawable.ic_menu_vat;
        case 15: return R.drawable.ic_menu_fuel;
        case 16: return R.drawable.ic_menu_hex;
        // Ordinal 0 and any ordinal above 16 fall back to the calculator icon.
        default: return R.drawable.ic_menu_calculator;
        }
    }

    // Title string resource for each calculator type, by its position in CalcType
    public static int getTitleRes(CalcType type) {
        switch (type.ordinal()) {
        case 1:  return 2131821015;
        case 2:  return 2131821013;
        case 3:  return 2131821022;
        case 4:  return 2131821026;
        case 5:  return 2131821053;
        case 6:  return 2131821009;
        case 7:  return 2131821050;
        case 8:  return 2131821052;
        case 9:  return 2131821035;
        case 10: return 2131821051;
        case 11: return 2131821048;
        case 12: return 2131821049;
        case 13: return 2131821017;
        case 14: return 2131821055;
        case 15: return 2131821016;
        case 16: return 2131821018;
        // Ordinal 0 and any ordinal without a case get this fallback title.
        default: return 2131821003;
        }
    }

    /**
     * Promotes at most one not-yet-installed app per call, walking the rotation "music", then
     * "timer", then "level". The stored name says where to start. An installed app is skipped
     * forward, and a shown app advances the stored name to the next one. Example: stored "green"
     * becomes "music"; if that package is installed, the check moves on to "timer"; if that one is
     * missing, its popup opens and "level" is saved.
     */
    public static void showNewAppAdsPopups(final Context context, final DismissListener dismissListener) {
        // Returns before anything else, calling dismissListener first since no popup opens.
        if (AppPrefs.isAppleAdAllowed(context) == true) {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
            return;
        }

        // 다음 차례 것부터쭉 이어서 요새 출시 앱들의 홍보창 보여줌.
        String nextAppName = "calc";
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // When no name has been saved yet, "calc" is used; it matches no branch below, so no
            // popup opens and the listener is called at the end.
            nextAppName = prefs.getString("new_app_ads_name", "calc");
        }

        String msg = "showNewAppAdsPopup, nextAppName: " + nextAppName;

        boolean flag = false;
        PackageManager packageManager = null;
        PackageInfo packageInfo = null;

        // "green" is treated as an alias for "music".
        if (nextAppName.equals("green")) {
            nextAppName = "music";
        }

        // After a popup opens, nextAppName keeps its value, so the following blocks no longer
        // match and only one dialog can appear.
        if (nextAppName.equals("music")) {
            packageManager = context.getPackageManager();
            try {
                packageInfo = packageManager.getPackageInfo("com.bellatia.music", PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e1) {
                packageInfo = null;
            }
            if (packageInfo == null) {
                flag = true;
                showNewAppAdsPopup(context, nextAppName, dismissListener);
                // The stored name advances only when a popup is actually shown; an installed app
                // just moves the local name forward.
                AppPrefs.setNewAppAdsName(context, "timer");
            } else {
                nextAppName = "timer";
            }
        }

        if (nextAppName.equals("timer")) {
            packageManager = context.getPackageManager();
            try {
                packageInfo = packageManager.getPackageInfo("com.bellatia.timer", PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e1) {
                packageInfo = null;
            }
            if (packageInfo == null) {
                flag = true;
                showNewAppAdsPopup(context, nextAppName, dismissListener);
                AppPrefs.setNewAppAdsName(context, "level");
            } else {
                nextAppName = "level";
            }
        }

        // This is the end of the rotation. If this package is also installed nothing opens and no
        // wrap back to "music" happens in this call.
        if (nextAppName.equals("level")) {
            packageManager = context.getPackageManager();
            try {
                packageInfo = packageManager.getPackageInfo("com.bellatia.level", PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e1) {
                packageInfo = null;
            }
            if (packageInfo == null) {
                flag = true;
                showNewAppAdsPopup(context, nextAppName, dismissListener);
                AppPrefs.setNewAppAdsName(context, "music");
            }
        }

        // The flag is set only when a dialog opened; that dialog's callbacks then call the
        // listener, otherwise it is called here.
        if (flag == false && dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Builds and shows the promotion dialog for one app key, then routes each button to AppPrefs
     * scheduling and the dismiss listener.
     */
    private static void showNewAppAdsPopup(final Context context, final String appName, final DismissListener dismissListener) {
        String msg = "showNewAppAdsPopup: " + appName;

        String message;
        // Only "calc", "timer" and "music" have their own messages; any other key, which from this
        // class means "level", gets the last message.
        if (appName.equals("calc")) {
            message = context.getString(2131820841);
        } else if (appName.equals("timer")) {
            message = context.getString(2131820846);
        } else if (appName.equals("music")) {
            message = context.getString(2131820845);
        } else {
            message = context.getString(2131820844);
        }

        DialogUtils.showThreeButtonDialog(context,
                context.getString(2131820847),
                message,
                context.getString(2131821033),
                context.getString(android.R.string.cancel),
                context.getString(2131821029),
                false,
                new DialogUtils.ThreeButtonCallback() {
                    @Override
                    public void onPositive() {
                        // Accepting the offer still schedules the next request, as the neutral and
                        // cancel paths do; only the negative button sets the -1 marker.
                        AppPrefs.scheduleNewAppAdsRequest(context);

                        // The app key is passed to the store call, so the key must be one that
                        // call recognizes.
                        Application.openAppStore(context, appName);

                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }

                    @Override
                    public void onNegative() {
                        // 이 앱에 대해서는 다시 하지 않음.
                        AppPrefs.setNewAppAdsNextReqTime(context, -1L);

                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }

                    @Override
                    public void onNeutral() {
                        // The neutral button and cancelling both defer, so the promotion can come
                        // back once the scheduled time is reached.
                        AppPrefs.scheduleNewAppAdsRequest(context);

                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }

                    @Override
                    public void onCancel() {
                        AppPrefs.scheduleNewAppAdsRequest(context);

                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }
                }
        );
    }

    /**
     * Asks the user to share the app. The positive and negative buttons both end future share
     * popups; neutral and cancel only close the dialog.
     */
    public static void showShareAppPopup(final Context context, final DismissListener dismissListener) {
        DialogUtils.showThreeButtonDialog(context,
                context.getString(2131821102),
                context.getString(2131821104),
                context.getString(2131821033),
                context.getString(2131821024),
                context.getString(2131821029),
                true,
                new DialogUtils.ThreeButtonCallback() {
                    @Override
                    public void onPositive() {
                        String shareMsg = context.getString(2131821103);
                        // The share text gets a suffix chosen by the store build type; a store
                        // type without a branch leaves the text with no suffix.
                        if (Application.store == LocaleFormat.StoreType.GOOGLEPLAY) {
                            shareMsg += " - http://share.example/googleplay";
                        } else if (Application.store == LocaleFormat.StoreType.TSTORE) {
                            shareMsg += " - http://share.example/tstore";
                        } else if (Application.store == LocaleFormat.StoreType.XIAOMI) {
                            shareMsg += " - http://share.example/xiaomi";
                        } else if (Application.store == LocaleFormat.StoreType.AMAZON) {
                            shareMsg += " - ";
                        }
                        DialogUtils.showMessageDialog(context, context.getString(2131821102), shareMsg, context.getString(android.R.string.ok), true);
                        // Set after the share message dialog is opened, so the share popup is
                        // disabled whether or not the user copies the text.
                        AppPrefs.setNoMoreSharePopup(context);

                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }

                    @Override
                    public void onNegative() {
                        // Declining counts as a final answer, the same as sharing.
                        AppPrefs.setNoMoreSharePopup(context);

                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }

                    // Neutral and cancel leave the share flag unset.
                    @Override
                    public void onNeutral() {
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }
                }
        );
    }

    /**
     * Rate-us dialog with the same button rules as the share popup: rating or declining sets the
     * no-more-review flag, while neutral and cancel only close the dialog.
     */
    public static void showRateUsPopup(final Context context, final DismissListener dismissListener) {
        DialogUtils.showThreeButtonDialog(context,
                context.getString(2131821268),
                context.getString(2131821070),
                false,
                context.getString(2131821033),
                context.getString(2131821024),
                context.getString(2131821029),
                false,
                new DialogUtils.ThreeButtonCallback() {
                    @Override
                    public void onPositive() {
                        // The review flag is set after the rating call returns, so it is recorded
                        // even if the user leaves the store without rating.
                        Application.rateApp(context);

                        AppPrefs.setNoMoreReviewPopup(context);

                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }

                    @Override
                    public void onNegative() {
                        AppPrefs.setNoMoreReviewPopup(context);

                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }

                    @Override
                    public void onNeutral() {
                        // Leaves the review flag unset.
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }
                }
        );
    }

    /**
     * Invites the user to help translate and prepares an email whose subject and body describe the
     * device's language setup.
     */
    public static void showVolunteerTranslationPopup(final Context context, final DismissListener dismissListener) {
        // The request is recorded before the dialog opens, so it counts as made even if the user
        // cancels.
        AppPrefs.setVolunteerTranslationReq(context);
        DialogUtils.showTwoButtonDialog(context,
                context.getString(2131820974),
                context.getString(2131820972),
                context.getString(2131821023),
                context.getString(android.R.string.cancel),
                true,
                new DialogUtils.TwoButtonCallback() {
                    @Override
                    public void onPositive() {
                        // open send email program
                        String locale = BDSystem.getLocaleName();
                        // The language is taken from the system locale, not the JVM default, so an
                        // override locale does not change it; its display name is still written in
                        // the default locale's language.
                        String displayName = LocaleUtils.getSystemLocale().getDisplayLanguage();
                        String deviceCountryCode = BDSystem.getCountryCode(context);
                        // Gives a subject such as "[Name Translation] locale, language, country",
                        // with the app name always read in English, so every request is labelled
                        // the same way.
                        String subject = new StringBuilder()
                                .append("[")
                                .append(getEnglishAppName(context))
                                .append(" Translation] ")
                                .append(locale).append(", ")
                                .append(displayName).append(", ")
                                .append(deviceCountryCode).toString();
                        // The body uses Locale.getDefault, which setOverrideLocale may have
                        // replaced, so it can name a different language from the subject's
                        // system-locale value.
                        String body = new StringBuilder()
                                .append("I want to participate in the volunteer translation program.")
                                .append("\n")
                                .append("I am familiar with English and ")
                                .append(Locale.getDefault().getDisplayLanguage(Locale.ENGLISH))
                                .append(".")
                                .append("\n").toString();

                        // No chooser title is passed; the recipient, subject and body are set up
                        // before the email program opens.
                        DialogUtils.sendEmail(context, null, "volunteer@translate.example", subject, body);

                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }

                    @Override
                    public void onNegative() {
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }
                }
        );
    }

    /**
     * Reads the English app name by switching the live resources configuration to English, reading
     * the string, then switching it back.
     */
    private static String getEnglishAppName(Context context) {
        // get english name
        Resources resources = context.getResources();

        DisplayMetrics dm = resources.getDisplayMetrics();
        // This is the configuration object the resources are using, not a copy, so changing its
        // locale field affects every later lookup until it is restored.
        Configuration conf = resources.getConfiguration();
        Locale originalLocale = conf.locale;
        Locale desiredLocale = Locale.ENGLISH;
        conf.locale = desiredLocale;

        // The change takes effect only after updateConfiguration; the next getString then resolves
        // the English resources.
        resources.updateConfiguration(conf, dm);
        String appName = resources.getString(R.string.app_name);

        // Restoring and pushing the original locale again is needed; without it the app's later
        // string lookups would stay in English.
        conf.locale = originalLocale;
        resources.updateConfiguration(conf, dm);

        return appName;
    }
}
