/*
 * Supplies a CacheFile by resolving a CacheRepository and a SendDiagnosticEvent from the registry
 * and wrapping them in CommonCacheFile.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.CacheRepository
import com.unity3d.ads.core.domain.CacheFile
import com.unity3d.ads.core.domain.CommonCacheFile
import com.unity3d.ads.core.domain.SendDiagnosticEvent

internal class CacheFileProvider(
    private val registry: ServicesRegistry
) : Function0<CacheFile> {
    override fun invoke(): CacheFile {
        // Each call builds a fresh CommonCacheFile, and a mismatched registry entry fails at the
        // cast.
        return CommonCacheFile(
            registry.resolveService(ServiceKey(key = "", type = CacheRepository::class)) as CacheRepository,
            registry.resolveService(ServiceKey(key = "", type = SendDiagnosticEvent::class)) as SendDiagnosticEvent
        )
    }
}
