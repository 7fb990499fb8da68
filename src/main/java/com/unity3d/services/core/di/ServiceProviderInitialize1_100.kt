/*
 * Creates the Android GetInitializationCompletedRequest use case from two registry services: the
 * universal-request builder and the device info repository. Both are resolved on every invoke and
 * passed in constructor order.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.domain.AndroidGetInitializationCompletedRequest
import com.unity3d.ads.core.domain.GetInitializationCompletedRequest
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad

import kotlin.jvm.internal.Lambda

internal class ServiceProviderInitialize1_100(
    private val registry: ServicesRegistry
) : Lambda<GetInitializationCompletedRequest>(
    0
), () -> GetInitializationCompletedRequest {
    override fun invoke(): GetInitializationCompletedRequest {
        // Each cast is unchecked against the registry's contents. A missing or mistyped
        // registration fails here at construction time, not later when the request is built.
        return AndroidGetInitializationCompletedRequest(
            registry.resolveService(ServiceKey(
                "",
                GetUniversalRequestForPayLoad::class
            )) as GetUniversalRequestForPayLoad,
            registry.resolveService(ServiceKey(
                "",
                DeviceInfoRepository::class
            )) as DeviceInfoRepository
        )
    }
}
