/*
 * Static holder of five Lazy fields, each built from a factory singleton, plus two helpers.
 * getServices reads rendererLazy and casts its value to CoreService. createBillingRenderer builds
 * a new AdRendererScope on every call instead of caching one.
 */
package com.moloco.sdk.service_locator;

import com.android.billingclient.api.x_2;
import com.moloco.sdk.internal.services.CoreService;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.AdRendererScope;
import io.ktor.utils.io.b0_2;
import nf.Lazy;

public abstract class CoreServiceLocator {
    public static final Lazy rendererLazy = b0_2.u0(CoreServiceFactory.INSTANCE);
    public static final Lazy protoLazy = b0_2.u0(ProtoServiceFactory.INSTANCE);
    public static final Lazy deviceLazy = b0_2.u0(DeviceInfoServiceFactory.INSTANCE);
    public static final Lazy cacheLazy = b0_2.u0(CacheFactory.INSTANCE);
    public static final Lazy storeLazy = b0_2.u0(StoreFactory.INSTANCE);

    public static final AdRendererScope createBillingRenderer() {
        return new AdRendererScope(x_2.h(null));
    }

    public static final CoreService getServices() {
        return (CoreService)rendererLazy.getValue();
    }
}
