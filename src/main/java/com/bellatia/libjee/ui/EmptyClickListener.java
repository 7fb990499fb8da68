/*
 * Click listener with no action, so the message dialog's button only closes the dialog by
 * AlertDialog default.
 */
package com.bellatia.libjee.ui;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {

    EmptyClickListener() {
    }

    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
