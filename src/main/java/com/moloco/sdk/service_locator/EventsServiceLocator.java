/*
 * Wires UserEventService from services held across the locator classes. Three static Lazy fields
 * wrap factory singletons. createEventsService pulls eight dependencies from
 * InternalServicesLocator, PersistentTransportLocator, CoreServiceLocator and this class, casting
 * each Lazy value to its service type.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.services.AnalyticsService;
import com.moloco.sdk.internal.services.DeviceInfoService;
import com.moloco.sdk.internal.services.EnvironmentService;
import com.moloco.sdk.internal.services.events.UserEventService;
import com.moloco.sdk.internal.services.events.UserEventTracker;
import com.moloco.sdk.internal.services.proto.ProtoService;
import com.moloco.sdk.internal.services.usertracker.UserTracker;
import io.ktor.utils.io.b0_2;
import nf.Lazy;

public abstract class EventsServiceLocator {
    public static final Lazy eventServiceLazy = b0_2.u0(EventServiceFactory.INSTANCE);
    public static final Lazy userTrackerLazy = b0_2.u0(UserTrackerFactory.INSTANCE);
    public static final Lazy eventsLazy = b0_2.u0(UserEventTrackerFactory.INSTANCE);

    /**
     * Builds a new UserEventService per call, while its dependencies come from shared Lazy fields.
     * The argument order must match the constructor. The AnalyticsService argument is read from
     * PersistentTransportLocator.secondaryLazy, so that field must keep yielding an
     * AnalyticsService or the cast throws.
     */
    public static UserEventService createEventsService() {
        return new UserEventService(
            InternalServicesLocator.getSessionService(),
            (AnalyticsService)PersistentTransportLocator.secondaryLazy.getValue(),
            InternalServicesLocator.getDeviceService(),
            (EnvironmentService)InternalServicesLocator.environmentServiceLazy.getValue(),
            (UserTracker)EventsServiceLocator.userTrackerLazy.getValue(),
            (DeviceInfoService)CoreServiceLocator.deviceLazy.getValue(),
            (ProtoService)CoreServiceLocator.protoLazy.getValue(),
            (UserEventTracker)EventsServiceLocator.eventsLazy.getValue()
        );
    }
}
