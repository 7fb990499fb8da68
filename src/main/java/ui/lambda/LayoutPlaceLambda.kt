package ui.lambda

import com.android.billingclient.api.BillingUtils
import functions.UnaryFunction
import geometry.Color
import kotlin.jvm.internal.Lambda
import layout.Placeable
import layout.PlacementScope
import metrics.IntOffset

/**
 * invoke(p1): kind=0 reads the [Color] argument and then fails on [placeables];
 * other kinds place every (placeable, offset) pair of [placeables] via [PlacementScope.place].
 */
class LayoutPlaceLambda(
	@JvmField val placeables: Any,
	@JvmField val kind: Int,
) : Lambda<Any?>(1), UnaryFunction {

	override fun invoke(p1: Any?): Any? {
		// For kinds other than 0, placeables must be a List of Placeable and IntOffset pairs.
		// Pairs are placed in list order, and an empty list places nothing.
		when (kind) {
			0  -> { (p1 as Color).value; (placeables as BillingUtils).javaClass.let { throw NullPointerException() } }
			else -> { p1 as PlacementScope; val l = placeables as List<Pair<Placeable, IntOffset>>; val len = l.size; var i = 0; while (i < len) { val pair = l[i]; PlacementScope.place(pair.first, pair.second.value, 0f); i++ } }
		}
		return Unit
	}
}
