package ui.lambda

import app.calc.db.Composer
import currency.CurrencyFragment
import functions.BinaryFunction
import functions.UnaryFunction
import kotlin.jvm.internal.Lambda
import style.TextStyle
import text.Paint

/**
 * invoke(p1=Composer, p2=Int): calls [CurrencyFragment.renderText] again with the captured
 * arguments, the given composer and the changed flags with bit 1 set.
 */
class RecomposeLambda(
	@JvmField val text: String,
	@JvmField val style: TextStyle,
	@JvmField val paint: Paint,
	@JvmField val onTextLayout: UnaryFunction,
	@JvmField val maxLines: Int,
	@JvmField val softWrap: Boolean,
	@JvmField val overflow: Int,
	@JvmField val changedFlags: Int,
	@JvmField val defaultFlags: Int,
) : Lambda<Any?>(2), BinaryFunction {

	override fun invoke(p1: Any?, p2: Any?): Any? {
		// Both casts throw ClassCastException on a wrong argument type. The Int in p2 is read only
		// for that check and then ignored.
		val composer = p1 as Composer
		(p2 as Number).toInt()
		CurrencyFragment.renderText(
			text,
			style,
			paint,
			onTextLayout,
			maxLines,
			softWrap,
			overflow,
			composer,
			changedFlags or 1,
			defaultFlags,
		)
		return Unit
	}
}
