/*
 * ViewLambda is one callback type whose tag picks the behaviour, with owner, target and payload
 * cast to different types in each case. Tags 0 and 4 go through runEffect and return a
 * DisposableResult. Tag 1 copies state values into a layer, tag 3 attaches an AndroidViewHolder to
 * a compose view, and tag 7 converts an HttpURLConnection into a response object. Tags 5 and 6,
 * tag 8, and any tag not listed, such as 2, are routed to invoke(Throwable?), which branches on
 * tag again.
 */
package compose.view.bridge

import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.z_2
import androidx.compose.ui.platform.AndroidComposeView
import androidx.compose.ui.platform.o_2
import androidx.compose.ui.viewinterop.AndroidViewHolder
import androidx.lifecycle.u_2
import b3.f1_2
import com.moloco.sdk.internal.publisher.ConfirmDialogs
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaCallback
import app.calc.db.s0_2
import app.calc.db.t0_2
import app.calc.db.v2_2
import app.backup.i_2
import ig.b1_2
import ig.f0_2
import io.ktor.utils.io.jvm.javaio.m_2
import io.ktor.utils.io.q_2
import io.ktor.utils.io.r_2
import java.io.BufferedInputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.util.Locale
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.a0_2
import l1.n0_2
import l1.q0_2
import rf.j_2
import app.adview.x_2
import w0.c0_2
import w0.k0_2
import ye.v_2

/**
 * Single-argument callbacks; [tag] selects which one runs.
 */
