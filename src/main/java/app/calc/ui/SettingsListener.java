/*
 * Serves several preferences of SettingsFragment, with kind choosing the behaviour; c receives a
 * preference and its new value, and h receives a clicked preference. In c, kind 1 handles the font
 * list and any other kind handles a switch; each sets the value on the preference itself and
 * raises Application.premiumFlag when the value differs from the one the host holds. In h, kind 0
 * opens a color picker seeded with the current colors, kind 2 opens a currency-format dialog, kind
 * 4 starts CheckPremiumActivity, and any other kind shows the licenses page in a WebView dialog.
 * Both methods return false in every branch.
 */
package app.calc.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;
import androidx.preference.n_2;
import androidx.preference.o_2;

import com.android.billingclient.api.x_2;
import com.bellatia.calc.R;
import com.bellatia.calc.ui.activity.CheckPremiumActivity;
import com.bellatia.calc.ui.activity.SettingsActivity;
import com.bellatia.calc.ui.view.CurrencyFormatView;
import com.bellatia.calc.utils.Application;
import com.moloco.sdk.internal.publisher.m0_2;

import app.backup.Logger;
import app.billing.SettingsColorListener;
import app.ui.AndroidUtils;
import dialog.ColorPickerDialog;

import java.io.Serializable;

public final class SettingsListener implements o_2, n_2 {

    public final int kind;
    public final SettingsFragment host;

    public SettingsListener(SettingsFragment host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    /**
     * Called when the value of a Preference has been changed by the user.
     */
    @Override
    public boolean c(Preference preference, Serializable newValue) {
        switch (kind) {
            case 1: {
                int i = SettingsFragment.DEFAULT_INT;
                final ListPreference fontPreference = (ListPreference) preference;

                fontPreference.C((String) newValue);
                fontPreference.v(fontPreference.A());
                // newValue must be a decimal string such as "2"; a non-numeric value throws
                // NumberFormatException here.
                int fontIndex = Integer.parseInt((String) newValue);
                // The comparison is against host.fontIndex, so picking the current font again
                // leaves the flag untouched.
                if (fontIndex != host.fontIndex) {
                    Application.premiumFlag = true;
                }
                return false;
            }
            default: {
                int i = SettingsFragment.DEFAULT_INT;
                // The value is unboxed to a boolean and compared with host.memoryBtnsFirstPage,
                // the same way as the font case.
                boolean immediately = (Boolean) newValue;
                SwitchPreference switchPreference = ((SwitchPreference) preference);
                switchPreference.z(immediately);
                if (immediately != host.memoryBtnsFirstPage) {
                    Application.premiumFlag = true;
                }
                return false;
            }
        }
    }

    @Override
    public boolean h(Preference preference) {
        switch (kind) {
            case 0: {
                int i = SettingsFragment.DEFAULT_INT;
                // The cast requires the settings screen to run inside a SettingsActivity.
                SettingsActivity activity = (SettingsActivity) host.getActivity();
                ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
                colorPickerDialog.listener = new SettingsColorListener(activity);
                int primaryColor = x_2.u0(activity.getApplicationContext());
                int secondaryColor = x_2.t0(activity.getApplicationContext());
                colorPickerDialog.primaryColor = primaryColor;
                // The current and initial values start out equal, taken from x_2.u0 for the
                // primary color and x_2.t0 for the secondary color.
                colorPickerDialog.initialPrimaryColor = primaryColor;
                colorPickerDialog.secondaryColor = secondaryColor;
                colorPickerDialog.initialSecondaryColor = secondaryColor;
                float[] hsv = new float[3];
                Color.colorToHSV(primaryColor, hsv);
                // colorToHSV gives the hue in degrees from 0 to 360, and the cast truncates it, so
                // 210.7 becomes 210.
                colorPickerDialog.hue = (int) hsv[0];
                // The low 8 bits of an ARGB color are its blue channel: 0xFF3366CC & 0xff is 0xCC,
                // which is 204.
                colorPickerDialog.secondaryBlue = colorPickerDialog.initialSecondaryColor & 0xff;
                Integer.toHexString(primaryColor);
                Integer.toHexString(secondaryColor);
                colorPickerDialog.show(activity.c.a(), "colorChangeBottomSheet");
                return false;
            }
            case 2: {
                int i = SettingsFragment.DEFAULT_INT;
                CurrencyFormatView currencyFormatView = new CurrencyFormatView(host.getActivity());
                // x_2.g1 must return at least two strings, and the first two go to the format
                // view.
                String[] formatResult = x_2.g1(host.appContext);
                currencyFormatView.setCurrencyFormat(formatResult[0], formatResult[1]);
                Context activity = host.getActivity();

                // The dialog has OK and Cancel buttons, with HistoryActionHandler bound to the
                // host as its callback.
                m0_2.q0(activity, activity.getText(R.string.settings_my_currency),
                        currencyFormatView,
                        activity.getText(android.R.string.ok), activity.getText(android.R.string.cancel),
                        false,
                        new HistoryActionHandler(host, 18));

                return false;
            }
            case 4: {
                int i = SettingsFragment.DEFAULT_INT;
                host.startActivity(new Intent(host.getActivity(), CheckPremiumActivity.class));
                return false;
            }
            default: {
                int i = SettingsFragment.DEFAULT_INT;
                // Any exception while building the WebView or the dialog is logged under the tag
                // "SettingsFragment" instead of propagating, and false is still returned.
                try {
                    WebView web = new WebView(host.getActivity());
                    web.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    web.loadUrl("https://www.appmaker.example/app/popup/calc_open_source_licenses.html");
                    FragmentActivity activity = host.getActivity();
                    boolean active = AndroidUtils.active;
                    // This dialog has only an OK button and no callback.
                    m0_2.q0(activity, host.getString(R.string.open_source_licenses),
                            web, host.getString(android.R.string.ok), null, false, null);
                } catch (Exception e) {
                    Logger.log("open_source_licenses click occurs exception: " + e.getMessage(), "SettingsFragment");
                }
                return false;
            }
        }
    }
}
