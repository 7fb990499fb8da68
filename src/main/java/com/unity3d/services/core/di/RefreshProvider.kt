/*
 * Assembles AndroidRefresh from four registry entries: the "default_dispatcher"
 * CoroutineDispatcher, a GetAdDataRefreshRequest, the GetRequestPolicy registered under "ad_req"
 * and the GatewayClient.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidRefresh
import com.unity3d.ads.core.domain.GetAdDataRefreshRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.Refresh
import com.unity3d.ads.gatewayclient.GatewayClient
import kotlinx.coroutines.CoroutineDispatcher

internal class RefreshProvider(
    private val registry: ServicesRegistry
) : Function0<Refresh> {
    override fun invoke(): Refresh {
        // The dispatcher and the request policy are chosen by their keys. The arguments resolve
        // from top to bottom and are passed in the constructor's order.
        return AndroidRefresh(
            registry.resolveService(ServiceKey(key = "default_dispatcher", type = CoroutineDispatcher::class)) as CoroutineDispatcher,
            registry.resolveService(ServiceKey(key = "", type = GetAdDataRefreshRequest::class)) as GetAdDataRefreshRequest,
            registry.resolveService(ServiceKey(key = "ad_req", type = GetRequestPolicy::class)) as GetRequestPolicy,
            registry.resolveService(ServiceKey(key = "", type = GatewayClient::class)) as GatewayClient
        )
    }
}
