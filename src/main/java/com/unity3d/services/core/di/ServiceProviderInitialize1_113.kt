/*
 * Creates the GetPrivacyUpdateRequest use case, which wraps the universal-request builder resolved
 * from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.GetPrivacyUpdateRequest
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad

import kotlin.jvm.internal.Lambda

internal class ServiceProviderInitialize1_113(
    private val registry: ServicesRegistry
) : Lambda<GetPrivacyUpdateRequest>(
    0
), () -> GetPrivacyUpdateRequest {
    override fun invoke(): GetPrivacyUpdateRequest {
        // Resolving the builder can trigger the shared-data chain beneath it, since that builder's
        // provider in turn resolves GetUniversalRequestSharedData.
        return GetPrivacyUpdateRequest(
            registry.resolveService(ServiceKey(
                "",
                GetUniversalRequestForPayLoad::class
            )) as GetUniversalRequestForPayLoad
        )
    }
}
