/*
 * Each instance holds one capture, alias, and invoke dispatches on kind. Kind 0 returns alias as
 * an animation spec inside a group, and kinds 1 and 2 build cached relocation and focus modifiers
 * through composed. Kind 3 applies a materialized modifier to a node, and any other kind draws
 * alias as a bold label. The composed paths store objects in slots and rebuild them only when
 * changed reports a new key.
 */
package app.compose

import android.view.View
import androidx.compose.ui.platform.LocalView
import animation.AnimationSpec
import app.calc.db.ComposeRuntime
import app.calc.db.Composer
import app.calc.db.ComposerDefaults
import app.calc.db.ComposerImpl
import app.calc.db.SkippableUpdater
import app.function.Modifier
import com.android.billingclient.api.ModifierMaterializer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.AdColors
import focus.FocusRequester
import focus.FocusRequesterModifier
import font.FontWeight
import kotlin.jvm.internal.Lambda
import material.Text
import node.NodeSetters
import relocation.RelocationRequester
import relocation.RelocationRequesterImpl
import relocation.RelocationRequesterModifier
import relocation.ViewRelocationParent

// 0 = animation spec, 1 = relocation modifier, 2 = focus requester modifier, 3 = node modifier update, else = button label
class ComposeModifierLambda(
    @JvmField val alias: Any?,
    @JvmField val kind: Int
) : Lambda<Any?>(3), Function3<Any?, Any?, Any?, Any?> {

    fun composed(modifier: Modifier, context: Composer): Modifier {
        val empty = ComposerDefaults.EMPTY
        when (kind) {
            1 -> {
                val composer = context as ComposerImpl
                composer.startReplaceableGroup(-992853993)
                composer.startReplaceableGroup(-1031410916)
                // The relocation parent is tied to the view read from LocalView, so a different
                // view rebuilds both cached objects below.
                val view = composer.consume(LocalView) as View
                composer.startReplaceableGroup(1157296644)
                val viewChanged = composer.changed(view)
                var parent = composer.nextSlot()
                if (viewChanged || parent == empty) {
                    parent = ViewRelocationParent(view)
                    composer.updateValue(parent)
                }
                composer.endGroup(false)
                val relocationParent = parent as ViewRelocationParent
                composer.endGroup(false)
                composer.startReplaceableGroup(1157296644)
                val parentChanged = composer.changed(relocationParent)
                var requesterModifier = composer.nextSlot()
                if (parentChanged || requesterModifier == empty) {
                    requesterModifier = RelocationRequesterModifier(relocationParent)
                    composer.updateValue(requesterModifier)
                }
                composer.endGroup(false)
                val result = requesterModifier as RelocationRequesterModifier
                // A null requester or any other requester type gets the modifier with no effect
                // attached.
                val requester = alias as RelocationRequester?
                // only the default requester tracks its modifiers
                if (requester is RelocationRequesterImpl) {
                    // The effect is keyed on the requester and registered inside the outer group,
                    // after the modifier is cached.
                    ComposeRuntime.disposableEffect(requester, PairCaptureLambda(9, requester, result), composer)
                }
                composer.endGroup(false)
                return result
            }
            else -> {
                val composer = context as ComposerImpl
                composer.startReplaceableGroup(-307396750)
                val requester = alias as FocusRequester
                composer.startReplaceableGroup(1157296644)
                val changed = composer.changed(requester)
                var focusModifier = composer.nextSlot()
                // A new requester yields a new FocusRequesterModifier; the same requester reuses
                // the stored one.
                if (changed || focusModifier == empty) {
                    focusModifier = FocusRequesterModifier(requester)
                    composer.updateValue(focusModifier)
                }
                composer.endGroup(false)
                val result = focusModifier as FocusRequesterModifier
                composer.endGroup(false)
                return result
            }
        }
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
            0 -> {
                val composer = p2 as ComposerImpl
                // Kind 0 reads no slots; the group only brackets the return of alias.
                composer.startReplaceableGroup(438406499)
                val spec = alias as AnimationSpec<*>
                composer.endGroup(false)
                return spec
            }
            1 -> {
                return composed(p1 as Modifier, p2 as Composer)
            }
            2 -> {
                return composed(p1 as Modifier, p2 as Composer)
            }
            3 -> {
                val updater = (p1 as SkippableUpdater).composer
                val composer = p2 as Composer
                // Materializing runs on the outer composer from p2, while the update runs on the
                // updater's composer inside its own group.
                val materialized = ModifierMaterializer.materialize(composer, alias as Modifier)
                val updaterImpl = updater as ComposerImpl
                updaterImpl.startReplaceableGroup(509942095)
                ComposeRuntime.update(updater, materialized, NodeSetters.SetModifier)
                updaterImpl.endGroup(false)
                return Unit
            }
            else -> {
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                // When the masked change bits equal 16 and the composer is skipping, the whole
                // body is skipped and the label is not redrawn.
                if ((changed and 0x51) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                // A null alias is drawn as an empty string, bold and in a fixed color; the other
                // arguments are passed through as given.
                val label = alias as String?
                Text(
                    label ?: "", null,
                    AdColors.TextColor, 0L, null, FontWeight.Bold,
                    null, 0L, null, null, 0L, 2, false, 1, null, null, composer, 196992, 3120, 55258
                )
                return Unit
            }
        }
    }
}
