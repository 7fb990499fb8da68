/*
 * Binds GetTransactionRequest to CommonGetTransactionRequest and hands it the DeviceInfoRepository
 * from the registry; swapping the implementation needs only a change to the constructor called in
 * invoke.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.domain.events.CommonGetTransactionRequest
import com.unity3d.ads.core.domain.events.GetTransactionRequest

internal class GetTransactionRequestProvider(
    private val registry: ServicesRegistry
): () -> GetTransactionRequest {
    override fun invoke(): GetTransactionRequest = CommonGetTransactionRequest(
        deviceInfoRepository = registry.resolveService<DeviceInfoRepository>(ServiceKey("", DeviceInfoRepository::class))
    )
}
