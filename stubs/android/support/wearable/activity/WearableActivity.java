/*
 * Stand-in for android.support.wearable.activity.WearableActivity (Wear support library, not served).
 * Ambient mode never starts here; the callbacks exist under their public and obfuscated names
 * (a = setAmbientEnabled, b = onUpdateAmbient, c = onExitAmbient).
 */
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;

public class WearableActivity extends Activity {
    public final void setAmbientEnabled() {
    }

    public final void a() {
        setAmbientEnabled();
    }

    public void onEnterAmbient(Bundle ambientDetails) {
    }

    public void onUpdateAmbient() {
    }

    public void onExitAmbient() {
    }

    public void b() {
        onUpdateAmbient();
    }

    public void c() {
        onExitAmbient();
    }
}
