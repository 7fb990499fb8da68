/*
 * Produces the i1_2 value by calling UnityAdsModule.publicApiJob with the
 * DiagnosticEventRepository from the registry; the module, not this provider, decides how the
 * value is built.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import ig.i1_2

internal class PublicApiJobProvider(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> i1_2 {
    override fun invoke(): i1_2 {
        return module.publicApiJob(
            diagnosticEventRepository = registry.resolveService<DiagnosticEventRepository>(ServiceKey("", DiagnosticEventRepository::class))
        )
    }
}
