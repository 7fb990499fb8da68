/*
 * Wraps one of seven rendering calls in a two-argument function value. invoke routes cases 0 to 6
 * through renderContent, which casts content and contentLambda to the types that case needs and
 * forwards them with the composer and changedBits. Any other caseIndex calls a() on content
 * directly. The number given as p2 reaches renderContent as changed, but only case 2 reads it.
 */
package app.adview

import androidx.compose.ui.platform.AndroidComposeView
import java.util.Arrays
import kotlin.jvm.internal.Lambda

/**
 * Two-argument composable lambda whose body is selected by [caseIndex].
 */
class ComposableContentLambda(
    val content: Any?,
    val contentLambda: Any?,
    val changedBits: Int,
    val caseIndex: Int
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {
    /**
     * Every case except 2 passes changedBits or 1, which sets the lowest bit, so 6 becomes 7 and 7
     * stays 7. A cast that does not match caseIndex throws ClassCastException.
     */
    fun renderContent(composer: g0.k_2, changed: Int): Unit {
        when (caseIndex) {
            0 -> {
                ig.f0_2.d((content as r0.m_2), (contentLambda as Function1<Any?, Any?>), composer, changedBits or 1)
                return
            }
            1 -> {
                com.moloco.sdk.internal.publisher.m0_2.h((content as y.j_2), (contentLambda as g0.g1_2<*>), composer, changedBits or 1)
                return
            }
            2 -> {
                // With changed 2, masking by 11 keeps 2, so when w() is also true only M() runs.
                // With changed 3 the mask gives 3, so the content always renders.
                if (((changed and 11) == 2 && (composer as g0.b0_2).w()).not()) {
                    e0.f0_2.a((content as e0.i0_2).i, m3.h_2.Y(composer, 181426554, e0.x_2((contentLambda as Function2<Any?, Any?, Any?>), changedBits, 0)), composer, 48)
                } else {
                    (composer as g0.b0_2).M()
                }

                return
            }
            3 -> {
                e0.f0_2.a((content as q1.v_2), (contentLambda as Function2<Any?, Any?, Any?>), composer, changedBits or 1)
                return
            }
            4 -> {
                val values = content as Array<g0.r1_2>
                // The array is copied first, so the callee receives a new array holding the same
                // elements.
                g0.c0_2.a(Arrays.copyOf(values, values.size), (contentLambda as Function2<Any?, Any?, Any?>), composer, changedBits or 1)
                return
            }
            5 -> {
                (content as n0.e_2).a(contentLambda, composer, changedBits or 1)
                return
            }
            else -> {
                androidx.compose.ui.platform.e0_2.a((content as AndroidComposeView), (contentLambda as Function2<Any?, Any?, Any?>), composer, changedBits or 1)
                return
            }
        }
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (caseIndex) {
            0, 1, 2, 3, 4, 5, 6 -> {
                renderContent(p1 as g0.k_2, (p2 as Number).toInt())
                return Unit

            }
            else -> {
                val composer = p1 as g0.k_2
                (p2 as Number).toInt()
                (content as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.s_2).a((contentLambda as Function2<Any?, Any?, Any?>), composer, changedBits or 1)
                return Unit
            }
        }

    }
}
