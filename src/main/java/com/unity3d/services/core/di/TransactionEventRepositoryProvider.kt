/*
 * Singleton provider that returns a new AndroidTransactionEventRepository on every call. It takes
 * no registry, so the repository is created without injected dependencies.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.AndroidTransactionEventRepository
import com.unity3d.ads.core.data.repository.TransactionEventRepository

internal object TransactionEventRepositoryProvider : Function0<TransactionEventRepository> {
    override fun invoke(): TransactionEventRepository {
        return AndroidTransactionEventRepository()
    }
}
