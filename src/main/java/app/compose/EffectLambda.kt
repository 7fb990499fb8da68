package app.compose

import app.calc.db.EffectController
import effects.DisposableEffectResult
import kotlin.jvm.internal.Lambda

// Kind 0 tells whether a value differs from the controller's current state; other kinds create its dispose result
class EffectLambda(
    @JvmField val alias: EffectController<*>,
    @JvmField val kind: Int
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    override operator fun invoke(p1: Any?): Any? {
        when (kind) {
            // True when p1 differs from the current state value by equals. Two nulls compare
            // equal.
            0 ->
                return p1 != alias.state.value
            else ->
                return DisposableEffectResult(alias, 1)
        }
    }
}
