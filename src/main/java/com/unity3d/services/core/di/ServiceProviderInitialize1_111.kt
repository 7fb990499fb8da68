/*
 * Provides a GetRequestPolicy backed by GetOperativeEventRequestPolicy, built from the session
 * repository in the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetOperativeEventRequestPolicy
import com.unity3d.ads.core.domain.GetRequestPolicy

import kotlin.jvm.internal.Lambda

internal class ServiceProviderInitialize1_111(
    private val registry: ServicesRegistry
) : Lambda<GetRequestPolicy>(
    0
), () -> GetRequestPolicy {
    override fun invoke(): GetRequestPolicy {
        // Only the concrete class differs from the other request-policy providers; the dependency
        // and the returned interface type are the same.
        return GetOperativeEventRequestPolicy(
            registry.resolveService(ServiceKey(
                "",
                SessionRepository::class
            )) as SessionRepository
        )
    }
}
