/*
 * Builds a BoldExperimentHandler by resolving two dependencies from the services registry and
 * passing them to AndroidBoldExperimentHandler. Each invoke call constructs a new handler.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.domain.AndroidBoldExperimentHandler
import com.unity3d.ads.core.domain.BoldExperimentHandler
import kotlinx.coroutines.CoroutineDispatcher

internal class BoldExperimentHandlerProvider(
    private val registry: ServicesRegistry
) : Function0<BoldExperimentHandler> {
    override fun invoke(): BoldExperimentHandler {
        // Arguments resolve from top to bottom, and a registry entry of the wrong type makes its
        // cast throw before the handler is created.
        return AndroidBoldExperimentHandler(
            registry.resolveService(ServiceKey(key = "gateway_cache.pb", type = ByteStringDataSource::class)) as ByteStringDataSource,
            registry.resolveService(ServiceKey(key = "io_dispatcher", type = CoroutineDispatcher::class)) as CoroutineDispatcher
        )
    }
}
