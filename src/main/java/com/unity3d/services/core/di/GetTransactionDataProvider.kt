/*
 * Binds the GetTransactionData interface to its AndroidGetTransactionData implementation,
 * supplying a GetByteStringId from the registry, so callers that ask for GetTransactionData get
 * this concrete class.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.GetByteStringId
import com.unity3d.ads.core.domain.events.AndroidGetTransactionData
import com.unity3d.ads.core.domain.events.GetTransactionData

internal class GetTransactionDataProvider(
    private val registry: ServicesRegistry
): () -> GetTransactionData {
    override fun invoke(): GetTransactionData = AndroidGetTransactionData(
        getByteStringId = registry.resolveService<GetByteStringId>(ServiceKey("", GetByteStringId::class))
    )
}
