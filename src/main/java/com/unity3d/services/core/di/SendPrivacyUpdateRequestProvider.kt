/*
 * Builds SendPrivacyUpdateRequest from a privacy request builder, a request policy and the gateway
 * client, each resolved from the registry when invoked.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.GetPrivacyUpdateRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.SendPrivacyUpdateRequest
import com.unity3d.ads.gatewayclient.GatewayClient

internal class SendPrivacyUpdateRequestProvider(
    private val registry: ServicesRegistry
) : () -> SendPrivacyUpdateRequest {
    /**
     * invoke has no declared return type, so the type comes from this constructor call;
     * constructing a class that is not a SendPrivacyUpdateRequest would fail to compile.
     */
    override fun invoke() = SendPrivacyUpdateRequest(
        getPrivacyUpdateRequest = registry.resolveService<GetPrivacyUpdateRequest>(ServiceKey("", GetPrivacyUpdateRequest::class)),
        requestPolicy = registry.resolveService<GetRequestPolicy>(ServiceKey("other_req", GetRequestPolicy::class)),
        gatewayClient = registry.resolveService<GatewayClient>(ServiceKey("", GatewayClient::class))
    )
}
