/*
 * Ad SDK initialization callback that only logs the reported status under the "AdBaseActivity" tag
 * and changes no state.
 */
package app.ads2;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.backup.Logger;

public final class AdInitLogger implements OnInitializationCompleteListener {

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        Logger.log("onInitializationComplete, status: " + initializationStatus, "AdBaseActivity");
    }
}
