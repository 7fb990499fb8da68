/*
 * Maps a Tag to a color. It checks both of the owner's state values, accepts ordinals 0 to 2 and
 * returns Unspecified for each of them, and throws NoWhenBranchMatchedException for any other
 * ordinal.
 */
package app.compose

import kotlin.jvm.internal.Lambda
import support.Casts
import units.Color

class StateMapLambda(
    stateOwner: StateMapOwner,
    l: Long
) : Lambda<Any?>(1), (Any?) -> Any? {

    val state: Any? = stateOwner

    override fun invoke(o: Any?): Any? {
        val tag = o as Tag
        val owner = this.state as StateMapOwner
        Casts.checkCast(owner.firstState.value)
        val unspecified = Color.Unspecified
        Casts.checkCast(owner.secondState.value)
        when (tag.ordinal) {
            0, 1, 2 -> {}
            else -> throw kotlin.NoWhenBranchMatchedException()
        }
        return Color(unspecified)
    }
}
