/*
 * Bundles many small one-argument callbacks into one function object, where the integer kind picks
 * which body runs and owner and target are the two captured values that body casts to its expected
 * types. invoke is the single entry point. It casts its argument according to kind and either runs
 * a short body inline or routes to a helper: effect registration, drawing, semantics, state-read
 * recording, placement, database work or completion handling. Each kind works only with the owner
 * and target types its branch casts to, and any other pairing fails at the cast. A helper's else
 * branch serves the other kinds that invoke routes to it.
 */
package app.compose

import actions.RunnerAction
import android.graphics.Typeface
import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.platform.AndroidComposeView
import androidx.compose.ui.viewinterop.AndroidViewHolder
import cache.Cache
import collection.RecordSet
import com.moloco.sdk.publisher.RewardedInterstitialAdShowListener
import com.moloco.sdk.publisher.createAdInfo
import config.FlagHolder
import database.DatabaseHandle
import drawing.Painter
import font.FontFamilyDefault
import font.FontFamilyResolved
import font.FontFinalResult
import font.FontHolder
import font.FontResult
import font.TypefaceRequest
import futures.WaiterHolder
import graphics.Brush
import graphics.LayerSettings
import graphics.PositionHolder
import graphics.Shape
import input.TouchHolder
import input.TouchState
import insets.ViewHolderState
import java.util.HashSet
import java.util.concurrent.CancellationException
import jobs.HandlerEntry
import jobs.ValueHolder
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlin.reflect.KProperty
import layout.Placeable
import layout.PlacementScope
import lookup.PurchaseHolder
import node.ContentDrawer
import node.Owner
import node.Sink
import app.path.PurchaseHandler
import requests.ResultHolder
import results.ResultValue
import runtime.DerivedStateHolder
import runtime.EffectResult
import runtime.EffectScope
import runtime.FrameAwaiter
import runtime.HandlerHolder
import runtime.MutableBoolState
import runtime.ScopeHolder
import runtime.State
import runtime.StateMapHolder
import selection.HolderTarget
import selection.LambdaHolder
import semantics.ActionLabel
import semantics.SemanticsActions
import semantics.SemanticsConfig
import semantics.SemanticsKeys
import semantics.SemanticsProperties
import semantics.SemanticsReceiver
import snapshots.StateRecord
import sources.DefaultStateHolder
import sources.StateEntry
import sources.StateHolder
import support.Casts
import text.TextHolder
import transition.AnimationEntry
import transition.EffectDisposer
import transition.PropertyEntry
import transition.TransitionHolder
import views.InsetsSupport
import views.ViewSupport

