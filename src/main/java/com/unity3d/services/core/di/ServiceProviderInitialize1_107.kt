/*
 * Creates a GetCachedAsset use case from the cache repository and an Android Context, both
 * resolved from the registry by type.
 */
package com.unity3d.services.core.di

import android.content.Context

import com.unity3d.ads.core.data.repository.CacheRepository
import com.unity3d.ads.core.domain.GetCachedAsset

import kotlin.jvm.internal.Lambda

internal class ServiceProviderInitialize1_107(
    private val registry: ServicesRegistry
) : Lambda<GetCachedAsset>(
    0
), () -> GetCachedAsset {
    override fun invoke(): GetCachedAsset {
        // The Context resolved here is whatever the registry holds for the Context type. Both
        // lookups run on each invoke.
        return GetCachedAsset(
            registry.resolveService(ServiceKey(
                "",
                CacheRepository::class
            )) as CacheRepository, registry.resolveService(ServiceKey(
                "",
                Context::class
            )) as Context
        )
    }
}
