/*
 * Holds one static Lazy built from DeviceConfigFactory.INSTANCE at class initialisation.
 */
package com.moloco.sdk.service_locator;

import io.ktor.utils.io.b0_2;
import nf.Lazy;

public abstract class DeviceConfigLocator {
    public static final Lazy deviceConfigLazy = b0_2.u0(DeviceConfigFactory.INSTANCE);
}
