/*
 * Supplies GetDiagnosticEventBatchRequest, which takes no dependencies, so a stateless object
 * suffices; each invoke still constructs a new instance.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.events.GetDiagnosticEventBatchRequest

internal object GetDiagnosticEventBatchRequestProvider : () -> GetDiagnosticEventBatchRequest {
    override fun invoke(): GetDiagnosticEventBatchRequest = GetDiagnosticEventBatchRequest()
}
