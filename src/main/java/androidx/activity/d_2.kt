/*
 * Runs one of many unrelated actions on the payload c, chosen by the integer tag b when run() is
 * called. Each instance pairs one payload with one tag. run() casts the payload to the type that
 * tag expects, so a mismatched pair fails with ClassCastException at the cast. Tags 11 and 13 hand
 * off to the private helpers a() and b(), and any tag without its own branch, 3 included, reaches
 * the else branch. The largest branch, tag 6, compares a Compose view's accessibility properties
 * with the snapshots kept from the previous pass, sends events for the differences, and then
 * stores new snapshots for the next pass.
 */
package androidx.activity

import android.app.Activity
import android.os.Build
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.j0_2
import androidx.compose.material.ripple.RippleHostView
import androidx.compose.ui.platform.AndroidComposeView
import androidx.compose.ui.platform.r1_2
import androidx.compose.ui.platform.s1
import androidx.compose.ui.platform.v_2
import androidx.compose.ui.platform.x_2
import androidx.compose.ui.platform.y_2
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.i0_2
import androidx.work.CoroutineWorker
import androidx.work.impl.workers.ConstraintTrackingWorker
import callbacks.DeferredCall
import checks.Checks
import collection.IdSetIterator
import collections.ListText
import com.applovin.adview.AppLovinFullscreenActivity
import com.applovin.communicator.AppLovinCommunicatorMessage
import com.applovin.impl.communicator.MessagingServiceImpl
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.StyledPlayerControlView
import compat.MenuConstants
import compat.RecreateCallbacks
import compat.Recreator
import constraints.ConstraintsCheck
import delegation.DelegationLog
import dispatch.DispatchTask
import events.EventCollector
import events.StampedEvent
import futures.CancelledState
import io.ktor.utils.io.b0_2
import owners.OwnerUpdates
import queue.TaskQueue
import resources.PendingRelease
import scheduling.Scheduler
import semantics.Actions
import semantics.NodeAction
import semantics.Properties
import semantics.PropertyKey
import semantics.RoleValue
import semantics.UiNode
import sync.Countdown
import text.StyledText
import text.TextSpan

/**
 * Holds the payload c and the tag b as plain JVM fields. Nothing else is kept, so everything an
 * action reads or changes lives in the payload.
 */
class d_2(@JvmField val c: Any?, @JvmField val b: Int) : Runnable {

    /**
     * Runs for tag 13. It creates the worker named in the input data and starts it only if its
     * constraints hold. Every path that does not start the worker ends by setting the future f to
     * an o_2 or p_2 instance.
     */
    private fun b() {
        val idString = (this.c as ConstraintTrackingWorker)
        // If the future already holds CancelledState, the method returns before any delegate is
        // created.
        if (idString.f.value is CancelledState) {
            return
        }
        val inputArgumentClassName = idString.inputData.b(
            "androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME"
        )
        val logger = androidx.work.t_2.c()
        val tag = DelegationLog.tag
        // A null or empty class name logs "No worker to delegate to." and sets o_2.
        if (inputArgumentClassName != null && inputArgumentClassName.length != 0) {
            // The factory's result is stored in g, and later steps read it from there; a null
            // result sets o_2 and stops.
            idString.g = idString.workerFactory.a(idString.applicationContext, inputArgumentClassName, idString.b)
            if (idString.g == null) {
                idString.f.set(androidx.work.o_2())
                return
            }
            val workManagerImpl = WorkManagerRuntime.getInstance(idString.applicationContext)
            // Looks up the work spec by the worker's id string. A missing spec sets o_2 instead of
            // starting anything.
            val info = workManagerImpl.database.workSpecDao().getWorkSpec(idString.id.toString())
            if (info == null) {
                idString.f.set(androidx.work.o_2())
            } else {
                // The check is loaded with a single-item collection built from this spec, then
                // asked about the same id. Unmet constraints set p_2, and startWork is never
                // called.
                val consumer = ConstraintsCheck(workManagerImpl.trackers, idString)
                consumer.replace(b0_2.v0(info))
                if (!consumer.areMet(idString.id.toString())) {
                    idString.f.set(androidx.work.p_2())
                } else {
                    try {
                        val listenableWorker = idString.g!!
                        // The listener is attached on backgroundExecutor. It is given the worker
                        // and the future that startWork returned.
                        val startWork = listenableWorker.startWork()
                        startWork.addListener(
                            androidx.appcompat.app.t_2(
                                11,
                                idString,
                                startWork
                            ), idString.backgroundExecutor
                        )
                    } catch (th: Throwable) {
                        val failureTag = DelegationLog.tag
                        // If starting the worker throws, flag d is read under lock c to choose p_2
                        // over o_2. Holding the lock keeps the flag and the chosen result
                        // consistent with other code that takes the same lock.
                        synchronized(idString.c) {
                            if (idString.d) {
                                idString.f.set(androidx.work.p_2())
                            } else {
                                idString.f.set(androidx.work.o_2())
                            }
                        }
                    }
                }
            }
        } else {
            logger.a(tag, "No worker to delegate to.")
            idString.f.set(androidx.work.o_2())
        }
    }

