/*
 * Stand-in for android.support.wear.ambient.AmbientModeSupport (Wear support library, not served):
 * attach() keeps nothing, ambient mode never starts here.
 */
package android.support.wear.ambient;

import android.app.Activity;

public class AmbientModeSupport {
    public interface AmbientCallbackProvider {
        AmbientCallback getAmbientCallback();
    }

    public abstract static class AmbientCallback {
    }

    public static void attach(Activity activity) {
    }
}
