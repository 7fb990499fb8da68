/*
 * Every invoke reads the held State afresh and writes its value, converted from a Number to Float,
 * into the layer scope's alpha, so the layer follows the state's latest value. Both kinds share
 * this path.
 */
package app.compose

import app.calc.db.State
import graphics.GraphicsLayerScope
import kotlin.jvm.internal.Lambda

// Sets the layer alpha from the observed state
class GraphicsLayerLambda(
    @JvmField val alias: State<*>,
    @JvmField val kind: Int
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    fun applyLayer(scope: GraphicsLayerScope) {
        when (kind) {
            0 -> scope.alpha = (alias.value as Number).toFloat()
            else -> scope.alpha = (alias.value as Number).toFloat()
        }
    }

    override operator fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                applyLayer(p1 as GraphicsLayerScope)
                return Unit
            }
            else -> {
                applyLayer(p1 as GraphicsLayerScope)
                return Unit
            }
        }
    }
}
