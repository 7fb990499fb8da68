/*
 * A Consumer that sends a billing result to one of three handlers, chosen by the integer given to
 * the constructor. Mode 0 passes it, with a new empty list, to BillingClientLifecycle.k. Mode 1
 * passes it to PurchaseHandler.onBillingResult, and any other value passes it to g0_2.i1.
 */
package com.android.billingclient.api;

import com.bellatia.calc.billing.BillingClientLifecycle;

import java.util.ArrayList;
import java.util.function.Consumer;

import app.path.PurchaseHandler;

public final class c0_2 implements Consumer {
    public final int a;
    public final Object b;

    public c0_2(Object obj, int i) {
        this.a = i;
        this.b = obj;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        int i = this.a;
        // Each mode casts b to its own type, so a mismatched object throws ClassCastException when
        // accept runs, not when the object is constructed.
        if (i == 0) {
            i_2 billingResult = (i_2) obj;
            ArrayList arrayList = new ArrayList<>();
            ((BillingClientLifecycle) (q_2) this.b).k(billingResult, arrayList);
        } else if (i == 1) {
            PurchaseHandler purchaseHandler = (PurchaseHandler) this.b;
            i_2 billingResult = (i_2) obj;
            // getClass() throws NullPointerException for a null handler, even though
            // onBillingResult is static.
            purchaseHandler.getClass();
            PurchaseHandler.onBillingResult(billingResult);
        } else {
            ((g0_2) this.b).i1((i_2) obj);
        }
    }
}
