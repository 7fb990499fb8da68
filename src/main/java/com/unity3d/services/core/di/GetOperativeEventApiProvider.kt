/*
 * Builds GetOperativeEventApi from an OperativeEventRepository and a GetOperativeEventRequest.
 * Both are fetched from the registry each time invoke runs, so the provider keeps no state beyond
 * its registry reference.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.OperativeEventRepository
import com.unity3d.ads.core.domain.events.GetOperativeEventApi
import com.unity3d.ads.core.domain.events.GetOperativeEventRequest

internal class GetOperativeEventApiProvider(
    private val registry: ServicesRegistry
): () -> GetOperativeEventApi {
    override fun invoke(): GetOperativeEventApi = GetOperativeEventApi(
        operativeEventRepository = registry.resolveService<OperativeEventRepository>(ServiceKey("", OperativeEventRepository::class)),
        getOperativeEventRequest = registry.resolveService<GetOperativeEventRequest>(ServiceKey("", GetOperativeEventRequest::class))
    )
}
