/*
 * Singleton holding three Lazy fields and a volatile SdkComponent; the static block creates
 * INSTANCE first, then the component, config and tracker Lazy fields in that order.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.SdkComponent;
import io.ktor.utils.io.b0_2;
import nf.Lazy;

public final class SdkSingletonLocator {
    public static final SdkSingletonLocator INSTANCE;
    /**
     * Marked volatile so a value written by one thread is seen by others; nothing in this class
     * assigns it.
     */
    public static volatile SdkComponent sdkComponent;
    public static final Lazy componentLazy;
    public static final Lazy configLazy;
    public static final Lazy trackerLazy;

    static {
        INSTANCE = new SdkSingletonLocator();
        componentLazy = b0_2.u0(ComponentFactory.INSTANCE);
        configLazy = b0_2.u0(SdkConfigFactory.INSTANCE);
        trackerLazy = b0_2.u0(TrackerFactory.INSTANCE);
    }
}