// Shared function object: kind selects which captured body runs.
class DispatchLambda(
    val kind: Int,
    val owner: Any?,
    val target: Any?
) : Lambda<Any?>(1), (Any?) -> Any? {

    /**
     * Used for kind 12. Removes the captured frame awaiter from the derived-state holder's awaiter
     * list while holding the holder's lock, so the removal cannot interleave with other code that
     * locks the same object. The awaiter is read from an ObjectRef, and an unset ref raises the
     * same exception a lateinit read would.
     */
    private fun removeAwaiter() {
        val holder = owner as DerivedStateHolder
        val lock = holder.lock
        val ref = target as Ref.ObjectRef<*>
        synchronized(lock) {
            val awaiters = holder.awaiters
            val awaiter = ref.element
                ?: throw UninitializedPropertyAccessException("lateinit property awaiter has not been initialized")
            awaiters.remove(awaiter as FrameAwaiter)
        }
    }

    /**
     * Used for kind 14. Follows the same pattern as removeAwaiter, but the entry is captured
     * directly, so no initialization check is needed. Removing an entry that is not present leaves
     * the list unchanged.
     */
    private fun removeHandler() {
        val holder = owner as HandlerHolder
        val lock = holder.lock
        val entry = target as HandlerEntry
        synchronized(lock) {
            (holder.awaiters as MutableList<Any?>).remove(entry)
        }
    }

    /**
     * Each branch registers its target with the owner where needed and returns an EffectDisposer.
     * The disposer's first argument (0 to 4) records which branch produced it.
     */
    fun createEffect(scope: EffectScope): EffectResult {
        when (kind) {
            1 -> {
                val holder = owner as TransitionHolder
                val transition = target as TransitionHolder
                holder.childTransitions.add(transition)
                return EffectDisposer(0, holder, transition)
            }
            2 -> {
                // Unlike kinds 1 and 3, this branch adds nothing to the holder and only builds the
                // disposer.
                val holder = owner as TransitionHolder
                val propertyEntry = target as PropertyEntry
                return EffectDisposer(1, holder, propertyEntry)
            }
            3 -> {
                val holder = owner as TransitionHolder
                val animation = target as AnimationEntry
                holder.animations.add(animation)
                return EffectDisposer(2, holder, animation)
            }
            8 -> {
                val holder = owner as ViewHolderState
                val view = target as View
                // accessCount works as a reference count. Only the first effect for a holder
                // installs the insets listener on the view, and later effects just raise the
                // count. For example, the first call sees count 0, installs the listener and
                // leaves count 1; a second call sees 1, skips the install and leaves 2.
                if (holder.accessCount == 0) {
                    val listener = holder.insetsListener
                    InsetsSupport.setInsetsListener(view, listener)
                    // requestApplyInsets is issued only when the view is already attached to a
                    // window.
                    if (view.isAttachedToWindow) {
                        view.requestApplyInsets()
                    }
                    view.addOnAttachStateChangeListener(listener)
                    // Insets animation callbacks need API 30 or later, so older devices skip this
                    // step.
                    if (android.os.Build.VERSION.SDK_INT >= 30) {
                        ViewSupport.setInsetsAnimationCallback(view, listener)
                    }
                }
                holder.accessCount++
                return EffectDisposer(3, holder, view)
            }
            else -> {
                // Reached for kind 9. The holder must be a DefaultStateHolder, and any other
                // StateHolder fails the cast.
                val holder = owner as StateHolder
                val handler = (holder as DefaultStateHolder).entries
                val entry = target as StateEntry
                handler.add(entry)
                return EffectDisposer(4, holder, entry)
            }
        }
    }

    fun execute(db: DatabaseHandle): Any? {
        when (kind) {
            27 -> {
                // Kind 27 runs owner as an SQL statement with target as its bind arguments, then
                // returns null.
                db.execSQL(owner as String, target as Array<Any?>)
                return null
            }
            else -> {
                owner as FlagHolder
                db.update(null)
                throw NullPointerException()
            }
        }
    }

    fun placeLayout(layout: PlacementScope) {
        when (kind) {
            17 -> {
                // Both kinds place owner at a position taken from target: kind 17 reads it from a
                // PositionHolder and kind 18 from LayerSettings.
                PlacementScope.place(layout, owner as Placeable, (target as PositionHolder).position)
            }
            else -> {
                PlacementScope.place(layout, owner as Placeable, (target as LayerSettings).position)
            }
        }
    }

    fun recordRead(value: Any?) {
        when (kind) {
            13 -> {
                // Kind 13 tracks the reads made during a derived-state calculation. Reading the
                // state being computed (owner) is rejected as a cycle, and each StateRecord read
                // is collected into target's HashSet, where duplicates collapse into one entry.
                if (value === owner) {
                    throw IllegalStateException("A derived state calculation cannot read itself")
                }
                if (value is StateRecord) {
                    (target as HashSet<Any?>).add(value)
                }
            }
            else -> {
                (owner as StateMapHolder).recordRead(value)
                // Kind 16 forwards the read to the owner and also adds it to an optional set. A
                // null target skips the second step.
                val set = target as RecordSet?
                set?.add(value)
            }
        }
    }

    fun drawContent(scope: ContentDrawer) {
        when (kind) {
            4 -> {
                scope.drawContent()
                // no owner can be drawn for this kind; it always fails after the check
                Casts.checkCast(owner)
                throw NullPointerException()
            }
            else -> {
                // Kind 5 draws the node's own content first and then paints owner's brush in
                // target's shape, so the brush layer ends up on top of the content.
                scope.drawContent()
                Painter.draw(scope, owner as Brush, target as Shape, 0.0f, null, 60)
            }
        }
    }

    fun applySemantics(semantics: SemanticsReceiver) {
        when (kind) {
            6 -> {
                // Kind 6 exposes a boolean state. Its current value is written under the boolean
                // key, and a click action wraps target together with that same state.
                val state = owner as MutableBoolState
                val value = state.value as Boolean
                val property: KProperty<*> = SemanticsProperties.properties[4]
                val key = SemanticsProperties.booleanKey
                val config = semantics as SemanticsConfig
                config.set(key, value)
                val action = RunnerAction(target as ResultHolder, state)
                config.set(SemanticsActions.clickAction, ActionLabel(null, action))
            }
            else -> {
                // Kind 10 publishes owner's text under the text key and attaches a text action
                // built from target.
                val textValue = owner as TextHolder
                val list = io.ktor.utils.io.b0_2.v0(textValue)
                val config = semantics as SemanticsConfig
                config.set(SemanticsKeys.text, list)
                val action = LambdaHolder(target as HolderTarget, 1)
                config.set(SemanticsActions.textAction, ActionLabel(null, action))
            }
        }
    }

    override fun invoke(o: Any?): Any? {
        when (kind) {
            1, 2, 3, 8, 9 -> return createEffect(o as EffectScope)
            4, 5 -> {
                drawContent(o as ContentDrawer)
                return kotlin.Unit
            }
            6, 10 -> {
                applySemantics(o as SemanticsReceiver)
                return kotlin.Unit
            }
            12, 14, 15, 26 -> {
                // These kinds are completion handlers. The argument is treated as a nullable
                // Throwable and passed to the more specific overload below, which selects its body
                // by kind.
                invoke(o as Throwable?)
                return kotlin.Unit
            }
            13, 16 -> {
                recordRead(o)
                return kotlin.Unit
            }
            17, 18 -> {
                placeLayout(o as PlacementScope)
                return kotlin.Unit
            }
            20 -> {
                val event = o as MotionEvent
                val actionMasked = event.actionMasked
                val holder = target as TouchHolder
                // Action 0 is ACTION_DOWN. Only on a down event does the handler's Boolean result
                // set the touch state (true gives 2, false gives 3). For later events the handler
                // still runs, but its result is ignored.
                if (actionMasked == 0) {
                    val touchState = owner as TouchState
                    val handler = holder.onTouchEvent
                        ?: throw UninitializedPropertyAccessException("lateinit property onTouchEvent has not been initialized")
                    touchState.state = if (!(handler.invoke(event) as Boolean)) 3 else 2
                } else {
                    val handler = holder.onTouchEvent
                        ?: throw UninitializedPropertyAccessException("lateinit property onTouchEvent has not been initialized")
                    handler.invoke(event)
                }
                return kotlin.Unit
            }
            22 -> {
                val onAsyncCompletion = o as Function1<*, *>
                val fontHolder = owner as FontHolder
                val fontListAdapter = fontHolder.fontListAdapter
                val typefaceRequest = target as TypefaceRequest
                val platformFontLoader = fontHolder.platformFontLoader
                val createDefaultTypeface = fontHolder.createDefaultTypeface
                val platformAdapter = fontHolder.platformAdapter
                val fontStyle = typefaceRequest.fontStyle
                val fontWeight = typefaceRequest.fontWeight
                val family = typefaceRequest.fontFamily
                var result: FontResult? = null
                run {
                    val typeface: Typeface
                    // Kind 22 turns target's typeface request into a FontResult. A null or default
                    // family gets a platform typeface built only from the request's weight and
                    // style, through one of two builders chosen by a field of the platform
                    // adapter.
                    if (family == null || family is FontFamilyDefault) {
                        typeface = when ((platformAdapter.c as androidx.work.v_2).b) {
                            0 -> androidx.work.v_2.e(null, fontWeight, fontStyle)
                            else -> androidx.work.v_2.f(null, fontWeight, fontStyle)
                        }
                    } else {
                        // Any family that is neither default nor resolved exits the run block
                        // through return@run with result still null, which ends in the "Could not
                        // load font" exception below.
                        if (family !is FontFamilyResolved) {
                            return@run
                        }
                        typeface = when ((platformAdapter.c as androidx.work.v_2).b) {
                            0 -> androidx.work.v_2.e(null, fontWeight, fontStyle)
                            else -> {
                                // no named typeface is available here for any weight class
                                val weightClass = fontWeight.weight / 100
                                if (weightClass >= 0 && weightClass < 2) {
                                    throw NullPointerException()
                                }
                                if (2 <= weightClass && weightClass < 4) {
                                    throw NullPointerException()
                                }
                                if (weightClass != 4) {
                                    if (weightClass == 5) {
                                        throw NullPointerException()
                                    }
                                    if ((6 > weightClass || weightClass >= 8) && 8 <= weightClass && weightClass < 11) {
                                        throw NullPointerException()
                                    }
                                }
                                throw NullPointerException()
                            }
                        }
                    }
                    result = FontResult(typeface, true)
                }
                if (result == null) {
                    throw IllegalStateException("Could not load font")
                }
                return result
            }
            23 -> {
                val finalResult = o as FontFinalResult
                val holder = owner as PurchaseHolder
                val lock = holder.lock as PurchaseHandler
                val request = target as TypefaceRequest
                synchronized(lock) {
                    // Kind 23 stores the finished font result under its original request when it
                    // is cacheable, and otherwise removes any entry for that request. Both happen
                    // under the holder's lock, so other code locking it sees either the old cache
                    // or the updated one.
                    if ((finalResult as FontResult).cacheable) {
                        (holder.cache as Cache).put(request, finalResult)
                    } else {
                        (holder.cache as Cache).remove(request)
                    }
                }
                return kotlin.Unit
            }
            24 -> {
                val value = o as ResultValue
                (owner as Sink).accept(value.merge(target as ResultValue))
                return kotlin.Unit
            }
            25 -> {
                val composeOwner = o as Owner
                val view: AndroidComposeView? = composeOwner as? AndroidComposeView
                // Kind 25 detaches a view holder. When the Compose owner is an AndroidComposeView,
                // the holder view is removed from its container and from both lookup tables, and
                // its accessibility importance is reset to auto (0).
                if (view != null) {
                    val holderView: View = owner as AndroidViewHolder
                    view.k().removeView(holderView)
                    val holders = view.k().c
                    val removed = view.k().b.remove(holderView)
                    io.ktor.utils.io.b0_2.f(holders)
                    holders.remove(removed)
                    holderView.importantForAccessibility = 0
                }
                val ref = target as Ref.ObjectRef<Any?>
                val holder = owner as AndroidViewHolder
                // The holder's current view is saved into target's ref before setView(null) clears
                // it; swapping these two steps would store null.
                ref.element = holder.c
                holder.`setView$ui_release`(null)
                return kotlin.Unit
            }
            27, 28 -> return execute(o as DatabaseHandle)
            else -> {
                // This covers every kind not listed above. The Boolean argument is only cast, and
                // the rewarded-ad listener is told the video completed, with ad info built from
                // target.
                o as Boolean
                (owner as RewardedInterstitialAdShowListener).onRewardedVideoCompleted(
                    createAdInfo((target as com.moloco.sdk.internal.publisher.x_2).c)
                )
                return kotlin.Unit
            }
        }
    }

    /**
     * throwable is null when the observed work completed normally.
     */
    fun invoke(throwable: Throwable?) {
        var closeCause: Throwable? = null
        when (kind) {
            12 -> {
                removeAwaiter()
                return
            }
            14 -> {
                removeHandler()
                return
            }
            15 -> {
                val holder = owner as ScopeHolder
                val lock = holder.stateLock
                // Kind 15 records why the scope shut down. A captured cause from target wins, and
                // the new throwable is attached to it as suppressed unless it is a cancellation.
                // With no captured cause, closeCause stays null even when a throwable arrives. For
                // example, cause IOException with throwable IllegalStateException gives an
                // IOException carrying the IllegalStateException as suppressed.
                val cause = target as Throwable?
                synchronized(lock) {
                    var err = throwable
                    if (cause != null) {
                        if (err != null) {
                            if (err is CancellationException) {
                                err = null
                            }
                            if (err != null) {
                                cause.addSuppressed(err)
                            }
                        }
                        closeCause = cause
                    }
                    holder.closeCause = closeCause
                    // The state is published after closeCause within the same lock, so code that
                    // sees ShutDown under this lock also sees the cause.
                    holder.stateFlow.setState(State.ShutDown)
                }
                return
            }
            else -> {
                // Bridges a finished job into a future: a cancellation cancels the future, any
                // other throwable fails it, and normal completion sets it with target's completed
                // value. attempted is set in every case. The completer's references are cleared
                // only when the future accepts the outcome, so a future that was already completed
                // keeps them.
                val completer = owner as WaiterHolder
                if (throwable != null) {
                    if (throwable is CancellationException) {
                        completer.attempted = true
                        val future = completer.future
                        if (future != null && future.delegate.cancel(true)) {
                            completer.tag = null
                            completer.future = null
                            completer.callback = null
                        }
                    } else {
                        completer.attempted = true
                        val future = completer.future
                        if (future != null && future.delegate.setException(throwable)) {
                            completer.tag = null
                            completer.future = null
                            completer.callback = null
                        }
                    }
                } else {
                    // getCompleted is read only on the null-throwable path, that is, after normal
                    // completion.
                    val value = (target as ValueHolder).getCompleted()
                    completer.attempted = true
                    val future = completer.future
                    if (future != null && future.delegate.set(value)) {
                        completer.tag = null
                        completer.future = null
                        completer.callback = null
                    }
                }
                return
            }
        }
    }
}
