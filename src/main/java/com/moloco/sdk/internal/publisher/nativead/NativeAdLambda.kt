/*
 * Dispatches on caseId to one of several unrelated small bodies, casting payload to the type each
 * case expects, so a payload of the wrong type throws ClassCastException. invoke handles most
 * cases itself, sends 4 and 5 to buildFlow, and sends 6 to 9 to release. Both helpers switch on
 * caseId again, so their last branch catches any id they do not name. The only state is the two
 * constructor values, and each call recomputes its result.
 */
package com.moloco.sdk.internal.publisher.nativead

import com.moloco.sdk.R
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.ortb.model.Bid
import com.moloco.sdk.internal.publisher.BidContent
import com.moloco.sdk.internal.publisher.nativead.model.NativeAdSections
import com.moloco.sdk.internal.services.DeviceScreenService
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.Releasable
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.AdContentController
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.AdPlayerController
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.AdRendererHolder
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.IndexedLambda
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.StreamStateHolder
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.CompanionClosed
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.CompanionController
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.SerialDescriptor

// Function object whose behaviour is selected by caseId; payload is the captured value.
@Suppress("ALL")
class NativeAdLambda(
    val payload: Any?,
    val caseId: Int
) : () -> Any? {
    override fun invoke(): Any? {
        // Any id not listed, negatives included, falls to the last branch, which casts each
        // certificate to X509Certificate.
        return when (caseId) {
    0 -> (payload as Bid).details.data
    // Yields null when the bid has no content; otherwise wraps the content in BidContent.
    1 -> run { val bid = (payload as a5.c0_2).b as Bid; bid.content?.let { BidContent(it) } }
    // Folds the four sections left to right: first with second, then that result with third, then
    // with fourth.
    2 -> run { val n = payload as NativeAdSections; bg.a_2.N0(bg.a_2.N0(bg.a_2.N0(n.first, n.second), n.third), n.fourth) }
    3 -> (payload as DeviceScreenService).context.getResources().getBoolean(R.bool.isTablet)
    4 -> buildFlow()
    5 -> buildFlow()
    6 -> { release(); Unit }
    7 -> { release(); Unit }
    8 -> { release(); Unit }
    9 -> { release(); Unit }
    // Returns the http.agent property, or an empty string when the property is null, blank or
    // reading it throws; a failure is only logged.
    10 -> {
        var userAgent = ""
        try {
            val property = System.getProperty("http.agent")
            if (property != null && !property.isBlank()) {
                userAgent = property
            }
        } catch (e: Exception) {
            MolocoLogger.error("WebBrowserUserAgentService", e.toString())
        }
        userAgent
    }
    // The CoroutineName is added last, so it replaces any name already present in the payload's
    // context.
    11 -> { val e = payload as qe.e_2; io.ktor.utils.io.b0_2.D0(ig.a2_2(null), v1.h_2(1)).plus(e.c).plus(CoroutineName("${e.b}-context")) }
    12 -> (payload as te.s_2).c
    13 -> if_.c_2.P(payload as Array<Any?>)
    14 -> payload
    15 -> run {
        val c = payload as PolymorphicSerializer<*>
        val descriptor = com.android.billingclient.api.b_2.A("kotlinx.serialization.Polymorphic", PolymorphicKind.OPEN, arrayOf<SerialDescriptor>(), IndexedLambda(c, 25))
        tg.b_2(descriptor, c.baseClass)
    }
    16 -> run { val g = payload as tg.g_2; com.android.billingclient.api.x_2.A1(g, g.k) }
    else -> { val e = (payload as eh.j_2).e!!; (e.a() as Iterable<Certificate>).map { it as X509Certificate } }
}
    }

    /**
     * Emits true only while the content is ready and the view is visible. Eagerly starts
     * collecting at once in the controller's scope, and the value stays false until both sources
     * emit.
     */
    fun buildFlow(): StateFlow<Boolean> {
        return when (caseId) {
    4 -> { val a0 = payload as AdContentController; combine(a0.contentReady, a0.viewState.isVisible) { ready, visible -> ready && visible }.stateIn(a0.scope, SharingStarted.Eagerly, false) }
    else -> { val n0 = payload as AdPlayerController; combine(n0.contentReady, n0.viewState.isVisible) { ready, visible -> ready && visible }.stateIn(n0.scope, SharingStarted.Eagerly, false) }
}
    }

    /**
     * For 9 and any other id, the event is tracked before the state changes to closed; 8 accepts a
     * null payload.
     */
    fun release(): Unit {
        when (caseId) {
    6 -> { val s = payload as StreamStateHolder; s.state = null; s.onStarted = null; s.onProgress = null; }
    7 -> { (payload as AdRendererHolder).resource?.release() }
    8 -> (payload as Releasable?)?.release()
    else -> { val h = payload as CompanionController; h.tracker.track(h.event); h.setState(CompanionClosed) }
}
    }
}
