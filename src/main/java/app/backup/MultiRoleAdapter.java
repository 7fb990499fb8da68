/*
 * Holds four untyped slots whose meaning depends on the int type set by the constructor, and each
 * method casts the slots to what its role expects, so calling a method meant for another role
 * fails with ClassCastException. For type 10 it forwards a child media source's load and DRM
 * events to the parent CompositeMediaSource's listeners, remapping window index, period id and
 * media times on the way. For type 0 it runs SystemIdInfo inserts and lookups against a
 * RoomDatabase, and for type 1 it turns support action-mode callbacks into framework
 * ActionMode.Callback calls through cached wrappers. Type 13 queues CallbackTasks for a
 * single-thread executor, type 4 feeds messages into an unbounded channel and starts one consumer
 * loop, and the Factory get builds a WorkInitializer from four providers.
 */
package app.backup;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.appcompat.view.menu.MenuWrapperICS;
import androidx.emoji2.text.b0_2;
import androidx.emoji2.text.y_2;
import androidx.window.layout.j0_2;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.j2_2;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.n2_2;

import actionmode.ActionModeCallback;
import actionmode.SupportActionMode;
import actionmode.SupportActionModeWrapper;
import actor.CompletionCallback;
import ads.AdMeta;
import analytics.Analytics;
import analytics.AnalyticsClient;
import app.adrender.AdRenderHelpers;
import app.events.ReleaseHandlerCallback;
import app.pool.ObjectPool;
import app.pool.SolverVariable;
import collection.SimpleArrayMap;
import compose.view.bridge.ViewLambda;
import continuation.Continuation;
import core.Unit;
import coroutines.CurrencyFragment;
import coroutines.CurrencyItem;
import coroutines.FocusChangeListener;
import coroutines.Job;
import coroutines.ShoppingEditorActionListener;
import datastore.ActorLoop;
import datastore.Message;
import datastore.MessageConsumer;
import datastore.UndeliveredHandler;
import dbutil.CursorUtil;
import defaults.DefaultValue;
import drm.DrmEventDispatcher;
import drm.DrmSessionEventListener;
import emojimeta.MetadataList;
import inject.Provider;
import injection.Factory;
import internal.ActionBarHelper;
import intrinsics.CoroutineSingletons;
import media.CompositeMediaSource;
import media.LoadEventInfo;
import media.MediaEventDispatcher;
import media.MediaLoadData;
import media.MediaPeriodId;
import media.PrefsNameProvider;
import mediautil.Util;
import menuitem.SupportMenuItem;
import messaging.ClosedResult;
import messaging.FailedResult;
import messaging.MessageChannel;
import metrics.MetricsConfig;
import persistence.EventStore;
import prefs.PrefUtil;
import room.DateHelper;
import room.EntityInsertionAdapter;
import room.RoomDatabase;
import sync.CallbackTask;
import synchronization.SynchronizationGuard;
import topics.TopicPicker;
import trackers.BroadcastConstraintTracker;
import trackers.ConstraintTracker;
import trackers.NetworkStatePreApi24Tracker;
import trackers.NetworkStateTracker24;
import trackers.NetworkStateTrackers;
import uploader.WorkInitializer;
import uploader.WorkScheduler;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kotlinx.coroutines.channels.ClosedSendChannelException;

// Merged adapter; the role of each instance is selected by the int type tag.
public final class MultiRoleAdapter implements ActionModeCallback, Factory, PrefsNameProvider, DrmSessionEventListener {

    public static MultiRoleAdapter sInstance;

    /**
     * Fixed by the constructor and read by drainPending to pick a branch, so it must agree with
     * what the slots hold.
     */
    public int type;

    /**
     * For type 10 the slots hold the child id, the media dispatcher, the DRM dispatcher and the
     * CompositeMediaSource. For type 1 they hold the framework callback, the Context, the wrapper
     * list and the menu map.
     */
    public Object primary;

    public Object secondary;

    public Object tertiary;

    public Object quaternary;

