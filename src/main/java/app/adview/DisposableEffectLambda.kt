/*
 * Produces a CurrencyEffect from the captured state and channel on each call. caseIndex 0 and 1
 * pass through unchanged, and any other value, negative ones included, becomes 2. The effect scope
 * argument is cast but not otherwise used.
 */
package app.adview

import kotlin.jvm.internal.Lambda

/**
 * Builds the disposable effect result for the given state and interaction source.
 */
class DisposableEffectLambda(val state: g0.g1_2<*>,
                             val channel: y.j_2,
                             val caseIndex: Int
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    fun createDisposableEffect(effectScope: g0.t0_2): g0.s0_2 {
        return when (caseIndex) {
            0 -> {
                CurrencyEffect(state, channel, 0)
            }
            1 -> {
                CurrencyEffect(state, channel, 1)
            }
            else -> {
                CurrencyEffect(state, channel, 2)
            }
        }
    }

    override fun invoke(p1: Any?): Any {
        return createDisposableEffect(p1 as g0.t0_2)
    }
}
