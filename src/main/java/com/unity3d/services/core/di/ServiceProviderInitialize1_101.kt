/*
 * Creates the Android GetInitializationRequest use case from two registry services: the
 * initialization payload source and the universal-request builder. Each invoke resolves both and
 * constructs a fresh instance.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidGetInitializationRequest
import com.unity3d.ads.core.domain.GetInitializationRequest
import com.unity3d.ads.core.domain.GetInitializationRequestPayload
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad

import kotlin.jvm.internal.Lambda

internal class ServiceProviderInitialize1_101(
    private val registry: ServicesRegistry
) : Lambda<GetInitializationRequest>(
    0
), () -> GetInitializationRequest {
    override fun invoke(): GetInitializationRequest {
        // The argument order must match AndroidGetInitializationRequest's constructor, with the
        // payload first and the request builder second. Swapping them would fail the casts'
        // intended types at compile time.
        return AndroidGetInitializationRequest(
            registry.resolveService(ServiceKey(
                "",
                GetInitializationRequestPayload::class
            )) as GetInitializationRequestPayload, registry.resolveService(
                ServiceKey(
                    "",
                    GetUniversalRequestForPayLoad::class
                )
            ) as GetUniversalRequestForPayLoad
        )
    }
}
