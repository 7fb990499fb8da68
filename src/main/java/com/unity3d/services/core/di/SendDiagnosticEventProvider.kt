/*
 * Produces a SendDiagnosticEvent by combining the registry's DiagnosticEventRepository with a
 * GetDiagnosticEventRequest inside AndroidSendDiagnosticEvent.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.domain.AndroidSendDiagnosticEvent
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.events.GetDiagnosticEventRequest

internal class SendDiagnosticEventProvider(
    private val registry: ServicesRegistry
) : Function0<SendDiagnosticEvent> {
    override fun invoke(): SendDiagnosticEvent {
        // Several providers here resolve SendDiagnosticEvent, including the cache file, clear
        // cache, session, show and WebView client error providers.
        return AndroidSendDiagnosticEvent(
            registry.resolveService(ServiceKey(key = "", type = DiagnosticEventRepository::class)) as DiagnosticEventRepository,
            registry.resolveService(ServiceKey(key = "", type = GetDiagnosticEventRequest::class)) as GetDiagnosticEventRequest
        )
    }
}
