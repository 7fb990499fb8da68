/*
 * Provides a GetRequestPolicy backed by GetOtherRequestPolicy, with the session repository as its
 * only dependency.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetOtherRequestPolicy
import com.unity3d.ads.core.domain.GetRequestPolicy

import kotlin.jvm.internal.Lambda

internal class ServiceProviderInitialize1_112(
    private val registry: ServicesRegistry
) : Lambda<GetRequestPolicy>(
    0
), () -> GetRequestPolicy {
    override fun invoke(): GetRequestPolicy {
        // The result is exposed as the GetRequestPolicy interface. The cast throws if the registry
        // returns a non-SessionRepository.
        return GetOtherRequestPolicy(
            registry.resolveService(ServiceKey(
                "",
                SessionRepository::class
            )) as SessionRepository
        )
    }
}
