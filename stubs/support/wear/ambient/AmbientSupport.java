/*
 * Stand-in for the Wear ambient-mode support (support.wear.ambient.AmbientSupport, a renamed
 * AmbientModeSupport; not served): attach() keeps nothing, ambient mode never starts here.
 */
package support.wear.ambient;

import android.app.Activity;

public class AmbientSupport {
    public interface CallbackProvider {
        Callback getCallback();
    }

    public abstract static class Callback {
    }

    public static void attach(Activity activity) {
    }
}
