package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.bellatia.calc.ui.activity.MyIabActivity;

/**
 * MyIabActivity's purchase-count answer (kind 13): the server's count is stored as "apple_count"
 * and shown 1000 higher. Text that does not parse stores 0. The count only shows; it never makes
 * the user premium.
 */
public final class TipCountrySelectListener {
    public final MyIabActivity activity;
    public final int kind;

    public TipCountrySelectListener(MyIabActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    public void onPurchaseCount(final String countText) {
        activity.runOnUiThread(() -> {
            int count = 0;
            try {
                count = Integer.parseInt(countText.trim());
            } catch (Exception ignored) {
            }
            Context applicationContext = activity.getApplicationContext();
            if (applicationContext != null) {
                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(applicationContext).edit();
                edit.putInt("apple_count", count);
                edit.apply();
            }
            activity.purchaseCountTextView.setText(String.valueOf(count + 1000));
        });
    }
}
