package app.ads2;

import android.content.DialogInterface;

/**
 * Passed where a cancel listener is required; cancelling does nothing.
 */
public final class AdCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Nothing to do on cancel.
    }
}
