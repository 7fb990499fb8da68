/*
 * Builds one-argument callbacks over the owner's selection state. The kind fixed at construction
 * picks one of three behaviours. Kind 1 appends the current layout result to a caller-supplied
 * list. The drawing kind paints that result's paragraphs onto the scope's canvas.
 */
package ui.lambda

import app.adrender.AdRenderHelpers
import defaults.Defaults
import drawing.DrawScope
import functions.UnaryFunction
import geometry.Color
import kotlin.jvm.internal.Lambda
import layout.Coordinates
import shapes.RectUtils

/**
 * Kind 0 handles a position callback, kind 1 adds the current layout result to a list,
 * other kinds draw the current layout result, clipped to its size when it overflows.
 */
class DrawBehindLambda(
	@JvmField val owner: DeviceConfig,
	@JvmField val kind: Int,
) : Lambda<Any?>(1), UnaryFunction {

	override fun invoke(p1: Any?): Any? =
		when (kind) {
			0    -> { p1 as Coordinates; owner.selection.javaClass; Defaults.CURRENT; Unit }
			// Returns true only when a layout result existed and was appended; otherwise the list
			// stays unchanged.
			1    -> { @Suppress("UNCHECKED_CAST") val l=p1 as MutableList<Any?>; val c=owner.selection.layoutResult; if(c!=null){l.add(c);true}else false }
			else -> { val scope=p1 as DrawScope
				      val selection=owner.selection; val highlight=selection.layoutResult; if(highlight!=null){
				      selection.drawSignal.value; val canvas=scope.drawContext().canvas(); val size=highlight.size
				      // Size packs width in the upper 32 bits and height in the lower 32; (100 shl
				      // 32) or 40 gives w=100f, h=40.
				      val w=(size shr 32).toInt().toFloat(); val h=(size and 0xFFFFFFFFL).toInt()
				      // Clips only when the text exceeds the box and the overflow mode equals 1.
				      val needsClip=(w<highlight.paragraphs.width || highlight.paragraphs.overflowed || h<highlight.paragraphs.height) && AdRenderHelpers.isSameValue(highlight.input.overflow, 1)
				      if(needsClip) {
				         val clip=RectUtils.rectOf(Color.DEFAULT, RectUtils.sizeOf(w, h.toFloat()))
				         canvas.save()
				         canvas.clipRect(clip, 1)
				      }
				      try {
				         highlight.input.paint.attributes.foreground.brush()
				         val paint=highlight.input.paint
				         highlight.paragraphs.paint(canvas, paint.attributes.foreground.color(), paint.attributes.shadow, paint.attributes.decoration)
				      } finally {
				         // Restores in finally so the save made for the clip is undone even if
				         // painting throws.
				         if(needsClip) canvas.restore()
				      }
				   }
				   Unit }
		}
}
