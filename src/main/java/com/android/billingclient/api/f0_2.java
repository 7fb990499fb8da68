/*
 * An adapter whose zza(int) passes the integer unchanged to zzb on the wrapped zzr.
 */
package com.android.billingclient.api;

import com.google.android.gms.internal.play_billing.zzaw;
import com.google.android.gms.internal.play_billing.zzr;

public final class f0_2 extends zzaw {
    public final zzr b;

    public f0_2(zzr zzr) {
        this.b = zzr;
    }

    @Override
    public final void zza(int i) {
        this.b.zzb(i);
    }
}
