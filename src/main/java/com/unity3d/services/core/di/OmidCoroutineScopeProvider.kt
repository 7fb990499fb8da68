/*
 * Delegates construction of the e0_2 value to UnityAdsModule.omidCoroutineScope, supplying the
 * ISDKDispatchers, the c0_2 registered as sdk and the i1_2 registered as public_job, all resolved
 * when invoke runs.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import ig.c0_2
import ig.e0_2
import ig.i1_2

internal class OmidCoroutineScopeProvider(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> e0_2 {
    override fun invoke(): e0_2 {
        return module.omidCoroutineScope(
            dispatchers = registry.resolveService<ISDKDispatchers>(ServiceKey("", ISDKDispatchers::class)),
            functionsServiceCoroutineName = registry.resolveService<c0_2>(ServiceKey("sdk", c0_2::class)),
            sdkJob = registry.resolveService<i1_2>(ServiceKey("public_job", i1_2::class))
        )
    }
}
