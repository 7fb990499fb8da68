package com.moloco.sdk.internal.publisher.nativead.parser

import com.android.billingclient.api.x_2
import com.moloco.sdk.internal.publisher.nativead.model.NativeAdItem

@Suppress("ALL")
class ParseItemCoroutine(
    private val item: NativeAdItem,
    private val context: nf.e_2,
    private val timeoutMillis: Long
) {
    // Pairs the item with the result of parsing it.
    suspend operator fun invoke(): Pair<NativeAdItem, Any?> = Pair(item, x_2.j(item, context, timeoutMillis))
}
