/*
 * Static helpers that wrap framework calls: a zero flags value for package lookups, a typed read
 * of the Messenger extra named ClientCallbackMessenger, and registration of back callbacks at two
 * fixed priorities.
 */
package androidx.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Messenger;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class n_2 {
    public static PackageManager.PackageInfoFlags b() {
        return PackageManager.PackageInfoFlags.of(0L);
    }

    public static Object i(Intent intent) {
        // The typed getParcelableExtra overload requires API 33. It returns null when the extra is
        // absent.
        return intent.getParcelableExtra("ClientCallbackMessenger", Messenger.class);
    }

    // Registers at overlay priority.
    public static void o(OnBackInvokedDispatcher onBackInvokedDispatcher, t_2 backCallback) {
        onBackInvokedDispatcher.registerOnBackInvokedCallback(1000000, backCallback);
    }

    // Registers at default priority.
    public static void q(OnBackInvokedDispatcher onBackInvokedDispatcher, OnBackInvokedCallback onBackInvokedCallback) {
        onBackInvokedDispatcher.registerOnBackInvokedCallback(0, onBackInvokedCallback);
    }
}
