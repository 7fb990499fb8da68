/*
 * Parses all items concurrently in the given scope and returns a list of item-and-result pairs in
 * the same order as the input.
 */
package com.moloco.sdk.internal.publisher.nativead.parser

import com.moloco.sdk.internal.publisher.nativead.model.NativeAdItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

@Suppress("ALL")
class ParseItemsCoroutine(
    private val items: List<NativeAdItem>,
    private val context: nf.e_2,
    private val timeoutMillis: Long
) {
    suspend fun invoke(scope: CoroutineScope): Any? {
        val promises = items.map { items ->
            scope.async {
                ParseItemCoroutine(item = items, context = context, timeoutMillis = timeoutMillis).invoke()
            }
        }

        // An empty list returns at once, and awaitAll throws if any parse fails.
        return if (promises.isEmpty()) emptyList() else promises.awaitAll()
    }
}
