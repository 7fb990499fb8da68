/*
 * Wraps supplied content for composition in two nested steps. Variant 1 calls j9.z_2.b with a new
 * NativeAdContainer of variant 0, built through m3.h_2.Y. Variant 0 then invokes the content with
 * a fill modifier from q0_2.a. Any variant other than 0 behaves as variant 1. The same content
 * lambda is shared unchanged by the outer and inner instances.
 */
package com.moloco.sdk.internal.publisher.nativead.ui

import app.calc.db.b0_2
import j9.z_2
import kotlin.jvm.internal.k_2
import nf.s_2
import z.q0_2

class NativeAdContainer(
    @JvmField val variant: Int,
    @JvmField val content: zf.g_2,
) : k_2(2), zf.f_2 {

    fun render(composer: g0.k_2, changed: Int) {
        val variant = this.variant
        val content = this.content
        when (variant) {
            0 -> {
                if (changed and 0xb == 2) {
                    val composerImpl = composer as b0_2
                    if (composerImpl.w()) {
                        composerImpl.M()
                        return
                    }
                }
                // The 6 passed with the modifier is a fixed flag value; it is not derived from the
                // caller's changed.
                content.invoke(q0_2.a(r0.k_2.b), composer, 6)
                return
            }
            else -> {
                if (changed and 0xb == 2) {
                    val composerImpl = composer as b0_2
                    if (composerImpl.w()) {
                        composerImpl.M()
                        return
                    }
                }
                // Wraps the content in a nested container variant.
                z_2.b(null, null, null, m3.h_2.Y(composer, 1363979682, NativeAdContainer(0, content)), composer, 3072, 7)
                return
            }
        }
    }

    /**
     * Both branches delegate identically, so the two-way choice is made only inside render.
     */
    override fun invoke(composer: Any?, changed: Any?): Any? {
        val unit = s_2.a
        return when (variant) {
            0 -> {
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
