/*
 * Supplies a GetAdObject by wrapping the registry's AdRepository in CommonGetAdObject.
 * ShowProvider resolves the same AdRepository key.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.domain.CommonGetAdObject
import com.unity3d.ads.core.domain.GetAdObject

internal class GetAdObjectProvider(
    private val registry: ServicesRegistry
) : Function0<GetAdObject> {
    override fun invoke(): GetAdObject {
        return CommonGetAdObject(
            registry.resolveService(ServiceKey(key = "", type = AdRepository::class)) as AdRepository
        )
    }
}
