/*
 * Exposes a shared one-argument INSTANCE; invoke hands back p1 as is, null included.
 */
package app.compose

import kotlin.jvm.internal.Lambda

// Returns its argument unchanged
class IdentityLambda(arity: Int) : Lambda<Any?>(arity), Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return p1
    }

    companion object {
        @JvmField
        val INSTANCE = IdentityLambda(1)
    }
}
