/*
 * Creates the Android handler for the gateway's initialization response. It wires together the
 * transaction event manager, the trigger for the initialization-completed request, the session
 * repository and the CoroutineScope registered as "init_scope". All four are resolved from the
 * registry on every invoke, and a new handler is built each time.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.manager.TransactionEventManager
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidHandleGatewayInitializationResponse
import com.unity3d.ads.core.domain.HandleGatewayInitializationResponse
import com.unity3d.ads.core.domain.TriggerInitializationCompletedRequest

import kotlinx.coroutines.CoroutineScope

import kotlin.jvm.internal.Lambda

internal class ServiceProviderInitialize1_114(
    private val registry: ServicesRegistry
) : Lambda<HandleGatewayInitializationResponse>(
    0
), () -> HandleGatewayInitializationResponse {
    override fun invoke(): HandleGatewayInitializationResponse {
        // Arguments are resolved left to right in constructor order. The scope lookup uses the
        // exact name "init_scope", so a scope registered under any other name will not be picked
        // up, and a missing one fails the cast.
        return AndroidHandleGatewayInitializationResponse(
            registry.resolveService(ServiceKey(
                "",
                TransactionEventManager::class
            )) as TransactionEventManager,
            registry.resolveService(ServiceKey(
                "",
                TriggerInitializationCompletedRequest::class
            )) as TriggerInitializationCompletedRequest,
            registry.resolveService(ServiceKey(
                "",
                SessionRepository::class
            )) as SessionRepository,
            registry.resolveService(ServiceKey(
                "init_scope",
                CoroutineScope::class
            )) as CoroutineScope
        )
    }
}
