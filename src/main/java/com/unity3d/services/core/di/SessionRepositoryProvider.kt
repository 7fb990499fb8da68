/*
 * Assembles AndroidSessionRepository from seven registry lookups: four ByteStringDataSource
 * entries, a NativeConfiguration, the "io_dispatcher" CoroutineDispatcher and a
 * SendDiagnosticEvent. The four data sources share one type and differ only by key, so their
 * argument order is what tells the repository which one is which.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.data.repository.AndroidSessionRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import gatewayprotocol.v1.NativeConfigurationOuterClass
import kotlinx.coroutines.CoroutineDispatcher

internal class SessionRepositoryProvider(
    private val registry: ServicesRegistry
) : Function0<SessionRepository> {
    override fun invoke(): SessionRepository {
        // Swapping two ByteStringDataSource lines would still compile and cast but would hand the
        // repository the wrong store. The key "gateway_cache.pb" is the same one
        // BoldExperimentHandlerProvider resolves.
        return AndroidSessionRepository(
            registry.resolveService(ServiceKey(key = "gateway_cache.pb", type = ByteStringDataSource::class)) as ByteStringDataSource,
            registry.resolveService(ServiceKey(key = "privacy.pb", type = ByteStringDataSource::class)) as ByteStringDataSource,
            registry.resolveService(ServiceKey(key = "privacy_fsm.pb", type = ByteStringDataSource::class)) as ByteStringDataSource,
            registry.resolveService(ServiceKey(key = "native_configuration.pb", type = ByteStringDataSource::class)) as ByteStringDataSource,
            registry.resolveService(ServiceKey(key = "", type = NativeConfigurationOuterClass.NativeConfiguration::class)) as NativeConfigurationOuterClass.NativeConfiguration,
            registry.resolveService(ServiceKey(key = "io_dispatcher", type = CoroutineDispatcher::class)) as CoroutineDispatcher,
            registry.resolveService(ServiceKey(key = "", type = SendDiagnosticEvent::class)) as SendDiagnosticEvent
        )
    }
}