    /**
     * Runs for tag 11. Under lock l it clears flag g, calls i.d() and closes h when h is non-null,
     * so these three steps happen as one unit for anyone else holding the lock.
     */
    private fun a() {
        val invalidationTracker = this.c as k4.m_2
        synchronized(invalidationTracker.l) {
            invalidationTracker.g = false
            invalidationTracker.i.d()
            val closeable = invalidationTracker.h
            closeable?.close()
        }
    }

    override fun run() {
        val inputArgumentClassName = this.b
        val invalidationTracker = this.c
        when (inputArgumentClassName) {
            0 -> {
                (invalidationTracker as ComponentActivity).invalidateMenu()
            }

            // Runs the stored runnable once and then clears it, so a second run does nothing. If
            // the runnable throws, c stays set because the clearing comes after the call.
            1 -> {
                val fullyDrawnDrawer = invalidationTracker as m_2
                val calledRunnable = fullyDrawnDrawer.c
                if (calledRunnable != null) {
                    calledRunnable.run()
                    fullyDrawnDrawer.c = null
                }
            }

            2 -> {
                o_2.d(invalidationTracker as o_2)
            }

            4 -> {
                // Sets the stored drawable's state to RippleHostView.i when a drawable is present,
                // then clears f.
                val rippleHostView = invalidationTracker as RippleHostView
                val stateForPressed = RippleHostView.h
                val it = rippleHostView.b
                it?.setState(RippleHostView.i)
                rippleHostView.f = null
            }

            5 -> {
                // Clears l0 before anything else. f0 must be non-null, or !! throws. It must also
                // be a hover-exit event, as the exception message says, before it is passed to D.
                val androidComposeView = invalidationTracker as AndroidComposeView
                val stateForPressed = AndroidComposeView.p0
                androidComposeView.l0 = false
                val event = androidComposeView.f0!!
                if (event.actionMasked != 10) {
                    throw IllegalStateException("The ACTION_HOVER_EXIT event was not cleared.")
                }
                androidComposeView.D(event)
            }

            6 -> {
                // Tag 6 works on four pieces of state: the current nodes from p(), the previous
                // node snapshots in t, the scroll range list x, and the root snapshot u. Only t
                // and u are rewritten at the end.
                val accessibility = invalidationTracker as y_2
                val eventTypes = y_2.z
                val composeView = accessibility.d
                OwnerUpdates.flush(composeView)
                // z receives the current root from composeView.l.a() and the root snapshot u saved
                // by the previous pass.
                accessibility.z(composeView.l.a(), accessibility.u)
                val currentNodes = accessibility.p()
                val scrollRanges = accessibility.x
                // The old ranges are copied before the list is cleared. Lookups then find last
                // pass's ranges in the copy, while the live list is rebuilt with only the ranges
                // of scroll properties seen in this pass.
                val previousRanges = ArrayList(scrollRanges)
                scrollRanges.clear()
                val ids = currentNodes.keys.iterator()
                var previousStates = accessibility.t
                // Compare every node's properties with its last known state and send the matching events
                nodes@ while (true) {
                    val hasNext = ids.hasNext()
                    previousStates = accessibility.t
                    if (!hasNext) {
                        break
                    }
                    val id = (ids.next() as Number).toInt()
                    // A node with no snapshot from the last pass is skipped, so a node that has
                    // just appeared gets no per-property events here.
                    val previous = previousStates[id] as v_2? ?: continue
                    val node = (currentNodes[id] as s1?)?.a!!
                    val ownConfig = node.ownConfig
                    val properties = ownConfig.iterator()
                    var changed = false
                    val oldConfig = previous.a
                    while (properties.hasNext()) {
                        val entry = properties.next() as Map.Entry<*, *>
                        val key = entry.key
                        val horizontal = Properties.horizontalScroll
                        var compare = true
                        // For a scroll property, the range from the last pass is reused, or a new
                        // r1_2 is created, and in both cases it is added to the live list. A newly
                        // created range skips the equality check, so the scroll branch below
                        // always runs for it.
                        if (key == horizontal || entry.key == Properties.verticalScroll) {
                            var range = com.android.billingclient.api.b_2.O(id, previousRanges)
                            val created: Boolean
                            if (range != null) {
                                created = false
                            } else {
                                range = r1_2(id, scrollRanges)
                                created = true
                            }
                            scrollRanges.add(range)
                            if (created) {
                                compare = false
                            }
                        }
                        // A property whose value equals the old config's value for the same key is
                        // skipped.
                        if (compare && entry.value == com.android.billingclient.api.b_2.X(oldConfig, entry.key as PropertyKey)) {
                            continue
                        }
                        val propertyKey = entry.key as PropertyKey
                        val paneTitle = Properties.paneTitle
                        // A changed pane title is reported only if the old config already had one.
                        // Panes that gain a title for the first time are reported in the rebuild
                        // loop at the end.
                        if (propertyKey == paneTitle) {
                            val title = entry.value as String
                            if (oldConfig.contains(paneTitle)) {
                                accessibility.x(id, 8, title)
                            }
                        } else if (propertyKey == Properties.stateDescription || propertyKey == Properties.toggleState) {
                            // State description and toggle state each make two w calls that differ
                            // only in the fourth argument, 64 and then 0.
                            y_2.w(accessibility, accessibility.t(id), 2048, 64, 8)
                            y_2.w(accessibility, accessibility.t(id), 2048, 0, 8)
                        } else if (propertyKey == Properties.progress) {
                            y_2.w(accessibility, accessibility.t(id), 2048, 64, 8)
                            y_2.w(accessibility, accessibility.t(id), 2048, 0, 8)
                        } else {
                            val selected = Properties.selected
                            if (propertyKey == selected) {
                                // For selected, a node with no role, or with a role that fails
                                // RoleValue.matches(value, 4), gets the same two w calls. A
                                // matching role that is now selected gets an event from l instead.
                                val role = com.android.billingclient.api.b_2.X(node.config(), Properties.role) as RoleValue?
                                if (role == null || !RoleValue.matches(role.value, 4)) {
                                    y_2.w(accessibility, accessibility.t(id), 2048, 64, 8)
                                    y_2.w(accessibility, accessibility.t(id), 2048, 0, 8)
                                } else if (com.android.billingclient.api.b_2.X(node.config(), selected) == true) {
                                    // The event's description and text come from a merged UiNode
                                    // built from node.outer. Each list is joined into one string,
                                    // and each part is set only when it is present.
                                    val event = accessibility.l(accessibility.t(id), 4)
                                    val mergedNode = UiNode(node.outer, true)
                                    val descriptions = com.android.billingclient.api.b_2.X(
                                        mergedNode.config(), Properties.contentDescription
                                    ) as List<String>?
                                    val description = if (descriptions != null) ListText.join(descriptions) else null
                                    val texts = com.android.billingclient.api.b_2.X(
                                        mergedNode.config(), Properties.text
                                    ) as List<String>?
                                    val text = if (texts != null) ListText.join(texts) else null
                                    if (description != null) {
                                        event.contentDescription = description
                                    }
                                    if (text != null) {
                                        event.text.add(text)
                                    }
                                    accessibility.u(event)
                                } else {
                                    // A matching role that is no longer selected makes a single w
                                    // call.
                                    y_2.w(accessibility, accessibility.t(id), 2048, 0, 8)
                                }
                            } else if (propertyKey == Properties.contentDescription) {
                                val virtualId = accessibility.t(id)
                                val contentChange = 4
                                // A content description change sends the new list through v.
                                accessibility.v(virtualId, 2048, contentChange, entry.value as List<String>)
                            } else {
                                val editable = Properties.editableText
                                var plainText = ""
                                // The text diff below runs only when the node has the setText
                                // action; otherwise a single w call with 2 is made.
                                if (propertyKey == editable) {
                                    if (ownConfig.contains(Actions.setText)) {
                                        val before: CharSequence =
                                            (com.android.billingclient.api.b_2.X(oldConfig, editable) as StyledText?) ?: ""
                                        val after: CharSequence =
                                            (com.android.billingclient.api.b_2.X(ownConfig, editable) as StyledText?) ?: ""
                                        val beforeLength = before.length
                                        val afterLength = after.length
                                        // limit is the shorter length. start counts the shared
                                        // prefix. end counts the shared suffix, but only within
                                        // limit - start, so the prefix and suffix never overlap.
                                        // For example, "abcd" to "abxd" gives limit 4, start 2 and
                                        // end 1, so removed is 4-1-2=1, added is 1 and fromIndex
                                        // is 2. For "aa" to "aaa", start is 2 and end stays 0, so
                                        // removed is 0 and added is 1.
                                        val limit = if (beforeLength > afterLength) afterLength else beforeLength
                                        // Length of the common prefix and of the common suffix
                                        var start = 0
                                        while (start < limit && before[start] == after[start]) {
                                            start++
                                        }
                                        var end = 0
                                        while (end < limit - start &&
                                            before[beforeLength - 1 - end] == after[afterLength - 1 - end]
                                        ) {
                                            end++
                                        }
                                        val removedCount = beforeLength - end - start
                                        val addedCount = afterLength - end - start
                                        val event = accessibility.l(accessibility.t(id), 16)
                                        event.fromIndex = start
                                        event.removedCount = removedCount
                                        event.addedCount = addedCount
                                        event.beforeText = before
                                        event.text.add(y_2.C(after))
                                        accessibility.u(event)
                                        // continue leaves changed as it is, so the check for
                                        // removed properties after this loop still decides whether
                                        // this node gets a final w call.
                                        continue
                                    }
                                    y_2.w(accessibility, accessibility.t(id), 2048, 2, 8)
                                } else {
                                    val selection = Properties.textSelection
                                    val isSelection = propertyKey == selection
                                    val nodeId = node.id
                                    if (isSelection) {
                                        val styled = com.android.billingclient.api.b_2.X(ownConfig, editable) as StyledText?
                                        if (styled != null) {
                                            val value = styled.text
                                            if (value != null) {
                                                plainText = value
                                            }
                                        }
                                        // The selection is packed into one long, with the start in
                                        // the high 32 bits and the end in the low 32 bits. For
                                        // example, (3 shl 32) or 7 unpacks to 3 and 7. The text
                                        // length and text come from the editable text, or from ""
                                        // when it is absent.
                                        val range = ownConfig.get(selection) as TextSpan
                                        val virtualId = accessibility.t(id)
                                        val packed = range.packed
                                        accessibility.u(
                                            accessibility.m(
                                                virtualId,
                                                (packed shr 32).toInt(),
                                                (packed and 0xffffffffL).toInt(),
                                                plainText.length,
                                                y_2.C(plainText) as String
                                            )
                                        )
                                        accessibility.y(nodeId)
                                    } else if (propertyKey == horizontal || propertyKey == Properties.verticalScroll) {
                                        // The !! cannot fail here, because this pass already added
                                        // a range for this id at the scroll-key step above.
                                        // Observation starts only when the range's list c contains
                                        // the range.
                                        accessibility.s(node.layoutNode)
                                        val range = com.android.billingclient.api.b_2.O(id, scrollRanges)!!
                                        Checks.verify(com.android.billingclient.api.b_2.X(ownConfig, horizontal))
                                        Checks.verify(com.android.billingclient.api.b_2.X(ownConfig, Properties.verticalScroll))
                                        if (range.c.contains(range)) {
                                            val observer = accessibility.d.y
                                            val update = x_2(accessibility, range)
                                            observer.observe(range, accessibility.y, update)
                                        }
                                    } else {
                                        // For focused, a true value also sends an event from l.
                                        // Both calls use node.id rather than the loop's id.
                                        if (propertyKey != Properties.focused) {
                                            val customActions = Actions.customActions
                                            // When old actions exist, changed is set from a
                                            // two-way comparison of the label sets, so reordered
                                            // actions with the same labels count as unchanged.
                                            // Without old actions, an empty new list counts as no
                                            // change, and a non-empty one falls through to changed
                                            // = true.
                                            if (propertyKey == customActions) {
                                                val newActions = ownConfig.get(customActions) as List<*>
                                                val oldActions =
                                                    com.android.billingclient.api.b_2.X(oldConfig, customActions) as List<*>?
                                                if (oldActions != null) {
                                                    val newLabels = LinkedHashSet<Any?>()
                                                    for (action in newActions) {
                                                        Checks.verify(action)
                                                        newLabels.add((action as NodeAction).label)
                                                    }
                                                    val oldLabels = LinkedHashSet<Any?>()
                                                    for (action in oldActions) {
                                                        Checks.verify(action)
                                                        oldLabels.add((action as NodeAction).label)
                                                    }
                                                    changed = !(newLabels.containsAll(oldLabels) && oldLabels.containsAll(newLabels))
                                                    continue
                                                }
                                                if (newActions.isEmpty()) {
                                                    continue
                                                }
                                            } else if (entry.value is NodeAction) {
                                                val action = entry.value as NodeAction
                                                val oldAction =
                                                    com.android.billingclient.api.b_2.X(oldConfig, entry.key as PropertyKey)
                                                val same: Boolean
                                                if (action !== oldAction) {
                                                    if (oldAction is NodeAction) {
                                                        val oldLabel = oldAction.label
                                                        if (action.label == oldLabel) {
                                                            val oldCallback = oldAction.action
                                                            val newCallback = action.action
                                                            same = (newCallback != null || oldCallback == null) &&
                                                                (newCallback == null || oldCallback != null)
                                                        } else {
                                                            same = false
                                                        }
                                                    } else {
                                                        same = false
                                                    }
                                                } else {
                                                    same = true
                                                }
                                                changed = !same
                                                continue
                                            }
                                            // Any other property whose value differs marks the
                                            // node as changed.
                                            changed = true
                                            continue
                                        }
                                        val focused = entry.value as Boolean
                                        if (focused) {
                                            accessibility.u(accessibility.l(accessibility.t(nodeId), 8))
                                        }
                                        y_2.w(accessibility, accessibility.t(nodeId), 2048, 0, 8)
                                    }
                                }
                            }
                        }
                    }
                    if (!changed) {
                        // A property that disappeared from the node also counts as a change
                        val oldProperties = oldConfig.iterator()
                        var removed = false
                        while (oldProperties.hasNext()) {
                            val oldEntry = oldProperties.next() as Map.Entry<*, *>
                            if (!node.config().contains(oldEntry.key as PropertyKey)) {
                                removed = true
                                break
                            }
                        }
                        if (!removed) {
                            continue@nodes
                        }
                    }
                    // Reached when a property changed or one disappeared. It makes one w call with
                    // 0 for the node.
                    y_2.w(accessibility, accessibility.t(id), 2048, 0, 8)
                }
                // A pane id is dropped and reported through x with 32 and its old title when its
                // node is gone or no longer has a pane title. The old title is read from
                // previousStates, which still holds the last pass's snapshots at this point.
                val paneIds = accessibility.s
                val paneIterator = IdSetIterator(paneIds)
                while (paneIterator.hasNext()) {
                    val paneId = paneIterator.next() as Int
                    val info = accessibility.p()[paneId] as s1?
                    val paneNode = info?.a
                    if (paneNode != null && paneNode.config().contains(Properties.paneTitle)) {
                        continue
                    }
                    paneIds.remove(paneId)
                    val oldState = previousStates[paneId] as v_2?
                    val oldPaneConfig = oldState?.a
                    val title = if (oldPaneConfig != null) {
                        com.android.billingclient.api.b_2.X(oldPaneConfig, Properties.paneTitle) as String?
                    } else {
                        null
                    }
                    accessibility.x(paneId, 32, title)
                }
                // The snapshot map is rebuilt from the current nodes. A pane title is reported
                // through x with 16 only when its id is newly added to the pane set, so a pane
                // that stays present is reported once.
                previousStates.clear()
                for (entry in accessibility.p().entries) {
                    val info = entry.value as s1
                    val config = info.a.config()
                    val paneTitle = Properties.paneTitle
                    if (config.contains(paneTitle) && paneIds.add(entry.key)) {
                        accessibility.x((entry.key as Number).toInt(), 16, info.a.ownConfig.get(paneTitle) as String)
                    }
                    previousStates.put(entry.key, v_2(info.a, accessibility.p()))
                }
                // Stores the root snapshot that z reads on the next pass, then clears flag v.
                accessibility.u = v_2(composeView.l.a(), accessibility.p())
                accessibility.v = false
            }

            7 -> {
                val activity = invalidationTracker as Activity
                val menuId = MenuConstants.id
                // A finishing activity is left alone. From API level 28 the activity is recreated
                // directly.
                if (!activity.isFinishing) {
                    val sdkInt = Build.VERSION.SDK_INT
                    if (sdkInt >= 28) {
                        val targetClass = Recreator.targetClass
                        activity.recreate()
                    } else {
                        val targetClass = Recreator.targetClass
                        // On API levels 26 and 27 the reflective path also needs the relaunch
                        // method. On any level, at least one of the two hooks must be present.
                        val needsRelaunch = sdkInt == 26 || sdkInt == 27
                        val relaunch = Recreator.relaunchMethod
                        var recreated = false
                        if ((!needsRelaunch || relaunch != null) &&
                            (Recreator.secondaryHook != null || Recreator.primaryHook != null)
                        ) {
                            try {
                                val token = Recreator.tokenField.get(activity)
                                val thread = if (token != null) Recreator.threadField.get(activity) else null
                                // The reflective path runs only when both the token and the thread
                                // can be read. Otherwise recreated stays false and a plain
                                // recreate follows.
                                if (token != null && thread != null) {
                                    val application = activity.application
                                    val callbacks = RecreateCallbacks(activity)
                                    application.registerActivityLifecycleCallbacks(callbacks)
                                    val handler = Recreator.mainHandler
                                    // The callbacks are registered and a g_2 is posted before
                                    // recreating, so the posted work runs on the main handler
                                    // after the current message ends. The finally block posts the
                                    // second g_2 even if recreating throws.
                                    handler.post(android.support.v4.media.g_2(callbacks, token, 2))
                                    try {
                                        if (sdkInt != 26 && sdkInt != 27) {
                                            activity.recreate()
                                        } else {
                                            relaunch.invoke(
                                                thread, token, null, null, 0, false, null, null, false, false
                                            )
                                        }
                                    } finally {
                                        handler.post(android.support.v4.media.g_2(application, callbacks, 3))
                                    }
                                    recreated = true
                                }
                            } catch (th: Throwable) {
                                // Falls back to a plain recreate below
                            }
                        }
                        if (!recreated) {
                            activity.recreate()
                        }
                    }
                }
            }

            8 -> {
                (invalidationTracker as DrawerLayout).d(false)
            }

            9 -> {
                // Slides the drawer at gravity callback.c (3 or 5) partly into view, edgeSize
                // pixels from its edge, when it is not already there.
                val callback = invalidationTracker as androidx.drawerlayout.widget.b_2
                val edgeSize = callback.d.o
                val isLeft = callback.c == 3
                val drawerLayout = callback.f
                val expandedView: View?
                val targetLeft: Int
                if (isLeft) {
                    expandedView = drawerLayout.e(3)
                    // Gravity 3 places the drawer's left edge at -width + edgeSize; a 300 px
                    // drawer with edgeSize 20 gives -280. The other side uses the layout width
                    // minus edgeSize, so a 1080 px layout gives 1060.
                    targetLeft = (if (expandedView != null) -expandedView.width else 0) + edgeSize
                } else {
                    expandedView = drawerLayout.e(5)
                    targetLeft = drawerLayout.width - edgeSize
                }
                // The move happens only when the drawer has not yet reached the target and h(view)
                // returns 0.
                if (expandedView != null && ((isLeft && expandedView.left < targetLeft) || (!isLeft && expandedView.left > targetLeft)) && drawerLayout.h(expandedView) == 0) {
                    val layoutParams: DrawerLayout.LayoutParams =
                        expandedView.getLayoutParams() as DrawerLayout.LayoutParams
                    callback.d.v(expandedView, targetLeft, expandedView.top)
                    layoutParams.c = true
                    drawerLayout.invalidate()
                    // After the move, the drawer at the other gravity is passed to c with true.
                    val otherGravity = if (callback.c != 3) 3 else 5
                    val otherDrawer = callback.f
                    otherDrawer.e(otherGravity)?.let {
                        otherDrawer.c(
                            it,
                            true
                        )
                    }
                    // A synthetic ACTION_CANCEL at (0, 0) is sent to every child once. Flag v then
                    // stops it from being sent again until v is cleared elsewhere.
                    if (!drawerLayout.v) {
                        val now = SystemClock.uptimeMillis()
                        val event = MotionEvent.obtain(
                            now,
                            now,
                            MotionEvent.ACTION_CANCEL,
                            0.0f,
                            0.0f,
                            0
                        )
                        val childCount = drawerLayout.childCount
                        for (i in 0 until childCount) {
                            drawerLayout.getChildAt(i).dispatchTouchEvent(event)
                        }
                        event.recycle()
                        drawerLayout.v = true
                    }
                }
            }

            10 -> {
                val owner = invalidationTracker as i0_2
                val instance = i0_2.k
                // A zero c marks d and sends ON_PAUSE. A zero b with d set then sends ON_STOP and
                // sets f, so when both counters are zero, one run sends the two events in that
                // order.
                if (owner.c == 0) {
                    owner.d = true
                    owner.h.f(androidx.lifecycle.m_2.ON_PAUSE)
                }
                if (owner.b == 0 && owner.d) {
                    owner.h.f(androidx.lifecycle.m_2.ON_STOP)
                    owner.f = true
                }
            }

            11 -> {
                a()
            }

            12 -> {
                CoroutineWorker.a(invalidationTracker as CoroutineWorker)
            }

            13 -> {
                b()
            }

            14 -> {
                // Tags 14 to 21 each pass the cast payload to a static method on its own type.
                AppLovinFullscreenActivity.b(invalidationTracker as AppLovinFullscreenActivity)
            }

            15 -> {
                com.applovin.exoplayer2.ui.b_2.b(invalidationTracker as com.applovin.exoplayer2.ui.b_2)
            }

            16 -> {
                MessagingServiceImpl.b(invalidationTracker as AppLovinCommunicatorMessage)
            }

            17 -> {
                com.applovin.impl.sdk.b_2.a(invalidationTracker as com.applovin.impl.sdk.b_2)
            }

            18 -> {
                com.applovin.impl.sdk.f_2.a(invalidationTracker as com.applovin.impl.sdk.f_2)
            }

            19 -> {
                com.applovin.impl.sdk.k_2.a(invalidationTracker as com.applovin.impl.sdk.k_2)
            }

            20 -> {
                MaxNativeAdView.c(invalidationTracker as MaxNativeAdView)
            }

            21 -> {
                MaxAdPlacer.b(invalidationTracker as MaxAdPlacer)
            }

            22 -> {
                // The executor must be a TaskQueue, or the cast throws; the task is given the
                // scheduler and 11.
                val child = invalidationTracker as Scheduler
                (child.executor as TaskQueue).enqueue(
                    DispatchTask(
                        child,
                        11
                    )
                )
            }

            23 -> {
                val deferredCall = invalidationTracker as DeferredCall
                val flag = j0_2.c
                deferredCall.execute()
            }

            24 -> {
                val collector = invalidationTracker as EventCollector
                // The same stamp is passed both as the argument and inside the event. The
                // listeners are released only after dispatch returns.
                val stamp = collector.stamp()
                collector.dispatch(stamp, 1028, StampedEvent(stamp, 2))
                collector.listeners.release()
            }

            25 -> {
                val pendingRelease = invalidationTracker as PendingRelease
                // released guards against a second run. The owner's pending entry is removed and
                // the flag is set even when releaser is null.
                if (!pendingRelease.released) {
                    pendingRelease.releaser?.release(pendingRelease.resource)
                    pendingRelease.owner.pending.remove(pendingRelease)
                    pendingRelease.released = true
                }
            }

            26 -> {
                (invalidationTracker as com.google.android.exoplayer2.drm.a_2).c(null)
            }

            27 -> {
                val countdown = invalidationTracker as Countdown
                val lock = countdown.lock
                // The decrement and the check happen under one lock, and nothing happens once done
                // is set. For example, remaining 1 drops to 0 and completes, while remaining 0 on
                // a run that is not done drops to -1 and fails with IllegalStateException.
                synchronized(lock) {
                    if (!countdown.done) {
                        countdown.remaining -= 1L
                        val left = countdown.remaining
                        if (left <= 0L) {
                            if (left < 0L) {
                                countdown.fail(IllegalStateException())
                            } else {
                                countdown.complete()
                            }
                        }
                    }
                }
            }

            28 -> {
                // Calls g(false) on the time bar.
                val defaultTimeBar = invalidationTracker as DefaultTimeBar
                val timeBarValue = DefaultTimeBar.R
                defaultTimeBar.g(false)
            }

            else -> {
                // Tag 3 and any tag above 28 also land here, so their payload must be a
                // StyledPlayerControlView.
                val styledPlayerControlView = invalidationTracker as StyledPlayerControlView
                val stateForPressed = StyledPlayerControlView.z0
                styledPlayerControlView.m()
            }
        }
    }
}
