/*
 * A single class that serves many unrelated roles through four untyped fields: database,
 * listeners, pending and helper. Each constructor fills those fields, and each method casts them
 * to the types it needs. The Int constructor picks a layout by mode. The four-argument constructor
 * takes whatever the caller supplies. Media and DRM callbacks first pass through
 * updateEventParams, which maps the source id and may replace the dispatchers held in listeners
 * and pending before the event goes on. A method called on a layout that does not match its casts
 * throws ClassCastException, so callers must pair each instance with the methods its fields fit.
 */
package app.backup

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.Pair
import android.util.SparseArray
import android.widget.Toast
import animation.OnDestroyListener
import app.pool.ObjectPool
import client.WebClient
import clock.Clock
import collection.ArrayBackedMap
import collection.LongKeyMap
import collection.SimpleMap
import com.android.billingclient.api.x_2
import com.bellatia.calc.R
import com.bellatia.calc.utils.Application
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.k1_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.o_2
import coroutine.TaskScope
import coroutine.TaskScopes
import database.InsertAdapter
import database.SqlDatabase
import dialog.SettingsListener
import drm.AnimationEndListener
import drm.DrmSessionState
import factory.SessionEventListener
import functions.NullaryFunction
import functions.UnaryFunction
import http.Method
import inject.SupplierHolder
import kotlin.jvm.internal.a0_2
import layout.ObservedScope
import media.LoadEventInfo
import media.MediaEventDispatcher
import media.MediaEventListener
import media.MediaLoadData
import media.MediaSourceId
import mediasource.MediaSourceHub
import mediasource.MediaSourceList
import plugins.RequestPlugins
import request.RequestBuilder
import scheduler.SchedulerConfig
import scheduler.WorkScheduler
import session.BackupSession
import app.calc.ui.SettingsFragment
import snapshot.ReadObserver
import statelist.AnimatorListenerHolder
import statement.RequestStatement
import store.EventStore
import app.task.SerialTask
import text.StringBuilderHelper
import util.DdayTextUtil
import java.io.IOException
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.HashSet
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class BackupManager : SessionEventListener, MediaEventListener, AnimationEndListener, SettingsListener, o_2 {
    /**
     * Every field's meaning depends on the caller. For example, database is an ArrayBackedMap in
     * mode 6, a BackupSession in restoreBackup, a MediaSourceList in updateEventParams and a
     * SqlDatabase in the write methods.
     */
    @JvmField
    var database: Any? = null
    @JvmField
    var listeners: Any? = null
    @JvmField
    var pending: Any? = null
    @JvmField
    var helper: Any? = null

    constructor(i: Int) {
        // Modes 6, 10 and 12 each build their own layout. Any other value falls to the else
        // branch, which builds a 10-slot ObjectPool in mode 1 with a map, list and set.
        when (i) {
            6 -> {
                database = ArrayBackedMap<Any, Any>()
                listeners = SparseArray<Any>()
                pending = LongKeyMap<Any>()
                helper = ArrayBackedMap<Any, Any>()
            }
            10 -> {
                database = ArrayList<Any>()
                listeners = null
                pending = null
                // In this layout, trackAnimator registers helper as the listener on each animator
                // it is given.
                helper = OnDestroyListener(this, 5)
            }
            12 -> {
                // In this layout, pending queues SerialTasks that are waiting to run, and helper
                // being null means no task is running, as enqueueTask relies on.
                pending = ArrayDeque<Any>()
                helper = null
                // The executor and database share this one queue instance, so database exposes the
                // executor's waiting work. The executor has one thread and a one-second
                // keep-alive.
                val pendingWork = LinkedBlockingQueue<Runnable>()
                database = pendingWork
                listeners = ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, pendingWork)
            }
            else -> {
                database = ObjectPool(10, 1)
                listeners = SimpleMap<Any, Any>()
                pending = ArrayList<Any>()
                helper = HashSet<Any>()
            }
        }
    }

    /**
     * Stores the four roles as given, with no checks.
     */
    constructor(database: Any?, listeners: Any?, pending: Any?, helper: Any?) {
        this.database = database
        this.listeners = listeners
        this.pending = pending
        this.helper = helper
    }

    /**
     * Leaves every field null, so any method that casts a field will fail until the fields are
     * assigned.
     */
    constructor()

    /**
     * Every load and DRM callback follows this pattern: it forwards only when updateEventParams
     * returns true. Because that call may first replace listeners or pending, the cast that
     * follows reads the refreshed dispatcher.
     */
    override fun onDrmKeysChanged(i: Int, x: MediaSourceId?, i1: Int) {
        if (updateEventParams(i, x)) {
            (pending as DrmSessionState).keysChanged(i1)
        }
    }

    override fun onLoadStarted(i: Int, x: MediaSourceId?, n: LoadEventInfo, s: MediaLoadData) {
        if (updateEventParams(i, x)) {
            (listeners as MediaEventDispatcher).loadStarted(n, s)
        }
    }

    override fun onDrmSessionError(i: Int, x: MediaSourceId?, e: Exception) {
        if (updateEventParams(i, x)) {
            (pending as DrmSessionState).sessionError(e)
        }
    }

    override fun onDrmSessionReleased(i: Int, x: MediaSourceId?) {
        if (updateEventParams(i, x)) {
            (pending as DrmSessionState).sessionReleased()
        }
    }

    override fun onRestoreRequested() {
        (database as BackupSession).finish("restore")
    }

    override fun onRestoreFinished() {
        (database as BackupSession).finish("restore")
    }

    /**
     * In this layout, database holds an optional Int id. Each other field is a holder whose b slot
     * is destroyed or cancelled and then set to null, so a repeated call finds nothing left to
     * release.
     */
    override fun destroy() {
        val id = database as Int?
        if (id != null) {
            k1_2.a.remove(id)
        }
        val value: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.s_2? =
            (listeners as a0_2<Any?>).b as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.b0_2?
        value?.destroy()
        (listeners as a0_2<Any?>).b = null
        val value2 = (pending as a0_2<Any?>).b as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.d_2?
        value2?.destroy()
        (pending as a0_2<Any?>).b = null
        val value3 = (helper as a0_2<Any?>).b as TaskScope?
        if (value3 != null) {
            TaskScopes.cancel(value3, null)
        }
        (helper as a0_2<Any?>).b = null
    }

    override fun onDrmSessionCleared() {
    }

    override fun onLoadCompleted(i: Int, x: MediaSourceId?, n: LoadEventInfo, s: MediaLoadData) {
        if (updateEventParams(i, x)) {
            (listeners as MediaEventDispatcher).loadCompleted(n, s)
        }
    }

    override fun onDrmKeysRestored(i: Int, x: MediaSourceId?) {
        if (updateEventParams(i, x)) {
            (pending as DrmSessionState).keysRestored()
        }
    }

    override fun onLoadCanceled(i: Int, x: MediaSourceId?, n: LoadEventInfo, s: MediaLoadData) {
        if (updateEventParams(i, x)) {
            (listeners as MediaEventDispatcher).loadCanceled(n, s)
        }
    }

    /**
     * Registers helper on the animator and records the state array with the animator in the
     * database list, so the two stay paired.
     */
    fun trackAnimator(is_: IntArray, animator: ValueAnimator) {
        val f = AnimatorListenerHolder(is_, animator)
        animator.addListener(helper as Animator.AnimatorListener)
        (database as ArrayList<Any>).add(f)
    }

    /**
     * Restores from the backup directory in listeners, using the settings suffix in pending. It
     * copies the database and the settings file, then the pictures. Only when both the database
     * and the preferences count as correct does it finish the session and recreate the activity.
     */
    override fun restoreBackup() {
        val f = helper as SettingsFragment
        val b = database as BackupSession
        val c = listeners as String
        val d = pending as String
        val s = SettingsFragment.requestCode
        val context = f.context!!
        var isCorrectDB = false
        val s1 = StringBuilderHelper.concat(c, "/calc.db")
        // isCorrectDB is set only when this call returns a value above zero for the backup copy of
        // calc.db and the app's database path.
        if (x_2.Y(s1, context.getDatabasePath("calc.db").path) > 0L) {
            isCorrectDB = true
        }
        x_2.h0(s1)
        val s2 = com.mbridge.msdk.advanced.signal.c_2.k(c, "/", context.packageName + "_preferences" + ".xml")
        var isCorrectPref = false
        // When the backup has no preferences file that passes this check, the else branch marks
        // the preferences as correct, so the database result alone decides success.
        if (x_2.G1(s2)) {
            val builder = StringBuilder()
            val packageManager = context.packageManager
            val packageName = context.packageName
            var packageInfo: PackageInfo? = null
            var nameNotFoundException: PackageManager.NameNotFoundException? = null
            try {
                packageInfo = packageManager.getPackageInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                nameNotFoundException = e
            }
            nameNotFoundException?.printStackTrace()
            // This builds the target path; with d = "2", it becomes
            // <dataDir>/shared_prefs/Setting_2.xml.
            builder.append(if (packageInfo != null) packageInfo.applicationInfo!!.dataDir else "")
            builder.append("/shared_prefs/Setting_")
            builder.append(d)
            builder.append(".")
            builder.append("xml")
            val s3 = builder.toString()
            if (x_2.Y(s2, s3) > 0L) {
                isCorrectPref = true
            }
            val x1 = x_2.x1(context)
            val sPref = context.getSharedPreferences("Setting_$d", Context.MODE_PRIVATE)
            if (sPref != null) {
                val newEditor = context.getSharedPreferences(androidx.preference.c0_2.a(context), Context.MODE_PRIVATE).edit()
                // The target preferences are cleared first, so keys that are absent from the
                // backup do not survive the restore.
                newEditor.clear()
                for ((key, value) in sPref.all) {
                    // Only String, Boolean, Long, Float and Int values are copied; entries of any
                    // other type are skipped.
                    when (value) {
                        is String -> {
                            newEditor.putString(key, value)
                        }
                        is Boolean -> {
                            newEditor.putBoolean(key, value)
                        }
                        is Long -> {
                            newEditor.putLong(key, value)
                        }
                        is Float -> {
                            newEditor.putFloat(key, value)
                        }
                        is Int -> {
                            newEditor.putInt(key, value)
                        }
                    }
                }
                newEditor.apply()
            }
            x_2.h0(s3)
            x_2.h0(s2)
            x_2.G2(context, x1)
        } else {
            isCorrectPref = true
        }
        val picturesDir = StringBuilderHelper.concat(c, "/Pictures")
        val s4 = DdayTextUtil.picturesPath()
        val list = x_2.N0(picturesDir)
        // A null or empty picture list skips the copy loop.
        if (list != null && list.size > 0) {
            val iter: Iterator<*> = list.iterator()
            while (iter.hasNext()) {
                x_2.a0(iter.next() as String, s4)
            }
        }
        if (isCorrectDB && isCorrectPref) {
            b.finish("restore")
            Toast.makeText(context, R.string.msg_restored_successfully, Toast.LENGTH_LONG).show()
            f.activity!!.recreate()
            // The process-wide flag is set after the activity is asked to recreate.
            Application.restored = true
        } else {
            Toast.makeText(context, "Restore failed!", Toast.LENGTH_LONG).show()
        }
    }

    override fun onUpstreamDiscarded(i: Int, x: MediaSourceId?, s: MediaLoadData) {
        if (updateEventParams(i, x)) {
            (listeners as MediaEventDispatcher).upstreamDiscarded(s)
        }
    }

    /**
     * Resolves each SupplierHolder field in order and builds a new WorkScheduler from the context,
     * event store and scheduler config on every call.
     */
    override fun get(): Any? {
        val context = (database as SupplierHolder).get() as Context
        val eventStore = (listeners as SupplierHolder).get() as EventStore
        val config = (pending as SupplierHolder).get() as SchedulerConfig
        val clock = (helper as SupplierHolder).get() as Clock
        return WorkScheduler(context, eventStore, config)
    }

    override fun onLoadError(i: Int, x: MediaSourceId?, n: LoadEventInfo, s: MediaLoadData, e: IOException, z: Boolean) {
        if (updateEventParams(i, x)) {
            (listeners as MediaEventDispatcher).loadError(n, s, e, z)
        }
    }

    // Runs queued tasks one at a time on the single-thread executor.
    fun enqueueTask(task: SerialTask) {
        // The task is queued behind any others. Only when helper is null, meaning nothing is
        // running, is the head polled into helper and started on the executor. A second call while
        // helper is set only adds to the queue.
        task.owner = this
        (pending as ArrayDeque<SerialTask>).add(task)
        if (helper == null) {
            val next = (pending as ArrayDeque<SerialTask>).poll()
            helper = next
            next?.executeOnExecutor(listeners as ThreadPoolExecutor)
        }
    }

    // Maps the id onto this source's period and refreshes the dispatchers when window or id changed.
    fun updateEventParams(i: Int, x: MediaSourceId?): Boolean {
        // A null x skips the lookup and leaves mappedId null. A non-null x whose sequence number
        // matches no active id returns false, so the callback is dropped.
        var mappedId: MediaSourceId? = null
        if (x != null) {
            val b = database as MediaSourceList
            for (index in 0 until b.activeIds.size) {
                if ((b.activeIds[index] as MediaSourceId).sequenceNumber == x.sequenceNumber) {
                    mappedId = x.withPeriodUid(Pair.create(b.uid, x.periodUid))
                    break
                }
            }
            if (mappedId == null) {
                return false
            }
        }
        // The window index is shifted by the list's offset; for example, i = 2 with indexOffset 3
        // gives 5.
        val i1 = i + (database as MediaSourceList).indexOffset
        val c = listeners as MediaEventDispatcher
        // A new dispatcher is built only when the index or the id differs from the current one. It
        // reuses the hub's listener list, so registered listeners carry over.
        if (c.windowIndex != i1 || c.mediaSourceId != mappedId) {
            val f = (helper as MediaSourceHub).eventDispatcher
            listeners = MediaEventDispatcher(f.listeners as CopyOnWriteArrayList<*>, i1, mappedId)
        }
        val d = pending as DrmSessionState
        if (d.windowIndex != i1 || d.mediaSourceId != mappedId) {
            val g = (helper as MediaSourceHub).drmEventDispatcher
            pending = DrmSessionState(g.listeners, i1, mappedId)
        }
        return true
    }

    /**
     * Must run off the main thread. It binds s, or null, as argument 1 of the statement from
     * pending and executes it in a transaction. The statement is handed back through f in the
     * finally block, even when execute throws.
     */
    fun updateSetting(s: String?) {
        (database as SqlDatabase).assertNotMainThread()
        val i_ = (pending as androidx.appcompat.view.menu.e_2).c()
        if (s == null) {
            i_.bindNull(1)
        } else {
            i_.bindString(1, s)
        }
        (database as SqlDatabase).beginTransaction()
        try {
            i_.execute()
            (database as SqlDatabase).setTransactionSuccessful()
        } finally {
            (database as SqlDatabase).endTransaction()
            (pending as androidx.appcompat.view.menu.e_2).f(i_)
        }
    }

    /**
     * If insert throws, endTransaction runs without setTransactionSuccessful, so the write is
     * rolled back.
     */
    fun insert(m_: AnimationEndHolder) {
        (database as SqlDatabase).assertNotMainThread()
        (database as SqlDatabase).beginTransaction()
        try {
            (listeners as InsertAdapter<AnimationEndHolder>).insert(m_)
            (database as SqlDatabase).setTransactionSuccessful()
        } finally {
            (database as SqlDatabase).endTransaction()
        }
    }

    /**
     * Depth-first sort in which listeners maps a node to the nodes it depends on. Dependencies are
     * added to list before the node itself. For example, A→[B] and B→[C] yields C, B, A.
     */
    fun topologicalSort(o1: Any, list: ArrayList<Any>, set: HashSet<Any>) {
        // A node already in list returns at once, so a shared dependency appears only once.
        if (list.contains(o1)) {
            return
        }
        // set holds the nodes on the current path, so meeting one again means a cycle. The node is
        // removed from set before it is added to list.
        if (set.contains(o1)) {
            throw RuntimeException("This graph contains cyclic dependencies")
        }
        set.add(o1)
        val orDefault = (listeners as SimpleMap<Any, ArrayList<Any>>).getOrDefault(o1, null)
        if (orDefault != null) {
            val size = orDefault.size
            for (i in 0 until size) {
                topologicalSort(orDefault.get(i), list, set)
            }
        }
        set.remove(o1)
        list.add(o1)
    }

    /**
     * Same transaction pattern as updateSetting, but it uses the statement from helper and binds
     * no arguments.
     */
    fun deleteAll() {
        (database as SqlDatabase).assertNotMainThread()
        val a = (helper as androidx.appcompat.view.menu.e_2).c()
        (database as SqlDatabase).beginTransaction()
        try {
            a.execute()
            (database as SqlDatabase).setTransactionSuccessful()
        } finally {
            (database as SqlDatabase).endTransaction()
            (helper as androidx.appcompat.view.menu.e_2).f(a)
        }
    }

    override fun onDrmKeysRemoved(i: Int, x: MediaSourceId?) {
        if (updateEventParams(i, x)) {
            (pending as DrmSessionState).keysRemoved()
        }
    }

    override fun onDrmSessionAcquired(i: Int, x: MediaSourceId?) {
        if (updateEventParams(i, x)) {
            (pending as DrmSessionState).sessionAcquired()
        }
    }

    /**
     * Delegates read tracking to the ReadObserver held in database.
     */
    fun observeReads(target: ObservedScope, onChanged: UnaryFunction<Any?, Any?>, block: NullaryFunction<Any?>) {
        (database as ReadObserver).observeReads(target, onChanged, block)
    }

    companion object {
        @JvmStatic
        suspend fun collectFlow(o: BackupManager, s: String): Any? {
            val d = o.pending as WebClient
            val e = RequestBuilder()
            x_2.g3(e, s)
            RequestPlugins.configure(e, com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.d_2(o, 1))
            e.setMethod(Method.GET)
            return RequestStatement(e, d).execute()
        }
    }

}
