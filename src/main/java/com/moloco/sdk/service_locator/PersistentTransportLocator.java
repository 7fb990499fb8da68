/*
 * Holds four static Lazy fields, each built from its factory's INSTANCE: request client, analytics
 * service, fallback and persistent transport. Only the request client and the transport have
 * getters. EventsServiceLocator reads secondaryLazy directly as an AnalyticsService.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransport;
import io.ktor.utils.io.b0_2;
import nf.Lazy;

public abstract class PersistentTransportLocator {

    public static final Lazy requestClientLazy = b0_2.u0(RequestClientFactory.INSTANCE);
    public static final Lazy secondaryLazy = b0_2.u0(AnalyticsServiceFactory.INSTANCE);

    public static final Lazy fallbackLazy = b0_2.u0(FallbackFactory.INSTANCE);
    public static final Lazy persistentTransportLazy = b0_2.u0(PersistentTransportFactory.INSTANCE);


    public static final ne.d_2 getRequestClient() {
        return (ne.d_2)requestClientLazy.getValue();
    }

    public static final PersistentTransport getPersistentTransport() {
        return (PersistentTransport)persistentTransportLazy.getValue();
    }
}
