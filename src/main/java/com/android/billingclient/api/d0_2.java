/*
 * A Consumer that forwards a billing result to the static PurchaseHandler.onSessionBillingResult,
 * after confirming that both captured objects are non-null.
 */
package com.android.billingclient.api;

import java.util.function.Consumer;

import app.path.PurchaseHandler;
import session.BackupSession;

public final class d0_2 implements Consumer {
    public final PurchaseHandler a;
    public final BackupSession b;

    /**
     * The session comes first and the handler second, the reverse of the field order.
     */
    public d0_2(BackupSession backupSession, PurchaseHandler purchaseHandler) {
        this.a = purchaseHandler;
        this.b = backupSession;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        PurchaseHandler purchaseHandler = this.a;
        BackupSession backupSession = this.b;
        i_2 billingResult = (i_2) obj;
        // These getClass() calls only serve to throw NullPointerException when either object is
        // null.
        backupSession.getClass();
        purchaseHandler.getClass();
        PurchaseHandler.onSessionBillingResult(billingResult);
    }
}
