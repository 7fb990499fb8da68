/*
 * Four static Lazy fields built from factory singletons, with getters that read and cast the
 * network service and the error handler. historyLazy and serviceLazy have no getter here.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.error.ErrorHandler;
import com.moloco.sdk.internal.services.NetworkService;
import io.ktor.utils.io.b0_2;
import nf.Lazy;

public abstract class ServicesLocator {
    public static final Lazy historyLazy = b0_2.u0(HistoryFactory.INSTANCE);
    public static final Lazy serviceLazy = b0_2.u0(ServiceFactory.INSTANCE);
    public static final Lazy networkServiceLazy = b0_2.u0(NetworkServiceFactory.INSTANCE);
    public static final Lazy errorHandlerLazy = b0_2.u0(ErrorHandlerFactory.INSTANCE);

    public static final NetworkService getNetworkService() {
        return (NetworkService)ServicesLocator.networkServiceLazy.getValue();
    }

    public static final ErrorHandler getErrorHandler() {
        return (ErrorHandler)ServicesLocator.errorHandlerLazy.getValue();
    }
}
