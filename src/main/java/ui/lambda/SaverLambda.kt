package ui.lambda

import com.android.billingclient.api.BillingUtils
import defaults.Defaults
import functions.BinaryFunction
import geometry.Color
import kotlin.jvm.internal.Lambda
import nodes.TargetNode
import prefs.PrefUtil
import saving.SaverScope

/**
 * invoke(p1, p2).
 * Kind 0: reads both arguments, then fails on [target].
 * Other kinds: passes [target] to [PrefUtil.accept] and returns null.
 */
class SaverLambda(
	target: BillingUtils,
	@JvmField val kind: Int,
) : Lambda<Any?>(2), BinaryFunction {

	@JvmField val target: Any = target

	/**
	 * The other-kind branch casts p1 to SaverScope and p2 to Number only to check their types.
	 * Both values are discarded, and the result is always null.
	 */
	override fun invoke(p1: Any?, p2: Any?): Any? =
		when (kind) {
			0  -> { p1 as TargetNode; (p2 as Color).value; target.javaClass.let { throw NullPointerException() } }
			else -> { p1 as SaverScope; (p2 as Number).toLong(); PrefUtil.accept(target); Defaults.CURRENT; null }
		}
}
