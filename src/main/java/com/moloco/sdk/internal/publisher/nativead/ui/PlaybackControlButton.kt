/*
 * Draws a play/pause control that crossfades between states. u unboxes a scope, the playing flag,
 * the click handler and the changed flags, then folds them into a dirty bit set. It then either
 * calls M() or builds an aligned modifier with a cached semantics object. Finally it passes these
 * to StateCrossfade.crossfade, with a PlaybackControlLambda of variant 0 as the content for each
 * state. One shared instance is exposed through the companion.
 */
package com.moloco.sdk.internal.publisher.nativead.ui

import com.moloco.sdk.internal.publisher.StateCrossfade
import e0.u_2
import app.calc.db.b0_2
import ig.f0_2
import kotlin.jvm.internal.k_2
import nf.s_2
import r0.m_2
import z.r_2

class PlaybackControlButton(arity: Int) : k_2(arity), zf.i_2 {

    override fun u(scopeArg: Any?, isPlayingArg: Any?, onClickArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val scope = scopeArg as r_2
        val isPlaying = isPlayingArg as Boolean
        val onClick = onClickArg as zf.a_2
        val composer = composerArg as g0.k_2
        val changed = (changedArg as Number).toInt()
        var dirty: Int
        // Each argument owns a 3-bit slot: scope in 0xe, isPlaying in 0x70, onClick in 0x380. A
        // slot the caller left at 0 is filled with 4, 32 or 256 when e or f returns true,
        // otherwise with 2, 16 or 128.
        if (changed and 0xe == 0) {
            dirty = (if ((composer as b0_2).e(scope)) 4 else 2) or changed
        } else {
            dirty = changed
        }
        if (changed and 0x70 == 0) {
            dirty = dirty or (if ((composer as b0_2).f(isPlaying)) 32 else 16)
        }
        if (changed and 0x380 == 0) {
            dirty = dirty or (if ((composer as b0_2).e(onClick)) 256 else 128)
        }
        // 1170 is 2 + 16 + 128 + 1024 under mask 0x16db. So M() is reached only when all three
        // slots hold 2, 16 and 128, the caller set 1024, and w() is true.
        if (dirty and 0x16db == 1170 && (composer as b0_2).w()) {
            (composer as b0_2).M()
        } else {
            val alignment: r0.e_2 = r0.a_2.j
            val modifier: m_2 = f0_2.l0(z.k_2(alignment, false), 4)
            val composerImpl = composer as b0_2
            composerImpl.S(1157296644)
            val keyChanged = composerImpl.e("playback_control_button")
            var semantics = composerImpl.z()
            if (keyChanged || semantics == g0.j_2.b) {
                semantics = u_2("playback_control_button", 5)
                composerImpl.c0(semantics)
            }
            composerImpl.p(false)
            val buttonModifier: m_2 = i5.f_2.V(modifier, false, semantics as zf.d_2)
            StateCrossfade.crossfade(
                isPlaying, buttonModifier, null, m3.h_2.Y(composerImpl, 1776469658, PlaybackControlLambda(onClick, dirty, 0)), composerImpl, dirty shr 3 and 0xe or 0xc00,
                4,
            )
        }
        return s_2.a
    }

    companion object {
        @JvmField
        val instance = PlaybackControlButton(5)
    }
}
