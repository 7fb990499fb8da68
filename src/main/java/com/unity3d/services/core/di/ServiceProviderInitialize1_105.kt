/*
 * Creates the Android GetUniversalRequestForPayLoad use case, which wraps the shared-data builder
 * resolved from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidGetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.GetUniversalRequestSharedData

import kotlin.jvm.internal.Lambda

internal class ServiceProviderInitialize1_105(
    private val registry: ServicesRegistry
) : Lambda<GetUniversalRequestForPayLoad>(
    0
), () -> GetUniversalRequestForPayLoad {
    override fun invoke(): GetUniversalRequestForPayLoad {
        // The shared-data builder is resolved at call time. Its own provider must therefore be
        // registered before this one is invoked, or resolution fails here.
        return AndroidGetUniversalRequestForPayLoad(
            registry.resolveService(ServiceKey(
                "",
                GetUniversalRequestSharedData::class
            )) as GetUniversalRequestSharedData
        )
    }
}
