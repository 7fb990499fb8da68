/*
 * Builds LegacyShowUseCase from seven registry lookups covering the show step, the ad and session
 * repositories, diagnostic sending, the operative event API and the initialization state.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetInitializationState
import com.unity3d.ads.core.domain.LegacyShowUseCase
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.Show
import com.unity3d.ads.core.domain.events.GetOperativeEventApi
import ig.a0_2

internal class LegacyShowUseCaseProvider(
    private val registry: ServicesRegistry
) : () -> LegacyShowUseCase {
    override fun invoke(): LegacyShowUseCase = LegacyShowUseCase(
        dispatcher = registry.resolveService<a0_2>(ServiceKey("main_dispatcher", a0_2::class)),
        show = registry.resolveService<Show>(ServiceKey("", Show::class)),
        adRepository = registry.resolveService<AdRepository>(ServiceKey("", AdRepository::class)),
        sendDiagnosticEvent = registry.resolveService<SendDiagnosticEvent>(ServiceKey("", SendDiagnosticEvent::class)),
        getOperativeEventApi = registry.resolveService<GetOperativeEventApi>(ServiceKey("", GetOperativeEventApi::class)),
        getInitializationState = registry.resolveService<GetInitializationState>(ServiceKey("", GetInitializationState::class)),
        sessionRepository = registry.resolveService<SessionRepository>(ServiceKey("", SessionRepository::class))
    )
}
