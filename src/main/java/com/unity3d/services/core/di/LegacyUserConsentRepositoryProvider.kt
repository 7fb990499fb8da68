/*
 * Builds the legacy user consent repository by resolving the registry's
 * LegacyUserConsentDataSource and handing it to AndroidLegacyUserConsentRepository. Each invoke
 * yields a new repository.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.LegacyUserConsentDataSource
import com.unity3d.ads.core.data.repository.AndroidLegacyUserConsentRepository
import com.unity3d.ads.core.data.repository.LegacyUserConsentRepository

internal class LegacyUserConsentRepositoryProvider(
    private val registry: ServicesRegistry
) : Function0<LegacyUserConsentRepository> {
    override fun invoke(): LegacyUserConsentRepository {
        // A registry entry under this key that is not a LegacyUserConsentDataSource makes the cast
        // throw.
        return AndroidLegacyUserConsentRepository(
            registry.resolveService(ServiceKey(key = "", type = LegacyUserConsentDataSource::class)) as LegacyUserConsentDataSource
        )
    }
}
