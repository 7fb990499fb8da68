/*
 * Creates the Android OpenGL renderer-info use case, with the session repository as its only
 * dependency resolved from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidGetOpenGLRendererInfo
import com.unity3d.ads.core.domain.GetOpenGLRendererInfo

import kotlin.jvm.internal.Lambda

internal class ServiceProviderInitialize1_103(
    private val registry: ServicesRegistry
) : Lambda<GetOpenGLRendererInfo>(
    0
), () -> GetOpenGLRendererInfo {
    override fun invoke(): GetOpenGLRendererInfo {
        // A fresh instance is built per invoke; the cast throws if the registry returns something
        // other than a SessionRepository.
        return AndroidGetOpenGLRendererInfo(
            registry.resolveService(ServiceKey(
                "",
                SessionRepository::class
            )) as SessionRepository
        )
    }
}
