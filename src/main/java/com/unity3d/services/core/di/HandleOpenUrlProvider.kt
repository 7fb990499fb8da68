/*
 * Supplies a HandleOpenUrl by passing the Android Context registered in the services registry to
 * AndroidHandleOpenUrl, creating a new handler on each call.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.core.domain.AndroidHandleOpenUrl
import com.unity3d.ads.core.domain.HandleOpenUrl

internal class HandleOpenUrlProvider(
    private val registry: ServicesRegistry
) : Function0<HandleOpenUrl> {
    override fun invoke(): HandleOpenUrl {
        return AndroidHandleOpenUrl(
            registry.resolveService(ServiceKey(key = "", type = Context::class)) as Context
        )
    }
}
