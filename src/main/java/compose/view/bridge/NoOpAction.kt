/*
 * A lambda that ignores its arity, does nothing and returns null; NO_OP is the shared zero-arity
 * instance.
 */
package compose.view.bridge

import kotlin.jvm.internal.Lambda

class NoOpAction(arity: Int) : Lambda<Any?>(arity), () -> Any? {
    override fun invoke(): Any? = null

    companion object {
        @JvmField
        val NO_OP = NoOpAction(0)
    }
}