    /**
     * Each DRM callback first runs updateTrackerState, which may replace tertiary, so the
     * dispatcher is read only after that call. Events whose period the composite source cannot map
     * are dropped.
     */
    @Override
    public final void onDrmKeysLoaded(int windowIndex, MediaPeriodId mediaPeriodId) {
        if (updateTrackerState(windowIndex, mediaPeriodId)) {
            ((DrmEventDispatcher) tertiary).drmKeysLoaded();
        }
    }

    @Override
    public final void onDrmKeysRestored(int windowIndex, MediaPeriodId mediaPeriodId) {
        if (updateTrackerState(windowIndex, mediaPeriodId)) {
            ((DrmEventDispatcher) tertiary).drmKeysRestored();
        }
    }

    @Override
    public final void onDrmKeysRemoved(int windowIndex, MediaPeriodId mediaPeriodId) {
        if (updateTrackerState(windowIndex, mediaPeriodId)) {
            ((DrmEventDispatcher) tertiary).drmKeysRemoved();
        }
    }

    @Override
    public final void onDrmSessionAcquired(int windowIndex, MediaPeriodId mediaPeriodId, int state) {
        if (updateTrackerState(windowIndex, mediaPeriodId)) {
            ((DrmEventDispatcher) tertiary).drmSessionAcquired(state);
        }
    }

    @Override
    public final void onDrmSessionManagerError(int windowIndex, MediaPeriodId mediaPeriodId, Exception exception) {
        if (updateTrackerState(windowIndex, mediaPeriodId)) {
            ((DrmEventDispatcher) tertiary).drmSessionManagerError(exception);
        }
    }

    @Override
    public final void onDrmSessionReleased(int windowIndex, MediaPeriodId mediaPeriodId) {
        if (updateTrackerState(windowIndex, mediaPeriodId)) {
            ((DrmEventDispatcher) tertiary).drmSessionReleased();
        }
    }

    /**
     * The no-argument variant does nothing; acquisition is forwarded only through the overload
     * that carries window index and state.
     */
    @Override
    public final void onDrmSessionAcquired() {
    }

    /**
     * Type 10. Both dispatchers start at window 0 with no period id and share the source's
     * listener lists, so the first event whose mapped window or period differs replaces them.
     */
    public MultiRoleAdapter(CompositeMediaSource mediaSource, Object obj) {
        this.type = 10;
        this.quaternary = mediaSource;
        this.secondary = new MediaEventDispatcher((CopyOnWriteArrayList) mediaSource.eventDispatcher.listenerAndHandlers, 0, null);
        this.tertiary = new DrmEventDispatcher(mediaSource.drmEventDispatcher.listenerAndHandlers, 0, null);
        this.primary = obj;
    }

    /**
     * Media events also pass through adjustMediaTimes, so listeners see times in the parent's
     * timeline rather than the child's.
     */
    @Override
    public final void onLoadStarted(int windowIndex, MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        if (updateTrackerState(windowIndex, mediaPeriodId)) {
            ((MediaEventDispatcher) this.secondary).loadStarted(loadEventInfo, adjustMediaTimes(mediaLoadData));
        }
    }

    @Override
    public final void onDownstreamFormatChanged(int windowIndex, MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
        if (updateTrackerState(windowIndex, mediaPeriodId)) {
            ((MediaEventDispatcher) this.secondary).downstreamFormatChanged(adjustMediaTimes(mediaLoadData));
        }
    }

    @Override
    public final void onLoadCompleted(int windowIndex, MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        if (updateTrackerState(windowIndex, mediaPeriodId)) {
            ((MediaEventDispatcher) this.secondary).loadCompleted(loadEventInfo, adjustMediaTimes(mediaLoadData));
        }
    }

    @Override
    public final void onLoadCanceled(int windowIndex, MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        if (updateTrackerState(windowIndex, mediaPeriodId)) {
            ((MediaEventDispatcher) this.secondary).loadCanceled(loadEventInfo, adjustMediaTimes(mediaLoadData));
        }
    }

    @Override
    public final void onLoadError(int windowIndex, MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException iOException, boolean wasCanceled) {
        if (updateTrackerState(windowIndex, mediaPeriodId)) {
            ((MediaEventDispatcher) this.secondary).loadError(loadEventInfo, adjustMediaTimes(mediaLoadData), iOException, wasCanceled);
        }
    }

