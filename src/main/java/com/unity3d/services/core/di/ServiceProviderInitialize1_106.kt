/*
 * Assembles the Android GetUniversalRequestSharedData use case from five registry services:
 * timestamps, session repository, device info repository, limited session token and developer
 * consent repository. It sits between lower-level providers and the universal-request builder,
 * which resolves this service in turn. Every invoke re-resolves all five and constructs a new
 * instance.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DeveloperConsentRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidGetUniversalRequestSharedData
import com.unity3d.ads.core.domain.GetLimitedSessionToken
import com.unity3d.ads.core.domain.GetSharedDataTimestamps
import com.unity3d.ads.core.domain.GetUniversalRequestSharedData

import kotlin.jvm.internal.Lambda

internal class ServiceProviderInitialize1_106(
    private val registry: ServicesRegistry
) : Lambda<GetUniversalRequestSharedData>(
    0
), () -> GetUniversalRequestSharedData {
    override fun invoke(): GetUniversalRequestSharedData {
        // The five lookups run in argument order, matching the constructor's parameter order. The
        // GetLimitedSessionToken lookup itself resolves device info, session and mediation
        // repositories, so a single invoke here can cascade through several other providers.
        return AndroidGetUniversalRequestSharedData(
            registry.resolveService(ServiceKey(
                "",
                GetSharedDataTimestamps::class
            )) as GetSharedDataTimestamps,
            registry.resolveService(ServiceKey(
                "",
                SessionRepository::class
            )) as SessionRepository,
            registry.resolveService(ServiceKey(
                "",
                DeviceInfoRepository::class
            )) as DeviceInfoRepository,
            registry.resolveService(ServiceKey(
                "",
                GetLimitedSessionToken::class
            )) as GetLimitedSessionToken,
            registry.resolveService(ServiceKey(
                "",
                DeveloperConsentRepository::class
            )) as DeveloperConsentRepository
        )
    }
}
