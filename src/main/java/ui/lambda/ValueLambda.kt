package ui.lambda

import functions.UnaryFunction
import kotlin.jvm.internal.Lambda
import text.LayoutResult

/**
 * One-argument lambda with a boxed return.
 *
 * kind=0 (LONG_CAST): returns Long from Number arg.
 * other kinds (CHECKED_UNIT): casts to LayoutResult, returns Unit.
 */
class ValueLambda(
	@JvmField val kind: Int,
) : Lambda<Any?>(1), UnaryFunction {

	override fun invoke(p1: Any?): Any? =
		when (kind) {
			// Fractions are truncated, so 2.9 becomes 2.
			0 -> (p1 as Number).toLong()
			else -> {
				p1 as LayoutResult
				Unit
			}
		}

	/**
	 * Shared instances: the lambda holds no state beyond kind, so one instance per kind is enough.
	 */
	companion object {
		@JvmField val LONG_CAST: ValueLambda = ValueLambda(0)
		@JvmField val CHECKED_UNIT: ValueLambda = ValueLambda(1)
	}
}
