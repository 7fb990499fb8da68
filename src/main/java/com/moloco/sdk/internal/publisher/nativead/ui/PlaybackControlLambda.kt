/*
 * Renders the play/pause button content for a given playing state, in two styles chosen by
 * variant. Variant 0 picks a pause or play drawable from isPlaying and passes it, with onClick and
 * the label play/pause, to ua.b_2.v. Any other variant builds an icon from ComposeContentLambda,
 * caches an interaction source and reads shape and colours from composition locals for j9.z_2.a.
 * Both styles derive the inner call's flags from parentChanged, the dirty value computed by the
 * enclosing button.
 */
package com.moloco.sdk.internal.publisher.nativead.ui

import com.moloco.sdk.DrawableIds
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.ComposeContentLambda
import e0.a0_2
import e0.z_2
import app.calc.db.b0_2
import app.calc.db.w2_2
import kotlin.jvm.internal.k_2
import nf.s_2
import w0.q_2
import z.h0_2

/**
 * Composable content for the play/pause control; [variant] selects how the button is drawn.
 */
class PlaybackControlLambda(
    @JvmField val onClick: zf.a_2,
    @JvmField val parentChanged: Int,
    @JvmField val variant: Int,
) : k_2(3), zf.g_2 {

    fun render(isPlaying: Boolean, composer: g0.k_2, changed: Int) {
        val variant = this.variant
        val parentChanged = this.parentChanged
        when (variant) {
            0 -> {
                // Skip when the playing state is unchanged and the composer allows skipping.
                if (((if (changed and 0xe == 0) changed or (if ((composer as b0_2).f(isPlaying)) 4 else 2) else changed) and 0x5b) == 18) {
                    val composerImpl = composer as b0_2
                    if (composerImpl.w()) {
                        composerImpl.M()
                        return
                    }
                }
                val icon = if (isPlaying) DrawableIds.moloco_twotone_pause_24 else DrawableIds.moloco_twotone_play_arrow_24
                // parentChanged shr 3 and 0x70 moves the onClick slot from 0x380 down to 0x70, so
                // 256 becomes 32. Fixed bits 0x36008 are then added, and 972 is passed as the last
                // flag argument.
                ua.b_2.v(
                    i5.f_2.O(icon, composer), onClick,
                    null, false, "play/pause", q_2.d, 0L, 0L, null, 0L, composer, parentChanged shr 3 and 0x70 or 0x36008, 972,
                )
                return
            }
            else -> {
                if (((if (changed and 0xe == 0) changed or (if ((composer as b0_2).f(isPlaying)) 4 else 2) else changed) and 0x5b) == 18) {
                    val composerImpl = composer as b0_2
                    if (composerImpl.w()) {
                        composerImpl.M()
                        return
                    }
                }
                val icon: n0.e_2 = m3.h_2.Y(composer, -919554769, ComposeContentLambda(isPlaying, 0))
                // parentChanged shr 6 and 0xe moves the onClick slot from 0x380 to 0xe, so 256
                // gives 4. 0x30000000 then sets fixed high bits.
                val buttonChanged = parentChanged shr 6 and 0xe or 0x30000000
                val onClick = this.onClick
                val composerImpl = composer as b0_2
                composerImpl.S(288797557)
                val modifier = r0.k_2.b
                composerImpl.S(-492369756)
                // The interaction source is created only when z() returns the g0.j_2.b sentinel,
                // then stored with c0. It has no key, so it is not rebuilt when onClick or
                // isPlaying change.
                var interactionSource = composerImpl.z()
                if (interactionSource == g0.j_2.b) {
                    interactionSource = y.j_2()
                    composerImpl.c0(interactionSource)
                }
                composerImpl.p(false)
                val source = interactionSource as y.j_2
                val shape: b0.a_2 = (composerImpl.i(a0_2.a) as z_2).a
                val contentPadding: h0_2 = e0.a_2.a
                composerImpl.S(182742216)
                val transparent = q_2.g
                val colorsLocal: w2_2 = e0.g_2.a
                val contentColor = (composerImpl.i(colorsLocal) as e0.e_2).b()
                val baseDisabledColor = (composerImpl.i(colorsLocal) as e0.e_2).a()
                m3.h_2.z0(composerImpl)
                // The colours pair transparent q_2.g with contentColor, and again with the
                // disabled colour, which is the a() colour at alpha 0.38.
                val disabledContentColor = q_2.a(baseDisabledColor, 0.38f)
                val colors = e0.j_2(transparent, contentColor, transparent, disabledContentColor)
                composerImpl.p(false)
                // The masks OR-ed in the flag argument cover bits 1 to 30, which include every bit
                // buttonChanged can hold, so the value passed equals buttonChanged itself.
                j9.z_2.a(
                    onClick, modifier, true, source, null, shape, null, colors, e0.a_2.e, icon, composerImpl,
                    (buttonChanged and 0xe) or (buttonChanged and 0x70) or (buttonChanged and 0x380) or (buttonChanged and 0x1c00) or (0xe000 and buttonChanged) or (0x70000 and buttonChanged) or (0x380000 and buttonChanged)
                        or (0x1c00000 and buttonChanged) or (0xe000000 and buttonChanged) or (buttonChanged and 0x70000000), 0,
                )
                composerImpl.p(false)
                return
            }
        }
    }

    /**
     * state must be a Boolean and changed a Number; both branches delegate identically.
     */
    override fun invoke(state: Any?, composer: Any?, changed: Any?): Any? {
        val unit = s_2.a
        return when (variant) {
            0 -> {
                render(state as Boolean, composer as g0.k_2, (changed as Number).toInt())
                unit
            }
            else -> {
                render(state as Boolean, composer as g0.k_2, (changed as Number).toInt())
                unit
            }
        }
    }
}
