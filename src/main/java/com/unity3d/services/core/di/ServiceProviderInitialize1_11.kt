/*
 * Builds a CoroutineScope through the module's getTokenCoroutineScope factory. It resolves the
 * same three dependencies as the transaction scope provider: the SDK dispatchers, the "sdk"
 * exception handler and the "public_job" Job. Each invoke repeats the lookups and the module call.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

import kotlin.jvm.internal.Lambda

internal class ServiceProviderInitialize1_11(
    private val moduleInstance: UnityAdsModule,
    private val registry: ServicesRegistry
) : Lambda<CoroutineScope>(
    0
), () -> CoroutineScope {
    override fun invoke(): CoroutineScope {
        // The three lookups run left to right before the module is called. A mistyped registration
        // for any of them throws from its cast, and no scope is created.
        return moduleInstance.getTokenCoroutineScope(
            registry.resolveService(
                ServiceKey(
                    "",
                    ISDKDispatchers::class
                )
            ) as ISDKDispatchers, registry.resolveService(
                ServiceKey(
                    "sdk",
                    CoroutineExceptionHandler::class
                )
            ) as CoroutineExceptionHandler, registry.resolveService(
                ServiceKey(
                    "public_job",
                    Job::class
                )
            ) as Job
        )
    }
}
