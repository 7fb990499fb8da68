/*
 * Creates an ExecuteAdViewerRequest from the dispatcher registered under "io_dispatcher" and the
 * registry's HttpClient, constructing a new AndroidExecuteAdViewerRequest on each call.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidExecuteAdViewerRequest
import com.unity3d.ads.core.domain.ExecuteAdViewerRequest
import com.unity3d.services.core.network.core.HttpClient
import kotlinx.coroutines.CoroutineDispatcher

internal class ExecuteAdViewerRequestProvider(
    private val registry: ServicesRegistry
) : Function0<ExecuteAdViewerRequest> {
    override fun invoke(): ExecuteAdViewerRequest {
        // The dispatcher is picked by its key because several CoroutineDispatcher entries exist,
        // under names such as "main_dispatcher" and "default_dispatcher".
        return AndroidExecuteAdViewerRequest(
            registry.resolveService(ServiceKey(key = "io_dispatcher", type = CoroutineDispatcher::class)) as CoroutineDispatcher,
            registry.resolveService(ServiceKey(key = "", type = HttpClient::class)) as HttpClient
        )
    }
}
