/*
 * Creates a MediationRepository by resolving the registry's MediationDataSource and passing it to
 * AndroidMediationRepository.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.MediationDataSource
import com.unity3d.ads.core.data.repository.AndroidMediationRepository
import com.unity3d.ads.core.data.repository.MediationRepository

internal class MediationRepositoryProvider(
    private val registry: ServicesRegistry
) : Function0<MediationRepository> {
    override fun invoke(): MediationRepository {
        // Each call constructs a separate repository, and the lookup and cast happen at that
        // moment rather than when the provider is created.
        return AndroidMediationRepository(
            registry.resolveService(ServiceKey(key = "", type = MediationDataSource::class)) as MediationDataSource
        )
    }
}
