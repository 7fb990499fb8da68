/*
 * Creates GetDiagnosticEventRequest on demand, wiring in its single GetSharedDataTimestamps
 * dependency, which is looked up in the registry under its unnamed type key.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.GetSharedDataTimestamps
import com.unity3d.ads.core.domain.events.GetDiagnosticEventRequest

internal class GetDiagnosticEventRequestProvider(
    private val registry: ServicesRegistry
) : () -> GetDiagnosticEventRequest {
    override fun invoke(): GetDiagnosticEventRequest = GetDiagnosticEventRequest(
        getSharedDataTimestamps = registry.resolveService<GetSharedDataTimestamps>(ServiceKey("", GetSharedDataTimestamps::class)),
    )
}
