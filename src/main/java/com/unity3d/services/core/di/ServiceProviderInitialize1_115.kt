/*
 * Creates the Android handler for universal gateway responses from the session and device info
 * repositories, both resolved from the registry by type.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidHandleGatewayUniversalResponse
import com.unity3d.ads.core.domain.HandleGatewayUniversalResponse

import kotlin.jvm.internal.Lambda

internal class ServiceProviderInitialize1_115(
    private val registry: ServicesRegistry
) : Lambda<HandleGatewayUniversalResponse>(
    0
), () -> HandleGatewayUniversalResponse {
    override fun invoke(): HandleGatewayUniversalResponse {
        // The session repository is resolved before the device info repository. If either cast
        // fails, construction aborts and no handler is returned.
        return AndroidHandleGatewayUniversalResponse(
            registry.resolveService(ServiceKey(
                "",
                SessionRepository::class
            )) as SessionRepository, registry.resolveService(
                ServiceKey(
                    "",
                    DeviceInfoRepository::class
                )
            ) as DeviceInfoRepository
        )
    }
}
