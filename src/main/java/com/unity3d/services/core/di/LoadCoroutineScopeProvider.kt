/*
 * Mirrors the init scope provider but calls UnityAdsModule.loadCoroutineScope. It passes the same
 * three registry inputs: the SDK dispatchers, the "sdk" exception handler and the "public_job"
 * job.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope

internal class LoadCoroutineScopeProvider(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<CoroutineScope> {
    override fun invoke(): CoroutineScope {
        // Both scope providers resolve identical keys, so any change to those registry entries
        // affects the init and load scopes alike.
        return module.loadCoroutineScope(
            registry.resolveService(ServiceKey(key = "", type = ISDKDispatchers::class)) as ISDKDispatchers,
            registry.resolveService(ServiceKey(key = "sdk", type = CoroutineExceptionHandler::class)) as CoroutineExceptionHandler,
            registry.resolveService(ServiceKey(key = "public_job", type = CompletableJob::class)) as CompletableJob
        )
    }
}
