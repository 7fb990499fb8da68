/*
 * Supplies a SendWebViewClientErrorDiagnostics whose only dependency is the registry's
 * SendDiagnosticEvent, wrapped in AndroidSendWebViewClientErrorDiagnostics.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidSendWebViewClientErrorDiagnostics
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.SendWebViewClientErrorDiagnostics

internal class SendWebViewClientErrorDiagnosticsProvider(
    private val registry: ServicesRegistry
) : Function0<SendWebViewClientErrorDiagnostics> {
    override fun invoke(): SendWebViewClientErrorDiagnostics {
        // Each call builds a new AndroidSendWebViewClientErrorDiagnostics and resolves
        // SendDiagnosticEvent at that time.
        return AndroidSendWebViewClientErrorDiagnostics(
            registry.resolveService(ServiceKey(key = "", type = SendDiagnosticEvent::class)) as SendDiagnosticEvent
        )
    }
}
