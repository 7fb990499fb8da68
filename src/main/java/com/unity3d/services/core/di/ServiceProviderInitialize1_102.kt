/*
 * Creates the Android GetLimitedSessionToken use case from the device info, session and mediation
 * repositories, each resolved from the registry by type. A new instance is built on every invoke.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.MediationRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidGetLimitedSessionToken
import com.unity3d.ads.core.domain.GetLimitedSessionToken

import kotlin.jvm.internal.Lambda

internal class ServiceProviderInitialize1_102(
    private val registry: ServicesRegistry
) : Lambda<GetLimitedSessionToken>(
    0
), () -> GetLimitedSessionToken {
    override fun invoke(): GetLimitedSessionToken {
        // The repositories are resolved in argument order. The first cast that fails throws and
        // stops the later lookups, so a broken mediation registration surfaces only after the
        // other two resolve.
        return AndroidGetLimitedSessionToken(
            registry.resolveService(ServiceKey(
                "",
                DeviceInfoRepository::class
            )) as DeviceInfoRepository,
            registry.resolveService(ServiceKey(
                "",
                SessionRepository::class
            )) as SessionRepository,
            registry.resolveService(ServiceKey(
                "",
                MediationRepository::class
            )) as MediationRepository
        )
    }
}
