/*
 * Binds TriggerInitializationCompletedRequest to AndroidTriggerInitializationCompletedRequest and
 * resolves its request builder, request policy, gateway client and diagnostic sender from the
 * registry at invoke time.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidTriggerInitializationCompletedRequest
import com.unity3d.ads.core.domain.GetInitializationCompletedRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.TriggerInitializationCompletedRequest
import com.unity3d.ads.gatewayclient.GatewayClient

internal class TriggerInitializationCompletedRequestProvider(
    private val registry: ServicesRegistry,
) : () -> TriggerInitializationCompletedRequest {
    override fun invoke(): TriggerInitializationCompletedRequest = AndroidTriggerInitializationCompletedRequest(
        getInitializationCompletedRequest = registry.resolveService<GetInitializationCompletedRequest>(ServiceKey("", GetInitializationCompletedRequest::class)),
        requestPolicy = registry.resolveService<GetRequestPolicy>(ServiceKey("init_req", GetRequestPolicy::class)),
        gatewayClient = registry.resolveService<GatewayClient>(ServiceKey("", GatewayClient::class)),
        sendDiagnosticEvent = registry.resolveService<SendDiagnosticEvent>(ServiceKey("", SendDiagnosticEvent::class))
    )
}
