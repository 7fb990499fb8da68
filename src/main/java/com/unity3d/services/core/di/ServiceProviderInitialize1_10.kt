/*
 * Builds a CoroutineScope by resolving three dependencies from the registry and passing them to
 * the module's transactionCoroutineScope factory. The three are the SDK dispatchers, the exception
 * handler registered under "sdk" and the Job registered under "public_job". Each invoke repeats
 * both the resolution and the module call.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

import kotlin.jvm.internal.Lambda

internal class ServiceProviderInitialize1_10(
    private val moduleInstance: UnityAdsModule,
    private val registry: ServicesRegistry
) : Lambda<CoroutineScope>(
    0
), () -> CoroutineScope {
    override fun invoke(): CoroutineScope {
        // Kotlin evaluates the arguments left to right. If a registry result is not of the
        // expected type, its cast throws and the module is never called.
        return moduleInstance.transactionCoroutineScope(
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
