/*
 * Stateless singleton provider that returns a new AndroidGenerateByteStringId on each call and
 * needs nothing from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidGenerateByteStringId
import com.unity3d.ads.core.domain.GetByteStringId

internal object GetByteStringIdProvider : Function0<GetByteStringId> {
    override fun invoke(): GetByteStringId {
        return AndroidGenerateByteStringId()
    }
}
