/*
 * Each instance carries kind plus two untyped captures, target and arg, and invoke routes by kind.
 * Kinds 0, 1 and 5 build a modifier inside a composition through composed, and kinds 2, 3 and 4
 * edit the slot table through applyChange. Any other kind puts a typeface span on text. The
 * composed paths open replaceable groups on a ComposerImpl and cache objects in slots, rebuilding
 * them only when a keyed value changes. The casts in each branch assume the captures were built
 * for that kind.
 */
package app.compose

import android.graphics.Typeface
import android.text.Spannable
import animation.AnimationSpec
import app.calc.db.Anchor
import app.calc.db.Applier
import app.calc.db.ComposeRuntime
import app.calc.db.Composer
import app.calc.db.ComposerDefaults
import app.calc.db.ComposerImpl
import app.calc.db.RememberManager
import app.calc.db.SlotTable
import app.calc.db.SlotWriter
import app.calc.db.StateHolder
import app.function.Modifier
import draw.ClipModifiers
import font.FontStyle
import font.FontSynthesis
import font.FontWeight
import foundation.CompositionLocalStack
import foundation.DefaultIndication
import foundation.IndicationModifier
import interaction.InteractionSource
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import nestedscroll.NestedScrollConnection
import nestedscroll.NestedScrollDispatcher
import nestedscroll.NestedScrollModifier
import span.TypefaceSpan
import text.SpanStyle

