/*
 * Builds a DiagnosticEventObserver by pulling each of its six collaborators out of the shared
 * ServicesRegistry. The provider is a zero-argument function, so every lookup happens only when
 * invoke runs, not when the provider is constructed, and each call constructs a new observer.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.UniversalRequestDataSource
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.events.DiagnosticEventObserver
import com.unity3d.ads.core.domain.events.GetDiagnosticEventBatchRequest
import com.unity3d.ads.core.domain.work.BackgroundWorker
import ig.a0_2

internal class DiagnosticEventObserverProvider(
    private val registry: ServicesRegistry
) : () -> DiagnosticEventObserver {
    override fun invoke(): DiagnosticEventObserver = DiagnosticEventObserver (
        getUniversalRequestForPayLoad = registry.resolveService<GetUniversalRequestForPayLoad>(ServiceKey("", GetUniversalRequestForPayLoad::class)),
        getDiagnosticEventBatchRequest = registry.resolveService<GetDiagnosticEventBatchRequest>(ServiceKey("", GetDiagnosticEventBatchRequest::class)),
        defaultDispatcher = registry.resolveService<a0_2>(ServiceKey("default_dispatcher", a0_2::class)),
        diagnosticEventRepository = registry.resolveService<DiagnosticEventRepository>(ServiceKey("", DiagnosticEventRepository::class)),
        universalRequestDataSource = registry.resolveService<UniversalRequestDataSource>(ServiceKey("", UniversalRequestDataSource::class)),
        backgroundWorker = registry.resolveService<BackgroundWorker>(ServiceKey("", BackgroundWorker::class))
    )
}
