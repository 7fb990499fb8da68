/*
 * Wires AndroidInitializeBoldSDK, the implementation returned for InitializeBoldSDK, from fifteen
 * registry lookups made when invoke runs. Most are resolved by type alone; only the dispatcher and
 * the request policy use named keys. Every AndroidInitializeBoldSDK argument is named, so the
 * constructor binds them by name.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.manager.SDKPropertiesManager
import com.unity3d.ads.core.data.manager.StorageManager
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidInitializeBoldSDK
import com.unity3d.ads.core.domain.ClearCache
import com.unity3d.ads.core.domain.GetInitializationRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.HandleGatewayInitializationResponse
import com.unity3d.ads.core.domain.InitializeBoldSDK
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.TriggerInitializeListener
import com.unity3d.ads.core.domain.events.EventObservers
import com.unity3d.ads.core.domain.om.InitializeOMSDK
import com.unity3d.ads.gatewayclient.GatewayClient
import com.unity3d.services.core.configuration.ConfigurationReader
import ig.a0_2

internal class InitializeBoldSDKProvider(
    private val registry: ServicesRegistry
) : () -> InitializeBoldSDK {
    override fun invoke(): InitializeBoldSDK = AndroidInitializeBoldSDK(
        dispatcher = registry.resolveService<a0_2>(ServiceKey("default_dispatcher", a0_2::class)),
        initializeOMSDK = registry.resolveService<InitializeOMSDK>(ServiceKey("", InitializeOMSDK::class)),
		getInitializationRequest = registry.resolveService<GetInitializationRequest>(ServiceKey("", GetInitializationRequest::class)),
		getRequestPolicy = registry.resolveService<GetRequestPolicy>(ServiceKey("init_req", GetRequestPolicy::class)),
		clearCache = registry.resolveService<ClearCache>(ServiceKey("", ClearCache::class)),
		handleGatewayInitResponse = registry.resolveService<HandleGatewayInitializationResponse>(ServiceKey("", HandleGatewayInitializationResponse::class)),
		gatewayClient = registry.resolveService<GatewayClient>(ServiceKey("", GatewayClient::class)),
		sessionRepository = registry.resolveService<SessionRepository>(ServiceKey("", SessionRepository::class)),
		eventObservers = registry.resolveService<EventObservers>(ServiceKey("", EventObservers::class)),
		triggerInitializeListener = registry.resolveService<TriggerInitializeListener>(ServiceKey("", TriggerInitializeListener::class)),
		sendDiagnosticEvent = registry.resolveService<SendDiagnosticEvent>(ServiceKey("", SendDiagnosticEvent::class)),
		diagnosticEventRepository = registry.resolveService<DiagnosticEventRepository>(ServiceKey("", DiagnosticEventRepository::class)),
		storageManager = registry.resolveService<StorageManager>(ServiceKey("", StorageManager::class)),
		configurationReader = registry.resolveService<ConfigurationReader>(ServiceKey("", ConfigurationReader::class)),
		sdkPropertiesManager = registry.resolveService<SDKPropertiesManager>(ServiceKey("", SDKPropertiesManager::class))
	)
}
