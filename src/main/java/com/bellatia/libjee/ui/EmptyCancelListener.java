/*
 * Cancel listener with no action, used by the message dialog, where cancelling needs no response.
 */
package com.bellatia.libjee.ui;

import android.content.DialogInterface;

final class EmptyCancelListener implements DialogInterface.OnCancelListener {

    EmptyCancelListener() {
    }

    public void onCancel(DialogInterface dialogInterface) {
    }
}
