/*
 * Supplies a ClearCache built from the same two registry dependencies the cache file provider
 * uses: a CacheRepository and a SendDiagnosticEvent.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.CacheRepository
import com.unity3d.ads.core.domain.ClearCache
import com.unity3d.ads.core.domain.CommonClearCache
import com.unity3d.ads.core.domain.SendDiagnosticEvent

internal class ClearCacheProvider(
    private val registry: ServicesRegistry
) : Function0<ClearCache> {
    override fun invoke(): ClearCache {
        // Dependencies resolve in constructor order, so a failed lookup or cast stops construction
        // before CommonClearCache is created.
        return CommonClearCache(
            registry.resolveService(ServiceKey(key = "", type = CacheRepository::class)) as CacheRepository,
            registry.resolveService(ServiceKey(key = "", type = SendDiagnosticEvent::class)) as SendDiagnosticEvent
        )
    }
}
