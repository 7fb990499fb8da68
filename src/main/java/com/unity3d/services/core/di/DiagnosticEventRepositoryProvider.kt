/*
 * Wires AndroidDiagnosticEventRepository with a CoroutineTimer and a GetDiagnosticEventRequest
 * taken from the registry, and returns a new repository on every invoke.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.AndroidDiagnosticEventRepository
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.domain.events.GetDiagnosticEventRequest
import com.unity3d.ads.core.utils.CoroutineTimer

internal class DiagnosticEventRepositoryProvider(
    private val registry: ServicesRegistry
) : Function0<DiagnosticEventRepository> {
    override fun invoke(): DiagnosticEventRepository {
        // SendDiagnosticEventProvider resolves this repository and also a
        // GetDiagnosticEventRequest, so both layers depend on that request builder.
        return AndroidDiagnosticEventRepository(
            registry.resolveService(ServiceKey(key = "", type = CoroutineTimer::class)) as CoroutineTimer,
            registry.resolveService(ServiceKey(key = "", type = GetDiagnosticEventRequest::class)) as GetDiagnosticEventRequest
        )
    }
}