class ViewLambda(
    @JvmField val tag: Int,
    @JvmField val owner: Any?,
    @JvmField val target: Any?,
    @JvmField val payload: Any?
) : Lambda<Any?>(1), (Any?) -> Any? {

    /**
     * The scope argument is not read. Tag 0 hands callback to dispatcher.a and wraps it with kind
     * 0, and every other tag stores an entry under key target in owner and wraps it with kind 4.
     */
    fun runEffect(scope: t0_2): s0_2 {
        when (tag) {
            0 -> {
                val dispatcher = owner as z_2
                val lifecycleOwner = target as u_2
                val callback = payload as BackHandlerCallback
                dispatcher.a(lifecycleOwner, callback)
                return DisposableResult(callback, 0)
            }
            else -> {
                val saver = x_2(payload as q0_2, 19)
                val entry = (owner as o0.d_2).a(target as String, saver)
                return DisposableResult(entry, 4)
            }
        }
    }

    override operator fun invoke(value: Any?): Any? {
        when (tag) {

            0 -> return runEffect(value as t0_2)

            1 -> {
                // The three state holders are read each time this runs, and a single scale value
                // sets both b and c. For example, alpha 0.5 and scale 2 give d = 0.5 and b = c =
                // 2.0.
                val layer = value as c0_2
                val alpha = owner as v2_2<*>
                u.x_2.a
                layer.d = (alpha.value as Number).toFloat()
                val scale = target as v2_2<*>
                layer.b = (scale.value as Number).toFloat()
                layer.c = (scale.value as Number).toFloat()
                layer.o = ((payload as v2_2<*>).value as k0_2).a
                return Unit
            }

            3 -> {
                val node = value as n0_2
                // Only when the node is an AndroidComposeView is the holder linked in both maps (b
                // from holder to layoutNode, c from layoutNode to holder) and added as a child
                // view.
                val view = node as? AndroidComposeView
                if (view != null) {
                    val holder: View = owner as AndroidViewHolder
                    val layoutNode = target as l1.u_2
                    view.k().b.put(holder, layoutNode)
                    view.k().addView(holder)
                    view.k().c.put(layoutNode, holder)
                    f1_2.a
                    // 1 is View.IMPORTANT_FOR_ACCESSIBILITY_YES.
                    holder.importantForAccessibility = 1
                    f1_2.s(holder, o_2(layoutNode, view, view))
                }
                // This step runs even when the node is not an AndroidComposeView, and a null b
                // leaves the holder's current view in place.
                val created = (payload as a0_2<*>).b
                if (created != null) {
                    (owner as AndroidViewHolder).`setView$ui_release`(created as View)
                }
                return Unit
            }

            4 -> return runEffect(value as t0_2)

            5 -> {
                // The value must be a Throwable or null, otherwise the cast throws
                // ClassCastException.
                invoke(value as Throwable?)
                return Unit
            }

            6 -> {
                invoke(value as Throwable?)
                return Unit
            }

            7 -> {
                val connection = value as HttpURLConnection
                val responseCode = connection.responseCode
                val responseMessage = connection.responseMessage
                // The server's reason phrase is preferred. Without one, the code is looked up in
                // v_2.q, so a code of 599 with no message and no table entry becomes v_2(599,
                // "Unknown Status Code").
                val status: v_2 = if (responseMessage != null) {
                    v_2(responseCode, responseMessage)
                } else {
                    v_2.q.get(responseCode) as v_2? ?: v_2(responseCode, "Unknown Status Code")
                }

                val callContext = owner as j_2
                val request = target as ve.f_2

                // Falls back to the error stream when the response body cannot be opened.
                val stream: BufferedInputStream? = try {
                    // A stream that is already buffered is reused, and any other stream is wrapped
                    // with an 8192-byte buffer. A null from either stream leaves stream null.
                    connection.inputStream?.let { it as? BufferedInputStream ?: BufferedInputStream(it, 8192) }
                } catch (e: IOException) {
                    connection.errorStream?.let { it as? BufferedInputStream ?: BufferedInputStream(it, 8192) }
                }

                // content falls back to q_2.b.value both when there is no stream and when the
                // writer yields no channel.
                val content: r_2
                if (stream != null) {
                    val pool = bf.a_2.a
                    val channel = ConfirmDialogs.startWriter(b1_2.b, callContext, true, m_2(pool, stream, null)).c
                    if (channel != null) {
                        val scope = f0_2.g(callContext)
                        af.k_2.a
                        val handler = MediaCallback(request, 11)
                        val wrapped = io.ktor.utils.io.o_2(handler, false)
                        // The channel and wrapped are handed to a coroutine launched in
                        // callContext's scope, and wrapped is what the response exposes as
                        // content.
                        ConfirmDialogs.launchCoroutine(scope, rf.k_2.b, wrapped, false, se.a_2(channel, wrapped, null))
                        content = wrapped
                    } else {
                        content = q_2.b.value as r_2
                    }
                } else {
                    content = q_2.b.value as r_2
                }

                val headerFields = connection.headerFields
                val lowered = LinkedHashMap<String, Any?>(if_.c_2.Q(headerFields.size))
                for (entry in headerFields.entries) {
                    val key: String? = entry.key
                    // Keys are lowercased with the default locale, and a null key is stored as "".
                    // Keys that differ only in case collapse into one, and the entry iterated last
                    // overwrites the earlier ones.
                    lowered[key?.lowercase(Locale.getDefault()) ?: ""] = entry.value
                }
                val headers = LinkedHashMap<String, Any?>()
                for (entry in lowered.entries) {
                    // A second pass copies only the keys for which gg.h_2.k1 returns false.
                    if (!gg.h_2.k1(entry.key)) {
                        headers[entry.key] = entry.value
                    }
                }
                return ve.h_2(status, payload as df.b_2, ye.o_2(headers, 0), ye.u_2.d, content, callContext)
            }

            8 -> {
                invoke(value as Throwable?)
                return Unit
            }

            else -> {
                invoke(value as Throwable?)
                return Unit
            }
        }
    }

    fun invoke(e: Throwable?) {
        when (tag) {
            // e goes first to owner and then to holder.f's b. The loop then drains holder.f,
            // passing each element with e to payload, and it stops at the first null or kg.k_2
            // element.
            5 -> {
                (owner as (Throwable?) -> Any?).invoke(e)
                val holder = target as i_2
                (holder.f as kg.i_2<*>).b(e)
                while (true) {
                    var element: Any? = (holder.f as kg.i_2<*>).q()
                    if (element is kg.k_2) {
                        element = null
                    }
                    if (element == null) {
                        break
                    }
                    (payload as (Any?, Throwable?) -> Any?).invoke(element, e)
                }
            }

            6 -> {
                val request = owner as z5.e_2
                val observer = target as ViewTreeObserver
                val listener = payload as z5.h_2
                // Calling removeOnPreDrawListener on an observer that is no longer alive throws
                // IllegalStateException, so in that case the view's current observer is used
                // instead.
                if (observer.isAlive) {
                    observer.removeOnPreDrawListener(listener)
                } else {
                    request.b.viewTreeObserver.removeOnPreDrawListener(listener)
                }
            }

            8 -> {
                // Nothing happens when owner is exactly kg.g_2.l; in every other case the branch
                // ends by throwing NullPointerException.
                if (owner !== kg.g_2.l) {
                    (target as kg.e_2<*>).c
                    a7.a_2.z(payload)
                    throw NullPointerException()
                }
            }

            else -> {
                val onUndeliveredElement = owner as (Any?) -> Unit
                val context = payload as j_2
                // f0_2.w is called with the callback and target, and a non-null result is passed
                // to f0_2.Z together with context.
                val exception = f0_2.w(onUndeliveredElement, target, null)
                if (exception != null) {
                    f0_2.Z(context, exception)
                }
            }
        }
    }
}
