package app.ads2;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.talralin.ads.InterstitialAd;
import com.bellatia.calc.ui.activity.CalcFullWidgetSettingsActivity;
import com.bellatia.calc.ui.activity.WidgetDoneActivity;
import com.bellatia.calc.ui.activity.base.AdBaseActivity;

import app.billing.WidgetSettingsUiListener;

/**
 * Drives the widget settings screen around an ADX interstitial. Every callback does nothing when
 * no widgetSettingsListener is set.
 */
public final class InterstitialEventListener implements InterstitialAd.InterstitialListener {

    public final AdBaseActivity activity;

    public InterstitialEventListener(AdBaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Hides the loading indicator and shows the ad menu item. The item is null until the options
     * menu exists.
     */
    @Override
    public void onAdLoaded() {
        WidgetSettingsUiListener listener = activity.widgetSettingsListener;
        if (listener != null) {
            CalcFullWidgetSettingsActivity settingsActivity = listener.activity;
            settingsActivity.adLoadingView.setVisibility(View.GONE);
            MenuItem item = settingsActivity.adMenuItem;
            if (item != null) {
                item.setVisible(true);
            }
        }
    }

    @Override
    public void onAdImpression() {
    }

    @Override
    public void onAdError(int errorCode) {
    }

    @Override
    public void onAdClicked() {
    }

    /**
     * Opens the done screen only after the interstitial is dismissed. The result comes back to the
     * settings activity under request code 1013.
     */
    @Override
    public void onAdClosed() {
        WidgetSettingsUiListener listener = activity.widgetSettingsListener;
        if (listener != null) {
            ComponentActivity settingsActivity = listener.activity;
            settingsActivity.startActivityForResult(new Intent(settingsActivity, WidgetDoneActivity.class), 1013);
        }
    }

    @Override
    public void onAdFailedToShow() {

    }
}
