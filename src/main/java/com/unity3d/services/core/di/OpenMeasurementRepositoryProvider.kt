/*
 * Supplies an OpenMeasurementRepository built by AndroidOpenMeasurementRepository from the
 * "main_dispatcher" CoroutineDispatcher and the registry's OmidManager.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.manager.OmidManager
import com.unity3d.ads.core.data.repository.AndroidOpenMeasurementRepository
import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import kotlinx.coroutines.CoroutineDispatcher

internal class OpenMeasurementRepositoryProvider(
    private val registry: ServicesRegistry
) : Function0<OpenMeasurementRepository> {
    override fun invoke(): OpenMeasurementRepository {
        // This is the only provider here that resolves "main_dispatcher". The others that take a
        // dispatcher ask for "io_dispatcher" or "default_dispatcher".
        return AndroidOpenMeasurementRepository(
            registry.resolveService(ServiceKey(key = "main_dispatcher", type = CoroutineDispatcher::class)) as CoroutineDispatcher,
            registry.resolveService(ServiceKey(key = "", type = OmidManager::class)) as OmidManager
        )
    }
}
