/*
 * Bridges a two-argument composable call by choosing between two targets with mode. Mode 0 calls
 * f0_2.a with action cast to a zero-argument function, and any other mode calls Theme with action
 * cast to a two-argument function. Both pass flag and flags unchanged, and the changedArg supplied
 * at call time is read as a number and then discarded.
 */
package compose.view.bridge

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.theme.Theme
import ig.f0_2
import kotlin.jvm.internal.Lambda

class ThemeWrapperLambda(
    @JvmField val flag: Boolean,
    @JvmField val action: nf.c_2<*>,
    @JvmField val changed: Int,
    @JvmField val flags: Int,
    @JvmField val mode: Int
) : Lambda<Any?>(2), (Any?, Any?) -> Any? {
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val res = Unit
        when (mode) {
            0 -> {
                val compose = composerArg as g0.k_2
                (changedArg as Number).toInt()
                // changed or 1 forces the lowest bit on, so a stored changed of 4 is passed as 5
                // and a stored 5 stays 5.
                f0_2.a(flag, action as () -> Any?, compose, changed or 1, flags)
                return res
            }
            else -> {
                val compose = composerArg as g0.k_2
                (changedArg as Number).toInt()
                Theme(flag, action as (Any?, Any?) -> Any?, compose, changed or 1, flags)
                return res
            }
        }
    }
}
