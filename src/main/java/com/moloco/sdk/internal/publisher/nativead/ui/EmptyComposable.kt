/*
 * Provides composable content that emits no UI for any variant. render only inspects the changed
 * flags: when they mask to 2 under 0xb and w() is true, it calls M(). invoke unboxes the composer
 * and changed value and returns s_2.a.
 */
package com.moloco.sdk.internal.publisher.nativead.ui

import app.calc.db.b0_2
import kotlin.jvm.internal.k_2
import nf.s_2

/** Composable content that draws nothing; it only honours the composer's skip request. */
class EmptyComposable(
    @JvmField val variant: Int,
) : k_2(2), zf.f_2 {

    /**
     * All three branches are identical and return whether or not M() ran, so variant has no effect
     * on the result. For example, changed 3 skips the check entirely and returns at once.
     */
    fun render(composer: g0.k_2, changed: Int) {
        when (variant) {
            0 -> {
                if (changed and 0xb == 2) {
                    val composerImpl = composer as b0_2
                    if (composerImpl.w()) {
                        composerImpl.M()
                    }
                }
                return
            }
            1 -> {
                if (changed and 0xb == 2) {
                    val composerImpl = composer as b0_2
                    if (composerImpl.w()) {
                        composerImpl.M()
                    }
                }
                return
            }
            else -> {
                if (changed and 0xb == 2) {
                    val composerImpl = composer as b0_2
                    if (composerImpl.w()) {
                        composerImpl.M()
                    }
                }
                return
            }
        }
    }

    /**
     * changed must be a Number. The composer is cast to b0_2 only when the 0xb mask gives 2, so
     * other composers pass through unchecked otherwise.
     */
    override fun invoke(composer: Any?, changed: Any?): Any? {
        val unit = s_2.a
        return when (variant) {
            0 -> {
                render(composer as g0.k_2, (changed as Number).toInt())
                unit
            }
            1 -> {
                render(composer as g0.k_2, (changed as Number).toInt())
                unit
            }
            else -> {
                render(composer as g0.k_2, (changed as Number).toInt())
                unit
            }
        }
    }
}
