/*
 * Creates the common GetWebViewBridgeUseCase. Its only dependency is the CoroutineDispatcher
 * registered under the name "default_dispatcher".
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.CommonGetWebViewBridgeUseCase
import com.unity3d.ads.core.domain.GetWebViewBridgeUseCase

import kotlinx.coroutines.CoroutineDispatcher

import kotlin.jvm.internal.Lambda

internal class ServiceProviderInitialize1_108(
    private val registry: ServicesRegistry
) : Lambda<GetWebViewBridgeUseCase>(
    0
), () -> GetWebViewBridgeUseCase {
    override fun invoke(): GetWebViewBridgeUseCase {
        // The name must match the dispatcher's registration exactly. A different name would
        // resolve a different entry or none, and the cast would then throw.
        return CommonGetWebViewBridgeUseCase(
            registry.resolveService(ServiceKey(
                "default_dispatcher",
                CoroutineDispatcher::class
            )) as CoroutineDispatcher
        )
    }
}
