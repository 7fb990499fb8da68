/*
 * Stand-in for android.support.wearable.activity.WearableActivity (Wear support library, not served).
 * Ambient mode never starts here, so the ambient callbacks are never called.
 */
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;

public class WearableActivity extends Activity {
    public final void setAmbientEnabled() {
    }

    public void onEnterAmbient(Bundle ambientDetails) {
    }

    public void onUpdateAmbient() {
    }

    public void onExitAmbient() {
    }
}
