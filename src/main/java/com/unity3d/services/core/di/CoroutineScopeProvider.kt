/*
 * Delegates creation of the init coroutine scope to UnityAdsModule.initCoroutineScope. It feeds
 * that method the SDK dispatchers, the exception handler registered under "sdk" and the job
 * registered under "public_job", all taken from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope

internal class InitCoroutineScopeProvider(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<CoroutineScope> {
    override fun invoke(): CoroutineScope {
        // Inputs resolve in argument order, so a missing dispatcher entry fails before the handler
        // or the job is looked up.
        return module.initCoroutineScope(
            registry.resolveService(ServiceKey(key = "", type = ISDKDispatchers::class)) as ISDKDispatchers,
            registry.resolveService(ServiceKey(key = "sdk", type = CoroutineExceptionHandler::class)) as CoroutineExceptionHandler,
            registry.resolveService(ServiceKey(key = "public_job", type = CompletableJob::class)) as CompletableJob
        )
    }
}
