/*
 * Wraps one call to the billing service's zzg method as a Callable, so it can run away from the
 * caller's thread. The constructor captures the client, API version, SKU, SKU type and extra
 * bundle. call() reads the client's current service and returns the resulting Bundle. It turns
 * exceptions into a returned Bundle instead of throwing them.
 */
package com.android.billingclient.api;

import android.os.Bundle;
import android.os.DeadObjectException;

import com.google.android.gms.internal.play_billing.zzan;
import com.google.android.gms.internal.play_billing.zze;

import java.util.concurrent.Callable;

public final class a0_2 implements Callable {
    public final c_2 a;
    public final int b;
    public final String c;
    public final String d;
    public final Bundle e;

    public a0_2(c_2 billingClient, int apiVersion, String sku, String skuType, h_2 flowParams, Bundle extraParams) {
        this.a = billingClient;
        this.b = apiVersion;
        this.c = sku;
        this.d = skuType;
        this.e = extraParams;
    }

    @Override
    public final Object call() {
        c_2 billingClient = this.a;
        int apiVersion = this.b;
        String sku = this.c;
        String skuType = this.d;
        Bundle extraParams = this.e;
        billingClient.getClass();
        Bundle bundle;
        try {
            zzan service;
            // The service field is read while synchronized on billingClient.b, so the read sees
            // any value written under that same lock.
            synchronized (billingClient.b) {
                service = billingClient.i;
            }
            bundle = service == null ? zze.zzn(l0_2.k, 119) : service.zzg(apiVersion, billingClient.g.getPackageName(), sku, skuType, null, extraParams);
        } catch (DeadObjectException e) {
            // A dead remote process is reported with l0_2.k, while every other exception is
            // reported with l0_2.i.
            bundle = zze.zzo(l0_2.k, 5, j0_2.a(e));
        } catch (Exception e) {
            bundle = zze.zzo(l0_2.i, 5, j0_2.a(e));
        }
        return bundle;
    }
}
