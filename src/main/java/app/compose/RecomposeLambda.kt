/*
 * Stores a kind, four untyped captures and two ints so that a composable can be called again later
 * with the same inputs. invoke takes the composer and a Number, sends kinds 0 and 1 to
 * renderContent and all others to renderAdContent. Each branch casts the captures to the types its
 * composable expects. The constructors differ only in parameter order and types, and the captures
 * must fit the kind stored, or a cast throws ClassCastException.
 */
package app.compose

import adviews.ClickableButton
import adviews.DecAdContent
import adviews.renderNativeAdOverlay
import android.app.Activity
import animation.AnimationSpec
import app.calc.db.Composer
import app.function.Modifier
import com.moloco.sdk.internal.publisher.ComposableStyles
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdRendererOptions
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.AdController
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.RenderState
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdViewModel
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.MessageDialogs
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec.DecViewModel
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CoreService
import kotlin.jvm.internal.Lambda
import material.Colors
import material.Shapes
import material.Typography
import messages.ComposableMessages
import qrad.QrAdRendererHelpers

// Re-invokes a composable with its captured arguments; kind selects which one
class RecomposeLambda : Lambda<Any?>, Function2<Any?, Any?, Any?> {
    @JvmField val kind: Int
    @JvmField val alias: Any?
    @JvmField val alias1: Any?
    @JvmField val alias2: Any?
    @JvmField val alias3: Any?
    @JvmField val changed: Int
    /**
     * Passed through untouched as the last argument of every call.
     */
    @JvmField val forInt: Int

    constructor(alias: Any?, alias1: Any?, alias2: Any?, alias3: Any?, changed: Int, forInt: Int, kind: Int) : super(2) {
        this.kind = kind
        this.alias = alias
        this.alias1 = alias1
        this.alias2 = alias2
        this.alias3 = alias3
        this.changed = changed
        this.forInt = forInt
    }

    /**
     * Fills the same fields as the first constructor, but requires alias2 and alias3 to be
     * functions and alias1 a Modifier.
     */
    constructor(alias: Any?, alias2: Function0<*>, alias3: Function<*>, alias1: Modifier, changed: Int, forInt: Int, kind: Int) : super(2) {
        this.kind = kind
        this.alias = alias
        this.alias2 = alias2
        this.alias3 = alias3
        this.alias1 = alias1
        this.changed = changed
        this.forInt = forInt
    }

    /**
     * Takes alias1 first as a Modifier and requires a function for alias3.
     */
    constructor(alias1: Modifier, alias: Any?, alias2: Any?, alias3: Function<*>, changed: Int, forInt: Int, kind: Int) : super(2) {
        this.kind = kind
        this.alias1 = alias1
        this.alias = alias
        this.alias2 = alias2
        this.alias3 = alias3
        this.changed = changed
        this.forInt = forInt
    }

    /**
     * Covers kind 2 and above. The $changed argument is not read; each call passes the stored
     * changed with bit 0 set, so 6 becomes 7 and 7 stays 7.
     */
    fun renderAdContent(composer: Composer, `$changed`: Int) {
        when (kind) {
            2 -> {
                // Kind 2: alias1 is the modifier, alias a String, alias2 the controller and alias3
                // a one-argument callback.
                QrAdRendererHelpers.renderPanel(
                    alias1 as Modifier,
                    alias as String,
                    alias2 as AdController,
                    alias3 as Function1<*, *>,
                    composer,
                    changed or 1,
                    forInt
                )
                return
            }
            3 -> {
                // Kind 3 reads alias as the service and alias3 as a three-argument content
                // function.
                ClickableButton(
                    alias1 as Modifier,
                    alias as CoreService,
                    alias2 as Function1<*, *>,
                    alias3 as Function3<*, *, *, *>,
                    composer,
                    changed or 1,
                    forInt
                )
                return
            }
            4 -> {
                // Kind 4 reads alias as an Activity, alias1 as a view model and alias3 as renderer
                // options.
                renderNativeAdOverlay(
                    alias as Activity,
                    alias1 as AdViewModel,
                    alias2 as Function2<*, *, *>,
                    alias3 as AdRendererOptions,
                    composer,
                    changed or 1,
                    forInt
                )
                return
            }
            5 -> {
                // Kind 5 casts alias3 to a five-argument function and places the modifier after
                // both functions.
                DecAdContent(
                    alias as DecViewModel,
                    alias2 as Function0<*>,
                    alias3 as Function5<*, *, *, *, *, *>,
                    alias1 as Modifier,
                    composer,
                    changed or 1,
                    forInt
                )
                return
            }
            else -> {
                // Any kind above 5 calls MessageDialogs.show with the RenderState in alias and two
                // no-argument callbacks.
                MessageDialogs.show(
                    alias as RenderState,
                    alias2 as Function0<*>,
                    alias3 as Function0<*>,
                    alias1 as Modifier,
                    composer,
                    changed or 1,
                    forInt
                )
                return
            }
        }
    }

    /**
     * Handles kinds 0 and 1 the same way, again ignoring $changed and passing the stored flags
     * with bit 0 set.
     */
    fun renderContent(composer: Composer, `$changed`: Int) {
        when (kind) {
            0 -> {
                // Kind 0 passes alias uncast, so any value is accepted there.
                ComposableStyles.render(
                    alias,
                    alias1 as Modifier,
                    alias2 as AnimationSpec<*>,
                    alias3 as Function3<*, *, *, *>,
                    composer,
                    changed or 1,
                    forInt
                )
                return
            }
            else -> {
                // Kind 1 reads the captures as colors, typography, shapes and a two-argument
                // content function.
                ComposableMessages.show(
                    alias as Colors,
                    alias1 as Typography,
                    alias2 as Shapes,
                    alias3 as Function2<*, *, *>,
                    composer,
                    changed or 1,
                    forInt
                )
                return
            }
        }
    }

    /**
     * p1 must be the Composer and p2 any Number, truncated with toInt.
     */
    override operator fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                renderContent(p1 as Composer, (p2 as Number).toInt())
                return Unit
            }
            1 -> {
                renderContent(p1 as Composer, (p2 as Number).toInt())
                return Unit
            }
            2 -> {
                renderAdContent(p1 as Composer, (p2 as Number).toInt())
                return Unit
            }
            3 -> {
                renderAdContent(p1 as Composer, (p2 as Number).toInt())
                return Unit
            }
            4 -> {
                renderAdContent(p1 as Composer, (p2 as Number).toInt())
                return Unit
            }
            5 -> {
                renderAdContent(p1 as Composer, (p2 as Number).toInt())
                return Unit
            }
            else -> {
                renderAdContent(p1 as Composer, (p2 as Number).toInt())
                return Unit
            }
        }
    }
}