class ComposeLambda(
    @JvmField val kind: Int, // 0 = size animation modifier, 1 = indication modifier, 2 = composition callback, 3 = insert position lookup, 4 = slot table insertion, 5 = nested scroll modifier, else = typeface span
    @JvmField val target: Any?,
    @JvmField val arg: Any?
) : Lambda<Any?>(3), Function3<Any?, Any?, Any?, Any?> {

    /**
     * Every cached value follows one pattern: nextSlot returns EMPTY on first composition, so the
     * object is created and stored with updateValue. Later passes reuse it unless changed reports
     * a new key. Each startReplaceableGroup has a matching endGroup, innermost first.
     */
    fun composed(modifier: Modifier, context: Composer): Modifier {
        val emptyContext = EmptyCoroutineContext
        val empty = ComposerDefaults.EMPTY
        when (kind) {
            0 -> {
                val composer = context as ComposerImpl
                composer.startReplaceableGroup(-843180607)
                composer.startReplaceableGroup(773894976)
                composer.startReplaceableGroup(-492369756)
                // The StateHolder around a job derived from an empty coroutine context is created
                // once, then read back on later passes.
                var holder = composer.nextSlot()
                if (holder == empty) {
                    val scope = ComposeRuntime.derivedJob(emptyContext, composer)
                    holder = StateHolder(scope)
                    composer.updateValue(holder)
                }
                composer.endGroup(false)
                val dispatcherJob = (holder as StateHolder).dispatcherJob
                composer.endGroup(false)
                val spec = arg as AnimationSpec<*>
                composer.startReplaceableGroup(1157296644)
                val changed = composer.changed(dispatcherJob)
                var dispatchLambda = composer.nextSlot()
                // The DispatchLambda is rebuilt only when the job differs from the one stored last
                // time.
                if (changed || dispatchLambda == empty) {
                    dispatchLambda = DispatchLambda(spec, dispatcherJob)
                    composer.updateValue(dispatchLambda)
                }
                composer.endGroup(false)
                val dispatchModifier = dispatchLambda as DispatchLambda
                // Set on every pass, outside the cached block, so a new target reaches the cached
                // modifier without rebuilding it.
                dispatchModifier.flags = target as Function2<*, *, *>
                // The incoming modifier is clipped to its bounds and the cached modifier is
                // chained after it.
                val result = ClipModifiers.clipToBounds(modifier).then(dispatchModifier)
                composer.endGroup(false)
                return result
            }
            1 -> {
                val composer = context as ComposerImpl
                composer.startReplaceableGroup(-353972293)
                val stack = target as CompositionLocalStack?
                // falls back to the default indication when none is given
                val composedElements = (stack ?: DefaultIndication).compose(arg as InteractionSource, composer)
                composer.startReplaceableGroup(1157296644)
                // Keyed on the composed indication, so a stack or interaction source that yields a
                // different result gets a new IndicationModifier.
                val changed = composer.changed(composedElements)
                var dispatchLambda = composer.nextSlot()
                if (changed || dispatchLambda == empty) {
                    dispatchLambda = IndicationModifier(composedElements)
                    composer.updateValue(dispatchLambda)
                }
                composer.endGroup(false)
                val dispatchModifier = dispatchLambda as IndicationModifier
                composer.endGroup(false)
                return dispatchModifier
            }
            else -> {
                val composer = context as ComposerImpl
                composer.startReplaceableGroup(410346167)
                composer.startReplaceableGroup(773894976)
                composer.startReplaceableGroup(-492369756)
                var holder = composer.nextSlot()
                if (holder == empty) {
                    val scope = ComposeRuntime.derivedJob(emptyContext, composer)
                    val created = StateHolder(scope)
                    composer.updateValue(created)
                    holder = created
                }
                composer.endGroup(false)
                val dispatcherJob = (holder as StateHolder).dispatcherJob
                composer.endGroup(false)
                var dispatcher = target as NestedScrollDispatcher?
                composer.startReplaceableGroup(100475938)
                // The group opened just above wraps this branch, so the slots that follow sit at
                // the same place whether or not a dispatcher was passed in. With none passed, one
                // is created once and kept.
                if (dispatcher == null) {
                    composer.startReplaceableGroup(-492369756)
                    var created = composer.nextSlot()
                    if (created == empty) {
                        created = NestedScrollDispatcher()
                        composer.updateValue(created)
                    }
                    composer.endGroup(false)
                    dispatcher = created as NestedScrollDispatcher
                }
                composer.endGroup(false)
                val connection = arg as NestedScrollConnection
                composer.startReplaceableGroup(1618982084)
                // Uses or rather than ||, so all three changed calls run on every pass even after
                // one has already reported a change.
                val changed = composer.changed(connection) or composer.changed(dispatcher) or composer.changed(dispatcherJob)
                var nestedModifier = composer.nextSlot()
                if (changed || nestedModifier == empty) {
                    // The job is handed to the dispatcher only when the modifier is rebuilt.
                    dispatcher.scope = dispatcherJob
                    nestedModifier = NestedScrollModifier(dispatcher, connection)
                    composer.updateValue(nestedModifier)
                }
                composer.endGroup(false)
                val result = nestedModifier as NestedScrollModifier
                composer.endGroup(false)
                return result
            }
        }
    }

    fun applyChange(applier: Applier, slots: SlotWriter, rememberManager: RememberManager) {
        when (kind) {
            // Calls target with the composition of the ComposerImpl in arg; the applier, writer
            // and remember manager go unused.
            2 -> {
                (target as Function1<Any?, Any?>).invoke((arg as ComposerImpl).composition)
            }
            3 -> {
                // Receives the node count computed below, for the caller to read once this change
                // has run.
                val firstParentNode = target as Ref.IntRef
                val anchorIndex = slots.anchorIndex(arg as Anchor)
                val from = slots.currentIndex
                // The second loop below stops only once the writer reaches anchorIndex, so it has
                // to start below it.
                ComposeRuntime.runtimeCheck(from < anchorIndex)
                ComposeRuntime.insertFromSlots(slots, applier, anchorIndex)
                val to = slots.currentIndex

                // nearest enclosing node group
                var parent = slots.parent
                // Walks up from the writer's parent until isGroup holds for it, or until parent
                // drops below zero.
                while (parent >= 0 && !ComposeRuntime.isGroup(slots.groups, slots.parentIndex(parent))) {
                    parent = slots.parentOf(slots.groups, parent)
                }
                // Scans from just after that parent up to to. Where isNode holds, the scan steps
                // into the group, resetting the count when isGroup holds there. Otherwise it adds
                // 1 if isGroup holds, or else nodeCount, then jumps past the whole group. For
                // instance, a group at 5 of size 3 where isGroup fails and nodeCount is 2 adds 2
                // and moves the scan to 8.
                var index = parent + 1
                var nodesBefore = 0
                while (index < to) {
                    if (slots.isNode(to, index)) {
                        if (ComposeRuntime.isGroup(slots.groups, slots.parentIndex(index))) {
                            nodesBefore = 0
                        }
                        index++
                        continue
                    }
                    nodesBefore += if (ComposeRuntime.isGroup(slots.groups, slots.parentIndex(index))) 1 else ComposeRuntime.nodeCount(slots.groups, slots.parentIndex(index))
                    index += slots.groupSize(index)
                }

                var current: Int
                // Then moves the writer up to the anchor. Where isNode holds, the node at the
                // current group, or null, is removed from the applier, the count resets and the
                // writer steps into the group. Any other group adds its node count and is skipped.
                while (true) {
                    current = slots.currentIndex
                    if (current >= anchorIndex) {
                        break
                    }
                    if (slots.isNode(anchorIndex, current)) {
                        val start = slots.currentIndex
                        if (start < slots.endIndex && ComposeRuntime.isGroup(slots.groups, slots.parentIndex(start))) {
                            val address = slots.parentIndex(slots.currentIndex)
                            applier.remove(if (ComposeRuntime.isGroup(slots.groups, address)) slots.slots[slots.nodeIndex(slots.groupIndex(slots.groups, address))] else null)
                            nodesBefore = 0
                        }
                        slots.startGroup()
                        continue
                    }
                    nodesBefore += slots.nodeCountCurrent()
                    slots.skipGroup()
                }
                // A skipGroup that jumped past anchorIndex would fail this check.
                ComposeRuntime.runtimeCheck(current == anchorIndex)

                firstParentNode.element = nodesBefore
            }
            else -> {
                // Ends the writer's open group before inserting the group found at the anchor's
                // index in target's table, and closes the writer after.
                slots.endGroup()
                val table = target as SlotTable
                val anchor = arg as Anchor
                slots.insertGroup(table, table.anchorIndex(anchor))
                slots.close()
            }
        }
    }

    override operator fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
            // Kinds 0, 1 and 5 ignore p3; p1 is the modifier and p2 the composer.
            0 -> {
                return composed(p1 as Modifier, p2 as Composer)
            }
            1 -> {
                return composed(p1 as Modifier, p2 as Composer)
            }
            2 -> {
                applyChange(p1 as Applier, p2 as SlotWriter, p3 as RememberManager)
                return Unit
            }
            3 -> {
                applyChange(p1 as Applier, p2 as SlotWriter, p3 as RememberManager)
                return Unit
            }
            4 -> {
                applyChange(p1 as Applier, p2 as SlotWriter, p3 as RememberManager)
                return Unit
            }
            5 -> {
                return composed(p1 as Modifier, p2 as Composer)
            }
            else -> {
                // Other kinds: target is the Spannable and arg resolves a Typeface from family,
                // weight, style and synthesis.
                val spanStyle = p1 as SpanStyle
                // p2 and p3 may be any Number and are truncated to Int by toInt.
                val start = (p2 as Number).toInt()
                val end = (p3 as Number).toInt()
                val spannable = target as Spannable
                val resolveTypeface = arg as Function4<Any?, Any?, Any?, Any?, Any?>
                // Missing fields fall back: weight to FontWeight.Normal, style value to 0 and
                // synthesis value to 1. A SpanStyle with none of them set resolves with those
                // three.
                val fontWeight = spanStyle.fontWeight ?: FontWeight.Normal
                val fontStyle = FontStyle(spanStyle.fontStyle?.value ?: 0)
                val fontSynthesis = FontSynthesis(spanStyle.fontSynthesis?.value ?: 1)
                // The resolver's result must be a Typeface, or the cast throws ClassCastException.
                val typeface = resolveTypeface(spanStyle.fontFamily, fontWeight, fontStyle, fontSynthesis) as Typeface
                spannable.setSpan(TypefaceSpan(typeface), start, end, 33)
                return Unit
            }
        }
    }
}
