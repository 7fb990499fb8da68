/*
 * Two-button dialog callback for a settings screen, plus a color-saving helper. saveColors stores
 * both colors as ints in the default SharedPreferences and sends two WearMessageSender messages.
 * It then has the activity reapply its ad background. Only the positive button does anything: it
 * logs a "see_more_apps" settings event and opens the developer page.
 */
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.bellatia.calc.ui.activity.base.AdBaseActivity;
import com.bellatia.calc.utils.Application;

import com.bellatia.libjee.ui.DialogUtils;

public final class SettingsColorListener implements DialogUtils.TwoButtonCallback {

    public final AdBaseActivity activity;

    public SettingsColorListener(AdBaseActivity activity) {
        this.activity = activity;
    }

    public final void saveColors(int bgColor, int bgColorBright) {
        Integer.toHexString(bgColor);
        Integer.toHexString(bgColorBright);
        Context context = activity.getApplicationContext();
        if (context != null) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putInt("bg_color", bgColor);
            editor.putInt("bg_color_bright", bgColorBright);
            editor.apply();
            // The main color is sent as signed decimal text, for example -1 becomes "-1".
            new WearMessageSender().execute("/change-color", String.valueOf(bgColor));
            // Sends "true" or "false", depending on whether the bright color equals the literal
            // -11184811.
            new WearMessageSender().execute("/change-color-darker", String.valueOf(bgColorBright == -11184811));
        }

        // Runs even when no application context was available, so the background is refreshed
        // although nothing was saved.
        activity.applyAdBackground();
    }

    @Override
    public final void onCancel() {

    }

    @Override
    public final void onPositive() {
        ((Application) activity.getApplication()).logItemEvent(0L, "settings", "see_more_apps", null);
        Application.openDeveloperPage(activity);
    }

    @Override
    public final void onNegative() {

    }
}