    /**
     * A null period id means a window-level event and is forwarded with a null period. A non-null
     * id that the source maps to null returns false, and the caller skips the event. Dispatchers
     * are rebuilt only when the mapped window or period changes, and they reuse the source's
     * listener lists. Example: if child window 0 maps to 3, a dispatcher at window 0 is replaced
     * by one at 3, and later events with the same mapping reuse it.
     */
    public final boolean updateTrackerState(int windowIndex, MediaPeriodId mediaPeriodId) {
        MediaPeriodId childPeriodId;
        if (mediaPeriodId != null) {
            childPeriodId = ((CompositeMediaSource) this.quaternary).getMediaPeriodIdForChildMediaPeriodId(this.primary, mediaPeriodId);
            if (childPeriodId == null) {
                return false;
            }
        } else {
            childPeriodId = null;
        }
        int childWindowIndex = ((CompositeMediaSource) this.quaternary).getWindowIndexForChildWindowIndex(this.primary, windowIndex);
        MediaEventDispatcher eventDispatcher = (MediaEventDispatcher) this.secondary;
        if (eventDispatcher.windowIndex != childWindowIndex || !Util.areEqual((MediaPeriodId) eventDispatcher.mediaPeriodId, childPeriodId)) {
            MediaEventDispatcher sourceDispatcher = ((CompositeMediaSource) this.quaternary).eventDispatcher;
            this.secondary = new MediaEventDispatcher((CopyOnWriteArrayList) sourceDispatcher.listenerAndHandlers, childWindowIndex, childPeriodId);
        }
        DrmEventDispatcher drmEventDispatcher = (DrmEventDispatcher) this.tertiary;
        if (drmEventDispatcher.windowIndex != childWindowIndex || !Util.areEqual(drmEventDispatcher.mediaPeriodId, childPeriodId)) {
            DrmEventDispatcher sourceDrmDispatcher = ((CompositeMediaSource) this.quaternary).drmEventDispatcher;
            this.tertiary = new DrmEventDispatcher(sourceDrmDispatcher.listenerAndHandlers, childWindowIndex, childPeriodId);
        }
        return true;
    }

    /**
     * Both the start and the end time are mapped through the source. The original object is
     * returned when neither changes, avoiding an allocation. Otherwise a copy is made with every
     * other field kept and only the two times replaced.
     */
    public final MediaLoadData adjustMediaTimes(MediaLoadData mediaLoadData) {
        long startTimeMs = ((CompositeMediaSource) this.quaternary).getMediaTimeForChildMediaTime(this.primary, mediaLoadData.mediaStartTimeMs);
        CompositeMediaSource mediaSource = (CompositeMediaSource) this.quaternary;
        Object obj = this.primary;
        long childEndTimeMs = mediaLoadData.mediaEndTimeMs;
        long endTimeMs = mediaSource.getMediaTimeForChildMediaTime(obj, childEndTimeMs);
        return (startTimeMs == mediaLoadData.mediaStartTimeMs && endTimeMs == childEndTimeMs) ? mediaLoadData : new MediaLoadData(mediaLoadData.dataType, mediaLoadData.trackType, mediaLoadData.trackFormat, mediaLoadData.trackSelectionReason, mediaLoadData.trackSelectionData, startTimeMs, endTimeMs);
    }

    /**
     * Passes the pending list in primary to AdRenderHelpers.track with the object in quaternary,
     * then clears it. A second call therefore finds null and returns false without tracking again.
     */
    public final boolean drainPrimaryList() {
        List configs = (List) this.primary;
        boolean tracked;
        if (configs != null) {
            AdRenderHelpers.track((j2_2) this.quaternary, configs, null, 14);
            this.primary = null;
            tracked = true;
        } else {
            tracked = false;
        }
        return tracked;
    }

