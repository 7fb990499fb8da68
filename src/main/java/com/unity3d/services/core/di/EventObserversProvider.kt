/*
 * Groups the operative, diagnostic and transaction event observers into one EventObservers value,
 * resolving each from the registry by type when invoked.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.events.DiagnosticEventObserver
import com.unity3d.ads.core.domain.events.EventObservers
import com.unity3d.ads.core.domain.events.OperativeEventObserver
import com.unity3d.ads.core.domain.events.TransactionEventObserver

internal class EventObserversProvider(
    private val registry: ServicesRegistry
) : () -> EventObservers {
    /**
     * Each observer is resolved by its type with the unnamed key, so any change to how an observer
     * type is registered changes what lands in this bundle.
     */
    override fun invoke(): EventObservers = EventObservers(
        operativeEventObserver = registry.resolveService<OperativeEventObserver>(ServiceKey("", OperativeEventObserver::class)),
        diagnosticEventObserver = registry.resolveService<DiagnosticEventObserver>(ServiceKey("", DiagnosticEventObserver::class)),
        transactionEventObserver = registry.resolveService<TransactionEventObserver>(ServiceKey("", TransactionEventObserver::class)),
    )
}
