/*
 * Creates TriggerInitializeListener with the main_dispatcher registration of a0_2, its only
 * dependency, which is resolved on each invoke.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.TriggerInitializeListener
import ig.a0_2

internal class TriggerInitializeListenerProvider(
    private val registry: ServicesRegistry
): () -> TriggerInitializeListener {
    override fun invoke(): TriggerInitializeListener = TriggerInitializeListener(
        dispatcher = registry.resolveService<a0_2>(ServiceKey("main_dispatcher", a0_2::class)),
    )
}