    /**
     * Type 0. The insert runs inside a transaction through the adapter in secondary. If insert
     * throws, setTransactionSuccessful is skipped, so endTransaction in the finally block ends the
     * transaction without marking it successful.
     */
    public final void insertSystemIdInfo(SystemIdInfo systemIdInfo) {
        ((RoomDatabase) primary).assertNotSuspendingTransaction();
        ((RoomDatabase) primary).beginTransaction();
        try {
            ((EntityInsertionAdapter) secondary).insert(systemIdInfo);
            ((RoomDatabase) primary).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) primary).endTransaction();
        }
    }

    /**
     * Placeholders are numbered from 1: the spec id binds to 1 and the generation to 2. Only the
     * first row is read, and null is returned when the query matches nothing.
     */
    public final SystemIdInfo getSystemIdInfo(WorkGenerationalId id) {
        ActionBarHelper.checkNotNullParameter(id, "id");
        DateHelper query = DateHelper.acquire(2, "SELECT * FROM SystemIdInfo WHERE work_spec_id=? AND generation=?");
        String workSpecId = id.workSpecId;
        if (workSpecId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, workSpecId);
        }
        query.bindLong(2, id.generation);
        ((RoomDatabase) primary).assertNotSuspendingTransaction();
        Cursor cursor = io.ktor.utils.io.b0_2.F0((RoomDatabase) primary, query);
        SystemIdInfo systemIdInfo;
        try {
            // A missing column throws here, but the finally block still closes the cursor and
            // releases the query.
            int workSpecIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "work_spec_id");
            int generationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "generation");
            int systemIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "system_id");
            boolean moveToFirst = cursor.moveToFirst();
            String nullString = null;
            systemIdInfo = null;
            if (moveToFirst) {
                // A null work_spec_id column yields a null spec id instead of an exception.
                String specId = !cursor.isNull(workSpecIdIndex) ? cursor.getString(workSpecIdIndex) : nullString;
                int generation = cursor.getInt(generationIndex);
                int systemId = cursor.getInt(systemIdIndex);
                systemIdInfo = new SystemIdInfo(specId, generation, systemId);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return systemIdInfo;
    }

    /**
     * Each call converts the support mode and menu into framework wrappers before calling the
     * callback. The wrappers are cached, so prepare, create, click and destroy all hand the
     * callback the same objects for the same mode.
     */
    @Override
    public final boolean onPrepareActionMode(SupportActionMode actionMode, MenuBuilder menuBuilder) {
        return ((ActionMode.Callback) primary).onPrepareActionMode(getOrCreateActionMode(actionMode), getOrCreateMenu(menuBuilder));
    }

    @Override
    public final boolean onCreateActionMode(SupportActionMode actionMode, MenuBuilder menuBuilder) {
        return ((ActionMode.Callback) primary).onCreateActionMode(getOrCreateActionMode(actionMode), getOrCreateMenu(menuBuilder));
    }

    @Override
    public final boolean onActionItemClicked(SupportActionMode actionMode, MenuItem menuItem) {
        // Menu item wrappers are not cached; every click gets a new one.
        return ((ActionMode.Callback) primary).onActionItemClicked(getOrCreateActionMode(actionMode), new MenuItemWrapperICS((Context) secondary, (SupportMenuItem) menuItem));
    }

    @Override
    public final void onDestroyActionMode(SupportActionMode actionMode) {
        ((ActionMode.Callback) primary).onDestroyActionMode(getOrCreateActionMode(actionMode));
    }

    /**
     * Scans the list in tertiary linearly, matching by identity and skipping null entries. When no
     * wrapper matches, a new one is built with the stored Context and appended, so the next lookup
     * for the same mode finds it.
     */
    public final SupportActionModeWrapper getOrCreateActionMode(SupportActionMode actionMode) {
        int size = ((ArrayList) tertiary).size();
        int i1 = 0;
        while (i1 < size) {
            SupportActionModeWrapper wrapper = (SupportActionModeWrapper) ((ArrayList) tertiary).get(i1);
            if (wrapper == null || wrapper.wrappedMode != actionMode) {
                i1 = i1 + 1;
            } else return wrapper;
        }
        SupportActionModeWrapper newWrapper = new SupportActionModeWrapper((Context) secondary, actionMode);
        ((ArrayList) tertiary).add(newWrapper);
        return newWrapper;
    }

    /**
     * The map is keyed by MenuBuilder, so each builder gets a single MenuWrapperICS, created on
     * first use.
     */
    public final Menu getOrCreateMenu(MenuBuilder menuBuilder) {
        Menu menu = (Menu) ((SimpleArrayMap) quaternary).getOrDefault(menuBuilder, null);
        if (menu == null) {
            menu = new MenuWrapperICS((Context) secondary, menuBuilder);
            ((SimpleArrayMap) quaternary).put(menuBuilder, menu);
        }
        return menu;
    }

    /**
     * Type 13. The task gets this adapter as its callback, then joins the queue. It starts
     * immediately only when no task is current (quaternary is null); otherwise it waits for a
     * later drainPending call.
     */
    public final void enqueueTask(CallbackTask task) {
        task.callback = this;
        ((ArrayDeque) tertiary).add(task);
        CallbackTask callbackTask = (CallbackTask) quaternary;
        if (callbackTask == null) {
            drainPending();
        }
    }

    /**
     * Each role empties its own pending work here; types without a case of their own, including
     * 16, fall to the default branch.
     */
    public final void drainPending() {
        CallbackTask callbackTask;
        List configs;
        switch (type) {
            case 13:
                // The polled task becomes current even when it is null, which marks the adapter
                // idle so the next enqueueTask drains at once.
                callbackTask = (CallbackTask) ((ArrayDeque) tertiary).poll();
                quaternary = callbackTask;
                if (callbackTask != null) {
                    callbackTask.executeOnExecutor((ThreadPoolExecutor) secondary);
                }
                break;
            // Each persisted id is passed to a on the object in tertiary. Live items are passed
            // only when c is non-null and both a and b equal 1. Both lists are then cleared, so a
            // repeat call does nothing.
            case 15:
                configs = (List) primary;
                if (configs != null) {
                    for (String id : (List<String>) configs) {
                        ((com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.r_2) (com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.q_2) tertiary)
                                .a(id);
                    }
                }
                this.primary = null;
                configs = (List) secondary;
                if (configs != null) {
                    for (com.moloco.sdk.internal.publisher.nativead.model.f_2 item : (List<com.moloco.sdk.internal.publisher.nativead.model.f_2>) configs) {
                        String str = item.c;
                        if (str != null && item.a == 1 && item.b == 1) {
                            ((com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.r_2) (com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.q_2) tertiary)
                                    .a(str);
                        }
                    }
                }
                this.secondary = null;
                break;
            default:
                // Tracks the list in secondary once and clears it; a null list leaves the adapter
                // unchanged.
                configs = (List) secondary;
                if (configs != null) {
                    AdRenderHelpers.track((j2_2) this.quaternary, configs, null, 14);
                    this.secondary = null;
                }
                break;
        }
    }

    /**
     * Every call resolves all four providers again and returns a new WorkInitializer. The slot
     * order gives the executor, event store, scheduler and guard.
     */
    @Override
    public final Object get() {
        Executor executor = (Executor) ((Provider) this.primary).get();
        EventStore eventStore = (EventStore) ((Provider) this.secondary).get();
        WorkScheduler workScheduler = (WorkScheduler) ((Provider) this.tertiary).get();
        SynchronizationGuard guard = (SynchronizationGuard) ((Provider) this.quaternary).get();
        return new WorkInitializer(executor, eventStore, workScheduler, guard);
    }

    /**
     * For type 11, primary is the private lock object created in the int constructor. tertiary is
     * passed to PrefUtil.handle while that lock is held.
     */
    public final void signalWaiters() {
        synchronized (primary) {
            PrefUtil.handle(tertiary);
            return;
        }
    }

    /**
     * Type 4. trySend on the unbounded channel does not wait. A closed channel rethrows its cause,
     * or a ClosedSendChannelException if it has none, and any other failure throws
     * IllegalStateException. Only a send that finds the counter at 0 launches the ActorLoop.
     * Example: three quick sends read 0, 1 and 2, so only the first launches.
     */
    public final void offerAndLaunch(Message action) {
        try {
            Object result = ((MessageChannel) tertiary).trySend(action);
            boolean z = result instanceof ClosedResult;
            Throwable th = null;
            if (z) {
                if (!z) {
                    result = null;
                }
                ClosedResult closed = (ClosedResult) result;
                if (closed != null) {
                    th = closed.cause;
                }
                if (th == null) {
                    th = new ClosedSendChannelException("Channel was closed normally");
                }
                throw th;
            }
            if (result instanceof FailedResult) {
                throw new IllegalStateException("Check failed.".toString());
            }
            if (((AtomicInteger) quaternary).getAndIncrement() == 0) {
                CurrencyFragment.launch((CurrencyItem) primary, null, 0, new ActorLoop(this, null), 3);
            }
        } catch (Throwable th2) {
            // rethrow passes the original Throwable through unchanged, checked or not, without
            // wrapping it.
            throw rethrow(th2);
        }
    }

    /**
     * Type 16. drainPrimaryList tracks the persisted queue and the default branch of drainPending
     * tracks the live batches, both against the same tracker.
     */
    public MultiRoleAdapter(List persistedQueue, List liveBatches, List extraBatches, j2_2 tracker) {
        this.type = 16;
        ActionBarHelper.checkNotNullParameter(tracker, "vastTracker");
        this.primary = persistedQueue;
        this.secondary = liveBatches;
        this.tertiary = extraBatches;
        this.quaternary = tracker;
    }

    /**
     * getClass serves as a null check on the adapter. The block runs on the background dispatcher,
     * and the suspension marker is returned as-is when withContext suspends; otherwise the result
     * is Unit.
     */
    public static final Object dispatchEventBatch(long timestamp, MultiRoleAdapter aMulti, int appState, String str, ArrayList events, Continuation continuation) {
        aMulti.getClass();
        Object withContext = CurrencyFragment.withContext(continuation, FocusChangeListener.backgroundDispatcher, new com.moloco.sdk.acm.eventprocessing.d_2(timestamp, aMulti, appState, str, events, null));
        return withContext == CoroutineSingletons.COROUTINE_SUSPENDED ? withContext : Unit.INSTANCE;
    }

    /**
     * Type 0. Each helper gets this adapter and the same database; insertSystemIdInfo uses the one
     * in secondary.
     */
    public MultiRoleAdapter(RoomDatabase database) {
        this.type = 0;
        this.primary = database;
        this.secondary = new AdManager(this, database, 2);
        this.tertiary = new DeviceConfig(this, database, 0);
        this.quaternary = new DeviceConfig(this, database, 1);
    }

    /**
     * Type 15. drainPending sends each persisted id, and the qualifying live items, through the
     * persister.
     */
    public MultiRoleAdapter(List persistedBridges, List liveBridges, com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.q_2 persister) {
        this.type = 15;
        ActionBarHelper.checkNotNullParameter(persister, "persistentHttpRequest");
        this.primary = persistedBridges;
        this.secondary = liveBridges;
        this.tertiary = persister;
        this.quaternary = new LinkedHashSet<>();
    }

    /**
     * Builds the four trackers from the application context, then delegates to the six-argument
     * constructor, which sets type 7. The argument order assigns broadcast variants 0, 1 and 2 to
     * battery charging, battery not low and storage not low.
     */
    public MultiRoleAdapter(Context context, TaskExecutor taskExecutor) {
        this(context, taskExecutor,
                new BroadcastConstraintTracker(applicationContextOf(context), taskExecutor, 0),
                new BroadcastConstraintTracker(applicationContextOf(context), taskExecutor, 1),
                createNetworkStateTracker(applicationContextOf(context), taskExecutor),
                new BroadcastConstraintTracker(applicationContextOf(context), taskExecutor, 2));
    }

    /**
     * API 24 and above get NetworkStateTracker24; older releases get the pre-24 tracker.
     */
    private static ConstraintTracker createNetworkStateTracker(Context applicationContext, TaskExecutor taskExecutor) {
        String tag = NetworkStateTrackers.TAG;
        return Build.VERSION.SDK_INT >= 24 ? new NetworkStateTracker24(applicationContext, taskExecutor)
                : new NetworkStatePreApi24Tracker(applicationContext, taskExecutor);
    }

    /**
     * Type 12. The set is backed by a ConcurrentHashMap, so it can be changed from several threads
     * without external locking.
     */
    public MultiRoleAdapter(TopicPicker topicDao, AdMeta aliasOps, ScheduledExecutorService heartbeat) {
        this.type = 12;
        this.quaternary = Collections.newSetFromMap(new ConcurrentHashMap<>());
        this.primary = topicDao;
        this.secondary = aliasOps;
        this.tertiary = heartbeat;
    }

    /**
     * Null-checks the context, then delegates to the two-argument constructor, so the result is
     * also type 7.
     */
    public MultiRoleAdapter(Context context, TaskExecutor taskExecutor, int altitude) {
        this(requireContext(context), taskExecutor);
    }

    public MultiRoleAdapter(Context context, TaskExecutor taskExecutor, ConstraintTracker batteryChargingTracker,
            BroadcastConstraintTracker batteryNotLowTracker, ConstraintTracker networkStateTracker,
            ConstraintTracker storageNotLowTracker) {
        this.type = 7;
        ActionBarHelper.checkNotNullParameter(context, "context");
        ActionBarHelper.checkNotNullParameter(batteryChargingTracker, "batteryChargingTracker");
        ActionBarHelper.checkNotNullParameter(batteryNotLowTracker, "batteryNotLowTracker");
        ActionBarHelper.checkNotNullParameter(networkStateTracker, "networkStateTracker");
        ActionBarHelper.checkNotNullParameter(storageNotLowTracker, "storageNotLowTracker");
        this.primary = batteryChargingTracker;
        this.secondary = batteryNotLowTracker;
        this.tertiary = networkStateTracker;
        this.quaternary = storageNotLowTracker;
    }

    /**
     * Type 1. The wrapper list and menu map start empty and fill lazily through
     * getOrCreateActionMode and getOrCreateMenu.
     */
    public MultiRoleAdapter(Context context, ActionMode.Callback callback) {
        this.type = 1;
        this.secondary = context;
        this.primary = callback;
        this.tertiary = new ArrayList<>();
        this.quaternary = new SimpleArrayMap();
    }

    /**
     * Throws if getApplicationContext returns null instead of passing null on to the trackers.
     */
    private static Context applicationContextOf(Context context) {
        Context it = context.getApplicationContext();
        ActionBarHelper.checkNotNullExpressionValue(it, "context.applicationContext");
        return it;
    }

    private static Context requireContext(Context context) {
        ActionBarHelper.checkNotNullParameter(context, "context");
        return context;
    }

    /**
     * Delegates with the tracker from n2_2.a(), producing a type 16 adapter.
     */
    public MultiRoleAdapter(List impressions, List activeInterests, List restActiveInterests) {
        this(impressions, activeInterests, restActiveInterests, n2_2.a());
    }

    /**
     * Type 5. secondary gets two chars per metadata entry, because Character.toChars writes one or
     * two chars per code point. Each entry starts at offset i*2; an entry needing one char leaves
     * its second slot unused.
     */
    public MultiRoleAdapter(Typeface typeface, MetadataList metadataList) {
        this.type = 5;
        this.quaternary = typeface;
        this.primary = metadataList;
        this.tertiary = new y_2(1024);
        this.secondary = new char[((MetadataList) this.primary).listLength() * 2];
        int metadataCount = ((MetadataList) this.primary).listLength();
        for (int i = 0; i < metadataCount; i++) {
            b0_2 metadata = new b0_2(i, this);
            Character.toChars(metadata.c(), (char[]) this.secondary, i * 2);
            // An entry with a non-positive b() fails this check before it is added to tertiary
            // over the range 0 to b()-1.
            io.ktor.utils.io.b0_2.m(metadata.b() > 0, "invalid metadata codepoint length");
            ((y_2) this.tertiary).a(metadata, 0, metadata.b() - 1);
        }
    }

    /**
     * Type 6. The executor must be non-null; the layout component is stored without a check.
     */
    public MultiRoleAdapter(j0_2 layoutComponent, Executor executor) {
        this.type = 6;
        ActionBarHelper.checkNotNullParameter(executor, "executor");
        this.primary = layoutComponent;
        this.secondary = executor;
    }

    /**
     * The caller picks the role through the last argument, and the slots are stored as given with
     * no checks.
     */
    public MultiRoleAdapter(Object key, Object sym, Object str, Object target, int version) {
        this.type = version;
        this.primary = key;
        this.secondary = sym;
        this.tertiary = str;
        this.quaternary = target;
    }

    // Types 8, 11, 13 and 17 have their own setup; every other type builds the solver pools.
    public MultiRoleAdapter(int type) {
        this.type = type;
        if (type != 8) {
            if (type != 11) {
                if (type != 13) {
                    if (type != 17) {
                        // Every type without its own branch, including 0 and 10, first gets pools
                        // and an array here. Constructors that delegate to this one overwrite the
                        // slots afterwards.
                        this.primary = new ObjectPool(256, 0);
                        this.secondary = new ObjectPool(256, 0);
                        this.tertiary = new ObjectPool(256, 0);
                        this.quaternary = new SolverVariable[32];
                        return;
                    }
                    this.primary = new LinkedHashSet<>();
                    this.secondary = new LinkedHashMap<>();
                    this.quaternary = DefaultValue.INSTANCE;
                    return;
                }
                this.tertiary = new ArrayDeque<>();
                this.quaternary = null;
                LinkedBlockingQueue<Runnable> paramQueue = new LinkedBlockingQueue<>();
                this.primary = paramQueue;
                // One core thread and a maximum of one, with the queue kept in primary. Queued
                // type 13 tasks therefore execute one at a time on a single thread, and the idle
                // thread ends after one second.
                this.secondary = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, paramQueue);
                return;
            }
            this.primary = new Object();
            // Type 11. The handler posts to the main looper, and its callback is bound to this
            // adapter.
            this.secondary = new Handler(Looper.getMainLooper(), new ReleaseHandlerCallback(this));
            return;
        }
        this.primary = null;
        this.secondary = new ArrayList<>();
        this.tertiary = null;
        this.quaternary = "";
    }

    public MultiRoleAdapter(com.moloco.sdk.acm.db.g_2 metricsDao, MetricsConfig metricsConfig,
            com.moloco.sdk.acm.eventprocessing.i_2 eventProcessor, com.moloco.sdk.acm.services.d_2 service) {
        // Type 14. Only the DAO is null-checked; the other three parts are stored as given.
        this.type = 14;
        ActionBarHelper.checkNotNullParameter(metricsDao, "metricsDAO");
        this.primary = metricsDao;
        this.secondary = metricsConfig;
        this.tertiary = eventProcessor;
        this.quaternary = service;
    }

    /**
     * Type 18. tertiary and quaternary stay null.
     */
    public MultiRoleAdapter(AnalyticsClient analyticsClient, Analytics analytics) {
        this.type = 18;
        this.primary = analyticsClient;
        this.secondary = analytics;
        this.tertiary = null;
        this.quaternary = null;
    }

    public MultiRoleAdapter(CurrencyItem appScope, CompletionCallback onComplete, MessageConsumer consumeMessage) {
        UndeliveredHandler undeliveredHandler = UndeliveredHandler.INSTANCE;
        this.type = 4;
        ActionBarHelper.checkNotNullParameter(appScope, "scope");
        this.primary = appScope;
        this.secondary = consumeMessage;
        // Capacity Integer.MAX_VALUE makes the channel unbounded, which is why offerAndLaunch can
        // use trySend without waiting.
        this.tertiary = CurrencyFragment.createChannel(Integer.MAX_VALUE, null, 6);
        this.quaternary = new AtomicInteger(0);
        Job job = (Job) ((CurrencyItem) this.primary).getCoroutineContext().get(ShoppingEditorActionListener.KEY);
        // A scope with no Job never registers the completion handler, so onComplete and the
        // undelivered handler are not run for it.
        if (job != null) {
            job.invokeOnCompletion(new ViewLambda(5, onComplete, this, undeliveredHandler));
        }
    }

    /**
     * Erasure lets a checked Throwable escape without a throws clause. The method never returns
     * normally; its RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
