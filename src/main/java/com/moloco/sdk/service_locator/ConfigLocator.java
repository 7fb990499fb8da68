/*
 * Holds one static Lazy built from ConfigFactory.INSTANCE when the class initialises.
 */
package com.moloco.sdk.service_locator;

import io.ktor.utils.io.b0_2;
import nf.Lazy;

public abstract class ConfigLocator {
    public static final Lazy configLazy = b0_2.u0(ConfigFactory.INSTANCE);
}
