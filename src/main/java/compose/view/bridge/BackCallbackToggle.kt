/*
 * Copies enabled into field a of callback, seen as q_2, then runs its c function only when it is
 * non-null, and always returns Unit.
 */
package compose.view.bridge

import androidx.activity.q_2
import kotlin.jvm.internal.Lambda

class BackCallbackToggle(
    @JvmField val callback: BackHandlerCallback,
    @JvmField val enabled: Boolean
) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        val target: q_2 = callback
        target.a = enabled
        target.c?.invoke()
        return Unit
    }
}
