/*
 * Holds one static Lazy built from SharedServiceFactory.INSTANCE at class initialisation.
 */
package com.moloco.sdk.service_locator;

import io.ktor.utils.io.b0_2;
import nf.Lazy;

public abstract class SharedServiceLocator {
    public static final Lazy serviceLazy = b0_2.u0(SharedServiceFactory.INSTANCE);
}
