/*
 * Packs four bodies into one single-argument function value, choosing by caseIndex and
 * reinterpreting the six untyped fields for each. Case 0 stores a boolean from an event into state
 * and starts different calls on scope depending on it. Case 1 places an array of placeables
 * against a parallel list of measurables. Case 2 runs one recompose pass, using the field
 * collections as working queues that outlive the call, so each is cleared in a finally block once
 * drained. Every other case builds three strings for a request builder.
 */
package app.adview

import android.os.Trace
import kotlin.jvm.internal.Lambda

/**
 * One-argument lambda whose body is selected by [caseIndex].
 */
class WrappedLambda(
    val scope: Any?,
    val state: Any?,
    val flag: Any?,
    val items: Any?,
    val handler: Any?,
    val channel: Any?,
    val caseIndex: Int
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    /**
     * Fixes caseIndex to 0 and takes handler third, before flag and items, while the primary
     * constructor orders them flag, items, handler. Arguments are stored by name, so only the
     * order at the call site differs.
     */
    constructor(scope: ig.e0_2, state: g0.g1_2<*>, handler: a0.d_2, flag: g0.g1_2<*>, items: g0.g1_2<*>, channel: y.j_2) : this(
        scope,
        state,
        flag,
        items,
        handler,
        channel,
        0
    )

    override fun invoke(p1: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val event = p1 as u0.s_2
                (this.state as g0.g1_2<Boolean>).value = (event as u0.t_2).b()
                // When the stored value is true, two calls are made on scope: CurrencyItem with 4
                // and 1, then CurrencyFragment with 0 and 3. When it is false, only
                // CurrencyClickItem is passed, with 0 and 3.
                if ((this.state as g0.g1_2<*>).value as Boolean) {
                    ig.f0_2.g0((this.scope as ig.e0_2), null, 4, CurrencyItem((this.handler as a0.d_2), (this.flag as g0.g1_2<*>), null), 1)
                    ig.f0_2.g0((this.scope as ig.e0_2), null, 0, CurrencyFragment((this.channel as y.j_2), (this.items as g0.g1_2<*>), null), 3)
                } else {
                    ig.f0_2.g0((this.scope as ig.e0_2), null, 0, CurrencyClickItem((this.channel as y.j_2), (this.items as g0.g1_2<*>), null), 3)
                }
                return Unit
            }
            1 -> {
                val layoutScope = p1 as j1.x_2
                val placeables = this.scope as Array<j1.y_2?>
                val measurables = this.state as List<*>
                val policy = this.flag as j1.p_2
                val refA = this.items as kotlin.jvm.internal.y_2
                val refB = this.handler as kotlin.jvm.internal.y_2
                val constraints = this.channel as r0.b_2
                // placeables and measurables are walked in step by index. measurables must have at
                // least as many entries as placeables, or the lookup throws
                // IndexOutOfBoundsException. A null slot throws only after earlier slots were
                // already placed.
                var index = 0
                for (placeable in placeables) {
                    val next = index + 1
                    if (placeable == null) {
                        throw NullPointerException("null cannot be cast to non-null type androidx.compose.ui.layout.Placeable")
                    }
                    z.q_2.b(layoutScope, placeable, measurables[index] as j1.m_2, (policy as l1.s_2).b.r, refA.b, refB.b, constraints)
                    index = next
                }
                return Unit
            }
            2 -> {
                val longValue = (p1 as Number).toLong()
                val recomposer = this.scope as g0.a2_2
                // The animation section runs only when recomposer.a.e() is true. endSection sits
                // in finally so the trace sections stay balanced if f or d throws.
                if (recomposer.a.e()) {
                    Trace.beginSection("Recomposer:animation")
                    try {
                        recomposer.a.f(longValue)
                        kb.e_2.d()
                    } finally {
                        Trace.endSection()
                    }
                }
                val owner = this.scope as g0.a2_2
                val pending = this.state as MutableList<Any?>
                val inserts = this.flag as List<Any?>
                val lateApplied = this.items as MutableSet<Any?>
                val applied = this.handler as MutableList<Any?>
                val completed = this.channel as MutableSet<Any?>
                Trace.beginSection("Recomposer:recompose")
                try {
                    // Copying owner.i into pending and clearing it happen under the same lock on
                    // owner.d. Code that also locks owner.d therefore cannot add an entry between
                    // the copy and the clear and have it lost.
                    synchronized(owner.d) {
                        g0.a2_2.s(owner)
                        val queued = owner.i
                        val size = queued.size
                        for (index in 0 until size) {
                            val composition = queued[index] as g0.k0_2
                            pending.add(composition)
                        }
                        (owner.i).clear()
                    }
                    val modified = h0.d_2()
                    val visited = h0.d_2()
                    // Each turn either processes queued work or, once pending and inserts are both
                    // empty, runs the finishing steps and returns. That return is the only normal
                    // exit from the loop.
                    while (true) {
                        if (!pending.isEmpty() || !inserts.isEmpty()) {
                            try {
                                val size = pending.size
                                for (index in 0 until size) {
                                    val composition = pending[index] as g0.k0_2
                                    visited.add(composition)
                                    val result = g0.a2_2.r(owner, composition, modified)
                                    if (result != null) {
                                        applied.add(result)
                                    }
                                }
                            } finally {
                                // pending is cleared in finally so a throwing composition does not
                                // leave stale entries in the shared list for the next call.
                                pending.clear()
                            }
                            // visited is never cleared within the call, so the scan below skips
                            // any composition already handled in this pass and cannot requeue it.
                            if (modified.b > 0) {
                                // Known compositions not handled yet that observe a changed value are queued as well.
                                synchronized(owner.d) {
                                    val known = owner.g
                                    val size = known.size
                                    for (index in 0 until size) {
                                        val composition = known[index] as g0.k0_2
                                        if (!visited.contains(composition)) {
                                            val impl = composition as g0.h0_2
                                            var shouldRecompose = false
                                            for (element in modified) {
                                                if (impl.i.c(element) || impl.k.c(element)) {
                                                    shouldRecompose = true
                                                    break
                                                }
                                            }
                                            if (shouldRecompose) {
                                                pending.add(composition)
                                            }
                                        }
                                    }
                                }
                            }

                            // inserts are drained only once nothing is pending. Each result from
                            // owner.z goes with lateApplied to of.n_2.I1, then g0.z1_2.d runs
                            // again, repeating while inserts is non-empty.
                            if (pending.isEmpty()) {
                                g0.z1_2.d(inserts, owner)
                                while (!inserts.isEmpty()) {
                                    val collection = lateApplied
                                    of.n_2.I1(owner.z(inserts, modified) as Iterable<Any?>, collection)
                                    g0.z1_2.d(inserts, owner)
                                }
                            }
                        } else {
                            // The finishing steps run in a fixed order: e() on every applied item,
                            // then h() on every lateApplied item, then i() on every item in
                            // completed. completed is passed to of.n_2.I1 with each list before
                            // that list's own calls.
                            if (!applied.isEmpty()) {
                                try {
                                    val collection = completed
                                    of.n_2.I1(applied as Iterable<Any?>, collection)

                                    val size = applied.size
                                    for (index in 0 until size) {
                                        val impl = applied[index] as g0.h0_2
                                        impl.e()
                                    }
                                } finally {
                                    applied.clear()
                                }
                            }
                            if (!lateApplied.isEmpty()) {
                                try {
                                    val collection = completed
                                    of.n_2.I1(lateApplied as Iterable<Any?>, collection)

                                    for (item in lateApplied) {
                                        val impl = item as g0.h0_2
                                        impl.h()
                                    }
                                } finally {
                                    lateApplied.clear()
                                }
                            }
                            if (!completed.isEmpty()) {
                                try {
                                    for (item in completed) {
                                        val impl = item as g0.h0_2
                                        impl.i()
                                    }
                                } finally {
                                    completed.clear()
                                }
                            }
                            // owner.w() is read under the lock and becomes the result of invoke.
                            // The outer finally then ends the recompose section.
                            g0.a2_2.p(owner)
                            synchronized(owner.d) {
                                return owner.w()
                            }
                        }
                    }
                } finally {
                    Trace.endSection()
                }
            }
            else -> {
                // The fields are reused by position here. scope, state and flag hold the bundle,
                // version and key text; items and handler hold the SDK version and mediator;
                // channel holds the OS version.
                val requestBuilder: af.n_2 = p1 as ye.n_2
                val builder = StringBuilder()

                val bundle = (this.scope as String?)
                val appVersion = (this.state as String?)
                val appKey = (this.flag as String?)

                // Each present value adds a name/value pair ending in a semicolon. For example,
                // bundle a.b, no version and key k give AppBundle/a.b;AppKey/k;, and all three
                // null give an empty string.
                if (bundle != null) {
                    builder.append("AppBundle/$bundle;")
                }
                if (appVersion != null) {
                    builder.append("AppVersion/$appVersion;")
                }
                if (appKey != null) {
                    builder.append("AppKey/$appKey;")
                }

                val appInfo = builder.toString()


                val builder1 = StringBuilder()

                val sdkVersion = (this.items as String?)
                val mediator = (this.handler as String?)

                if (sdkVersion != null) {
                    builder1.append("SdkVersion/$sdkVersion;")
                }
                if (mediator != null) {
                    builder1.append("Mediator/$mediator;")
                }

                val sdkInfo = builder1.toString()

                val builder2 = StringBuilder()


                val osPrefix = "OS/Android;"

                val osVersion = (this.channel as String?)


                // The device string is never empty because the OS prefix is always added, so a
                // null OS version leaves just OS/Android;.
                builder2.append(osPrefix)

                if (osVersion != null) {
                    builder2.append("osv/$osVersion;")
                }

                val deviceInfo = builder2.toString()

                // The three strings are passed to e() under fixed header-style names, in app,
                // device, SDK order, with empty strings included.
                requestBuilder.e("X-Moloco-App-Info", appInfo)
                requestBuilder.e("X-Moloco-Device-Info", deviceInfo)
                requestBuilder.e("X-Moloco-SDK-Info", sdkInfo)

                return Unit
            }
        }
    }
}
