/*
 * Singleton one-argument function that casts its argument to LayoutResult, failing on any other
 * value including null, and returns Unit.
 */
package ui.lambda

import functions.UnaryFunction
import kotlin.jvm.internal.Lambda
import text.LayoutResult

object CheckedUnitLambda : Lambda<Any?>(1), UnaryFunction {

	override fun invoke(p1: Any?): Any? {
		p1 as LayoutResult
		return Unit
	}
}
