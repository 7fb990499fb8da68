/*
 * Builds a Show from the registry's AdRepository, GameServerIdReader and SendDiagnosticEvent,
 * passing them to AndroidShow in that order on each invoke.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.configuration.GameServerIdReader
import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.domain.AndroidShow
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.Show

internal class ShowProvider(
    private val registry: ServicesRegistry
) : Function0<Show> {
    override fun invoke(): Show {
        // AdRepository is resolved with the same key GetAdObjectProvider uses. A failed lookup or
        // cast aborts before AndroidShow is constructed.
        return AndroidShow(
            registry.resolveService(ServiceKey(key = "", type = AdRepository::class)) as AdRepository,
            registry.resolveService(ServiceKey(key = "", type = GameServerIdReader::class)) as GameServerIdReader,
            registry.resolveService(ServiceKey(key = "", type = SendDiagnosticEvent::class)) as SendDiagnosticEvent
        )
    }
}
