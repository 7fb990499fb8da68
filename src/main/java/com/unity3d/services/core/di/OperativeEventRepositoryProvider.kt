/*
 * Singleton provider that constructs an OperativeEventRepository directly, with no registry
 * dependencies, and returns a new instance on each call.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.OperativeEventRepository

internal object OperativeEventRepositoryProvider : Function0<OperativeEventRepository> {
    override fun invoke(): OperativeEventRepository {
        return OperativeEventRepository()
    }
}
