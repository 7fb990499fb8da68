/*
 * Static registry of seven Lazy fields, each built from its factory's INSTANCE, for session,
 * device, preferences, environment, lifecycle, screen and time. Two getters read and cast the
 * session and device values. Other callers, such as EventsServiceLocator, read
 * environmentServiceLazy directly and cast it themselves.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.services.DeviceService;
import com.moloco.sdk.internal.services.SessionService;
import io.ktor.utils.io.b0_2;
import nf.Lazy;

public abstract class InternalServicesLocator {
    public static final Lazy sessionServiceLazy = b0_2.u0(SessionServiceFactory.INSTANCE);
    public static final Lazy deviceServiceLazy = b0_2.u0(DeviceServiceFactory.INSTANCE);
    public static final Lazy preferencesLazy = b0_2.u0(PreferencesFactory.INSTANCE);
    public static final Lazy environmentServiceLazy = b0_2.u0(EnvironmentServiceFactory.INSTANCE);
    public static final Lazy lifecycleLazy = b0_2.u0(LifecycleFactory.INSTANCE);
    public static final Lazy screenLazy = b0_2.u0(ScreenFactory.INSTANCE);
    public static final Lazy timeLazy = b0_2.u0(TimeFactory.INSTANCE);

    public static final SessionService getSessionService() {
        return (SessionService)InternalServicesLocator.sessionServiceLazy.getValue();
    }

    public static final DeviceService getDeviceService() {
        return (DeviceService)InternalServicesLocator.deviceServiceLazy.getValue();
    }
}
