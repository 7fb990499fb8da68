/*
 * Builds OperativeEventObserver from five registry lookups. Its dependencies match
 * DiagnosticEventObserverProvider's, except that it takes an OperativeEventRepository in place of
 * the diagnostic repository and has no batch-request builder.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.UniversalRequestDataSource
import com.unity3d.ads.core.data.repository.OperativeEventRepository
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.events.OperativeEventObserver
import com.unity3d.ads.core.domain.work.BackgroundWorker
import ig.a0_2

internal class OperativeEventObserverProvider(
    private val registry: ServicesRegistry
): () -> OperativeEventObserver {
    override fun invoke(): OperativeEventObserver = OperativeEventObserver(
        getUniversalRequestForPayLoad = registry.resolveService<GetUniversalRequestForPayLoad>(ServiceKey("", GetUniversalRequestForPayLoad::class)),
        defaultDispatcher = registry.resolveService<a0_2>(ServiceKey("default_dispatcher", a0_2::class)),
        operativeEventRepository = registry.resolveService<OperativeEventRepository>(ServiceKey("", OperativeEventRepository::class)),
        universalRequestDataSource = registry.resolveService<UniversalRequestDataSource>(ServiceKey("", UniversalRequestDataSource::class)),
        backgroundWorker = registry.resolveService<BackgroundWorker>(ServiceKey("", BackgroundWorker::class))
    )
}
