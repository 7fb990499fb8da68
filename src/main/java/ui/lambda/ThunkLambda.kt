package ui.lambda

import functions.NullaryFunction
import kotlin.jvm.internal.Lambda
import prefs.PrefUtil
import providers.ValueProvider

/**
 * Zero-argument lambda. Kind 0 passes [target] to [PrefUtil.accept] and yields 0L;
 * any other kind invokes [target] as a [NullaryFunction].
 */
class ThunkLambda(
	target: ValueProvider,
	@JvmField val kind: Int,
) : Lambda<Any?>(0), NullaryFunction {

	@JvmField val target: Any = target

	/**
	 * Kinds other than 0 throw ClassCastException unless target also implements NullaryFunction.
	 */
	override fun invoke(): Any? =
		when (kind) {
			0 -> {
				PrefUtil.accept(target)
				0L
			}
			else -> (target as NullaryFunction).invoke()
		}
}
