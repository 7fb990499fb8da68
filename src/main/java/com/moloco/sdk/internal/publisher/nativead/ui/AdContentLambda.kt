/*
 * Supplies composable content for three ad cases picked by variant. Variant 0 builds a layout
 * holding a full-size ImageView of a Uri plus a second aligned element. Variant 1 hands a StaticAd
 * to AdWebViewScreen inside a StaticAdActivity. Any other value passes a VastAd to ua.b_2.A inside
 * a VastActivity. The context, data and callback fields are cast differently per variant, so each
 * variant needs the matching types or a ClassCastException follows. invoke unboxes the composer
 * and changed flags, delegates to render and returns s_2.a.
 */
package com.moloco.sdk.internal.publisher.nativead.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.compose.ui.platform.u0_2
import androidx.compose.ui.platform.w1_2
import com.moloco.sdk.internal.publisher.ControllerCallback
import com.moloco.sdk.internal.publisher.nativead.NativeAdCallback
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.staticrenderer.StaticAd
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.staticrenderer.StaticAdActivity
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.staticrenderer.StaticAdController
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.VastActivity
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.VastAd
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview.AdWebViewScreen
import app.calc.db.b0_2
import app.calc.db.c0_2
import ig.f0_2
import j1.n_2
import kotlin.jvm.internal.k_2
import nf.s_2
import qa.o_2
import r0.m_2
import z.q0_2
import z.q_2
import zf.l_2

/**
 * Holds one context, one data object and one callback whose expected types depend on variant;
 * render performs the casts for each case.
 */
class AdContentLambda(
    @JvmField val context: Context,
    @JvmField val data: Any?,
    @JvmField val callback: nf.c_2,
    @JvmField val variant: Int,
) : k_2(2), zf.f_2 {

    fun render(composer: g0.k_2, changed: Int) {
        val variant = this.variant
        val callback = this.callback
        val data = this.data
        val context = this.context
        when (variant) {
            0 -> {
                // Rendering stops early only when changed masked by 0xb equals 2 and w() returns
                // true, in which case M() is called. For example changed 2 or 6 qualify, since 6
                // and 0xb is 2, while changed 3 always renders.
                if (changed and 0xb == 2) {
                    val composerImpl = composer as b0_2
                    if (composerImpl.w()) {
                        composerImpl.M()
                        return
                    }
                }
                val modifierCompanion = r0.k_2.b
                val fillModifier: m_2 = q0_2.a(modifierCompanion)
                // In this branch data must be a Uri and callback a zf.a_2; any other types throw
                // at these casts.
                val uri = data as Uri
                val onClick = callback as zf.a_2
                val composerImpl = composer as b0_2
                composerImpl.S(733328855)
                val measurePolicy: n_2 = q_2.c(r0.a_2.b, false, composerImpl)
                composerImpl.S(-1323940314)
                val density = composerImpl.i(u0_2.e) as c2.b_2
                val layoutDirection = composerImpl.i(u0_2.k) as c2.i_2
                val viewConfiguration = composerImpl.i(u0_2.o) as w1_2
                val factory: l1.d_2 = l1.b_2.b
                val skippableUpdate: n0.e_2 = m3.h_2.K0(fillModifier)
                if (composerImpl.a !is g0.e_2) {
                    c0_2.A()
                }
                composerImpl.U()
                if (composerImpl.K) {
                    composerImpl.j(factory)
                } else {
                    composerImpl.e0()
                }
                composerImpl.x = false
                c0_2.K(composerImpl, measurePolicy, l1.b_2.e)
                c0_2.K(composerImpl, density, l1.b_2.d)
                c0_2.K(composerImpl, layoutDirection, l1.b_2.f)
                mb.a_2.z(0, skippableUpdate, mb.a_2.n(composerImpl, viewConfiguration, l1.b_2.g, composerImpl), composerImpl, 2058660585)
                composerImpl.S(-2137368960)
                composerImpl.S(1325559582)
                // Full-size image view showing the ad image; clicks are forwarded to the callback.
                val view = ImageView(context)
                view.setImageURI(uri)
                // A value of -1 for both dimensions is RelativeLayout.LayoutParams.MATCH_PARENT,
                // so the image fills its parent.
                view.layoutParams = RelativeLayout.LayoutParams(-1, -1)
                composerImpl.S(1157296644)
                // The click handler is rebuilt and stored with c0 only when onClick differs or z()
                // returns the g0.j_2.b sentinel. Otherwise the stored handler object is reused
                // across passes while onClick stays the same.
                val clickChanged = composerImpl.e(onClick)
                var clickHandler = composerImpl.z()
                if (clickChanged || clickHandler == g0.j_2.b) {
                    clickHandler = u.c0_2(onClick, 28)
                    composerImpl.c0(clickHandler)
                }
                composerImpl.p(false)
                val onViewClick = clickHandler as zf.d_2
                view.setOnClickListener(com.applovin.mediation.nativeAds.a_2(onViewClick, 12))
                composerImpl.p(false)
                // The ImageView is created anew on every pass of this branch and handed to
                // if_.c_2.c through a u.c0_2 wrapper, together with a fresh fill modifier.
                if_.c_2.c(u.c0_2(view, 27), q0_2.a(modifierCompanion), null, composerImpl, 48, 4)
                val alignment: r0.e_2 = r0.a_2.i
                o_2.u(f0_2.l0(z.k_2(alignment, false), 8), null, null, null, composerImpl, 0, 14)
                mb.a_2.B(composerImpl, false, false, true, false)
                composerImpl.p(false)
                return
            }
            1 -> {
                if (changed and 0xb == 2) {
                    val composerImpl = composer as b0_2
                    if (composerImpl.w()) {
                        composerImpl.M()
                        return
                    }
                }
                // context must be the StaticAdActivity itself. The close delay comes from the
                // launching intent's CLOSE_DELAY_SECONDS extra and defaults to 0 when absent. The
                // controller and options are read from StaticAdActivity's static fields, so they
                // must be set before this content composes.
                val activity: Activity = context as StaticAdActivity
                val ad = data as StaticAd
                val intent: Intent = activity.intent
                val controller: StaticAdController = StaticAdActivity.controller
                AdWebViewScreen.render(
                    activity, ad,
                    intent.getIntExtra("CLOSE_DELAY_SECONDS", 0), ControllerCallback(controller, 6),
                    NativeAdCallback(controller, 5), callback as l_2, StaticAdActivity.options, composer,
                    64,
                )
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
                // This branch requires a VastActivity context, a VastAd and a zf.f_2 callback.
                // VastActivity.options is read statically.
                ua.b_2.A(
                    context as VastActivity,
                    data as VastAd, callback as zf.f_2,
                    VastActivity.options, composer, 8, 0,
                )
                return
            }
        }
    }

    /**
     * All three branches unbox the arguments the same way, so variant only matters inside render.
     * composer must be a g0.k_2 and changed a Number.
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
