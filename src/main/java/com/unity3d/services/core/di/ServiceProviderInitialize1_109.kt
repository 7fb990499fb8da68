/*
 * Provides a GetRequestPolicy backed by GetInitRequestPolicy, with the session repository resolved
 * from the registry as its only input.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetInitRequestPolicy
import com.unity3d.ads.core.domain.GetRequestPolicy

import kotlin.jvm.internal.Lambda

internal class ServiceProviderInitialize1_109(
    private val registry: ServicesRegistry
) : Lambda<GetRequestPolicy>(
    0
), () -> GetRequestPolicy {
    override fun invoke(): GetRequestPolicy {
        // The concrete init policy is returned typed as the GetRequestPolicy interface. Callers
        // see only that interface.
        return GetInitRequestPolicy(
            registry.resolveService(ServiceKey(
                "",
                SessionRepository::class
            )) as SessionRepository
        )
    }
}
